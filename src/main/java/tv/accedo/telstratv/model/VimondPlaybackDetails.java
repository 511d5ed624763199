/*
 * Gathers what the player needs for one playback: the JWT, stream and DRM endpoints, asset id,
 * player-event request, errors, live and SD flags, subtitle tracks and duration. Fields are public
 * and also have getters and setters. The two status flags start false, and the caller toggles them
 * to track token expiry and DRM token requests. The class is Java-serializable, and custom hooks
 * carry the transient JSONObject. getDecodedDRMDetails decodes a JWT passed in as an argument, not
 * the stored one, into a VimondDRMTokenClaim.
 */
package tv.accedo.telstratv.model;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.parser.ApiGsonParser;

public class VimondPlaybackDetails implements Serializable {

    public String token;
    public String playbackUri;
    public String DRMAuthToken;
    public String DRMUri;
    public String urlProfile;
    public String vimondAssetId;
    /**
     * JSONObject is not Serializable; writeObject and readObject carry it as its JSON text.
     */
    public transient JSONObject playerEventRequest;
    public boolean isPlaybackError;
    public List<VimondErrorResponse> playbackErrors;
    public boolean isLive;
    public boolean playSD;
    /**
     * Both flags default to false, and the constructor sets them false again, so a new instance
     * always starts with no expiry and no pending DRM token request.
     */
    public boolean hasTokenExpired = false;
    public boolean hasDRMTokenRequest = false;
    public List<VimondSubtitleTrack> subtitleTracks;
    public double duration;

    /**
     * Stores each argument by reference with no checks or copies, so the lists and the JSONObject
     * stay shared with the caller.
     */
    public VimondPlaybackDetails(String token,
                                 String playbackUri,
                                 String DRMUri,
                                 String urlProfile,
                                 String DRMAuthToken,
                                 String vimondAssetId,
                                 JSONObject playerEventRequest,
                                 boolean isPlaybackError,
                                 List<VimondErrorResponse> playbackErrors,
                                 boolean isLive,
                                 boolean playSD,
                                 List<VimondSubtitleTrack> subtitleTracks,
                                 double duration) {
        this.token = token;
        this.playbackUri = playbackUri;
        this.DRMUri = DRMUri;
        this.DRMAuthToken = DRMAuthToken;
        this.urlProfile = urlProfile;
        this.vimondAssetId = vimondAssetId;
        this.playerEventRequest = playerEventRequest;
        this.isPlaybackError = isPlaybackError;
        this.playbackErrors = playbackErrors;
        this.isLive = isLive;
        this.playSD = playSD;
        this.subtitleTracks = subtitleTracks;
        this.duration = duration;
        this.hasTokenExpired = false;
        this.hasDRMTokenRequest = false;
    }

    /**
     * Reads the same public token field that setJWTToken writes and toString prints.
     */
    public String getJWTToken( ) {
        return token;
    }

    public void setJWTTokenExpiredStatus(boolean status) {
        hasTokenExpired = status;
    }

    public void setDRMTokenRequestStatus(boolean status) {
        hasDRMTokenRequest = status;
    }

    public boolean getDRMTokenRequestStatus(){
        return hasDRMTokenRequest;
    }

    /**
     * Returns the flag set through setJWTTokenExpiredStatus; it is false until a caller sets it.
     */
    public boolean getJWTTokenExiredStatus( ) {
        return hasTokenExpired;
    }

    public String getPlaybackUri( ) {
        return playbackUri;
    }

    public String getDRMAuthToken( ) { return DRMAuthToken; }

    public String getDRMUri( ) { return DRMUri; }

    public String getUrlProfile( ) {
        return urlProfile;
    }

    public String getVimondAssetId( ) {
        return vimondAssetId;
    }

    public JSONObject getPlayerEventRequest( ) {
        return playerEventRequest;
    }

    public void setPlaybackError(boolean isPlaybackError) {
        this.isPlaybackError = isPlaybackError;
    }

    public void setJWTToken(String token) { this.token = token; }

    public void setPlaybackUri(String playbackUri) { this.playbackUri = playbackUri; }

    public void setDRMAuthToken(String DRMAuthToken) { this.DRMAuthToken = DRMAuthToken; }

    public void setDRMUri(String DRMUri) { this.DRMUri = DRMUri; }

    public void setUrlProfile(String urlProfile) { this.urlProfile = urlProfile; }

    public void setVimondAssetId(String vimondAssetId) { this.vimondAssetId = vimondAssetId; }

    public void setPlayerEventRequest(JSONObject playerEventRequest) { this.playerEventRequest = playerEventRequest; }

    /**
     * Writes the default fields first, then the event request as its JSON text, or null when there
     * is none. readObject must read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(playerEventRequest == null ? null : playerEventRequest.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default fields come back before the JSON string, matching writeObject; a null string
        // restores a null request.
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            playerEventRequest = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    // Parses the "optData" claim of the DRM JWT into its session details
    public VimondDRMTokenClaim getDecodedDRMDetails(String token) {
        // Stays null if parsing throws ServiceException; the exception is only printed, so callers
        // get null in that case.
        VimondDRMTokenClaim vimondDRMTokenClaim = null;
        try {
            // Decodes the token passed in, which need not be the token field of this object.
            JWT jwtToken = new JWT(token);
            Claim claim = jwtToken.getClaim("optData");
            // The optData claim holds a JSON string, and Gson maps it onto the merchant, sessionId
            // and userId fields of the claim model.
            vimondDRMTokenClaim =  ApiGsonParser.getInstance()
                    .fromJson(claim.asString(), VimondDRMTokenClaim.class);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return  vimondDRMTokenClaim;
    }

    @Override
    public String toString() {
        // Only the token appears in the output, under the label PlayerJWTToken.
        return "PlayerJWTToken{" +
                "token='" + token + '\'' +
                '}';
    }
}
