/*
 * Supplies the playback page with stream and DRM details built from a play response, choosing a
 * Widevine DASH stream for the current video item. onViewStart delivers the cached model as is
 * when neither its JWT-expired flag nor its DRM-token-request flag is set. Otherwise it cancels
 * any earlier task and runs a ServiceTask that calls getUpdatedPlaybackDetails when the token has
 * expired, or getPlaybackDetails otherwise. getPlaybackDetails gets a player JWT for non-live
 * media, then getVimondPlayResponse picks a stream, builds the details and stores them in the
 * DataManager. setVideoData needs to be called before the view starts, because every fetch path
 * dereferences mVideoData.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.List;

import org.json.JSONObject;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.VimondPlaybackDetails;
import tv.accedo.telstratv.model.VimondResponse;
import tv.accedo.telstratv.model.VimondStream;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PlayerJWTToken;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

/**
 * Data provider for playback page.
 */
public class PrestoPlaybackDataProvider extends BaseDataProvider<VimondPlaybackDetails> implements ServiceCallback<VimondPlaybackDetails> {
    PlaybackVideoItem mVideoData;
    /**
     * When true, non-live stream selection asks for the "SD" rendition instead of the item's
     * renditionType, and the value is passed into every details object built here, error results
     * included.
     */
    boolean continueSDPlayback;
    /**
     * Read inside the fetch task to choose the token-refresh path; setTokenExpiredStatus also
     * copies it onto the current model.
     */
    boolean isTokenExpired = false;
    /**
     * Copied onto each fresh model in the onViewStart callbacks, so the flag survives a reload.
     */
    boolean isDRMTokenRequest = false;

    public PrestoPlaybackDataProvider(DataManager dataManager) {
        super(dataManager);
    }

    public void setVideoData(PlaybackVideoItem videoData) {
        mVideoData = videoData;
    }

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException on unboxing; the same
     * holds for the two flag setters below.
     */
    public void setPlaySD(Boolean continueSDPlayback) {
        this.continueSDPlayback = continueSDPlayback;
    }

    /**
     * Keeps the field and the current model in step, so the next onViewStart sees the change
     * through model.getJWTTokenExiredStatus().
     */
    public void setTokenExpiredStatus(Boolean isTokenExpired) {
        this.isTokenExpired = isTokenExpired;
        if (model != null) {
            model.setJWTTokenExpiredStatus(isTokenExpired);
        }
    }

    public boolean getTokenExpiredStatus() {
        return isTokenExpired;
    }

    public void setDRMTokenRequest(Boolean drmTokenRequest) {
        this.isDRMTokenRequest = drmTokenRequest;
        if (model != null) {
            model.setDRMTokenRequestStatus(isDRMTokenRequest);
        }
    }

    public boolean getDRMTokenRequestStatus() {
        return isDRMTokenRequest;
    }

    @Override
    public void onViewStart() {
        if (model != null) {
            if (!(model.getJWTTokenExiredStatus()) && !(model.getDRMTokenRequestStatus())) {
                notifyDataProviderSuccess(model);
            } else {
                // Any earlier task is cancelled before the task field is overwritten with the new
                // one.
                cancelTask();

                ServiceCallback callback = new ServiceCallback<VimondPlaybackDetails>() {

                    @Override
                    public void onSuccess(VimondPlaybackDetails model) {
                        PrestoPlaybackDataProvider.this.model = model;
                        if (model != null) {
                            // Only the DRM-token-request flag is reapplied to the fresh details;
                            // the JWT-expired flag is not copied here.
                            PrestoPlaybackDataProvider.this.model.setDRMTokenRequestStatus(isDRMTokenRequest);
                        }
                        notifyDataProviderSuccess(model);
                    }

                    @Override
                    public void onError(ServiceException ex) {
                        notifyDataProviderError(ex);
                    }
                };

                task = new ServiceTask<VimondPlaybackDetails>(callback) {

                    @Override
                    public VimondPlaybackDetails call() throws ServiceException {
                        // Either the provider flag or the model flag leads to a token refresh; a
                        // DRM-token request on its own leads to a full getPlaybackDetails fetch.
                        if (isTokenExpired || model.getJWTTokenExiredStatus()) {
                            return getUpdatedPlaybackDetails();
                        } else {
                            return getPlaybackDetails();
                        }
                    }
                }.executeAndReturn();
            }
        } else {

            // With no cached model there is nothing to refresh, so a full fetch is always made.
            cancelTask();

            ServiceCallback callback = new ServiceCallback<VimondPlaybackDetails>() {

                @Override
                public void onSuccess(VimondPlaybackDetails model) {
                    PrestoPlaybackDataProvider.this.model = model;
                    if (model != null) {
                        PrestoPlaybackDataProvider.this.model.setDRMTokenRequestStatus(isDRMTokenRequest);
                    }
                    notifyDataProviderSuccess(model);
                }

                @Override
                public void onError(ServiceException ex) {
                    notifyDataProviderError(ex);
                }
            };

            task = new ServiceTask<VimondPlaybackDetails>(callback) {

                @Override
                public VimondPlaybackDetails call() throws ServiceException {
                    return getPlaybackDetails();
                }
            }.executeAndReturn();
        }
    }

    @Override
    public void onViewStop() {
    }

    /**
     * Neither fetch task in onViewStart passes this object as its callback; each task gets its own
     * anonymous callback instead.
     */
    @Override
    public void onSuccess(VimondPlaybackDetails model) {
        this.model = model;
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException ex) {
        notifyDataProviderError(ex);
    }

    /**
     * Requests a new player JWT and sets it on the details already stored in the DataManager,
     * without asking for a new play response. Returns null for live media (type 3) or when no user
     * service is available; if no token comes back, the stored details are returned unchanged.
     */
    public VimondPlaybackDetails getUpdatedPlaybackDetails() throws ServiceException {
        final UserService service = ServiceManager.getUserService();
        VimondPlaybackDetails updatedPlaybackDetails;
        if (service != null) {
            String tokenId = UserManager.getInstance().getAccessToken();
            final String uuid = UserManager.getInstance().getUuid();
            final String presentationId = mVideoData.assetId;
            // media type 3 is live playback
            if (mVideoData.mediaType != 3) {
                PlayerJWTToken playerJWTToken = service.retrieveParagonPlayerJWTToken(uuid, mVideoData.assetId, tokenId);

                if (playerJWTToken != null) {
                    final String jwtToken = playerJWTToken.getJWT();
                    // The token is also kept in the DataManager, so its readers see the new value.
                    dataManager.setPlayerJWTToken(playerJWTToken.getJWT());

                    updatedPlaybackDetails = dataManager.getVimondPlaybackDetails();
                    updatedPlaybackDetails.setJWTToken(jwtToken);
                    return updatedPlaybackDetails;

                } else {
                    updatedPlaybackDetails = dataManager.getVimondPlaybackDetails();
                    return updatedPlaybackDetails;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the playback details for the current video. Non-live playback first retrieves a
     * player JWT token.
     *
     * @return Playback details, or null if they could not be retrieved.
     * @throws ServiceException
     */
    public VimondPlaybackDetails getPlaybackDetails() throws ServiceException {
        VimondPlaybackDetails playbackDetails = null;
        final UserService service = ServiceManager.getUserService();
        if (service != null) {
            String tokenId = UserManager.getInstance().getAccessToken();
            final String uuid = UserManager.getInstance().getUuid();
            final String presentationId = mVideoData.assetId;
            boolean isLive;
            // media type 3 is live playback
            if (mVideoData.mediaType != 3) {
                isLive = false;
                PlayerJWTToken playerJWTToken = service.retrieveParagonPlayerJWTToken(uuid, mVideoData.assetId, tokenId);

                if (playerJWTToken != null) {
                    final String jwtToken = playerJWTToken.getJWT();
                    dataManager.setPlayerJWTToken(playerJWTToken.getJWT());

                    playbackDetails =  getVimondPlayResponse(service, presentationId, jwtToken, uuid, isLive);

                } else {
                    // Without a token the stored details are cleared and null is returned.
                    dataManager.setVimondPlaybackDetails(null);
                }
            }else {
                isLive = true;
                // Live playback skips the JWT request and sends an empty token.
                playbackDetails =  getVimondPlayResponse(service, presentationId, "", uuid, isLive);
            }
        }

        return playbackDetails;
    }

    /**
     * Non-live requests ask for the SD or the item's rendition, while live requests take the
     * highest-ranked stream. If nothing matches, it falls back to the highest-ranked stream, and
     * failing that it builds an error result. Example: continueSDPlayback is true but no SD stream
     * exists, so the highest-ranked stream is used and the details still carry continueSDPlayback
     * true. The result, error or not, is always stored in the DataManager.
     */
    public VimondPlaybackDetails getVimondPlayResponse(UserService service, String presentationId, String jwtToken, String uuid, boolean isLive) throws ServiceException
    {
        VimondPlaybackDetails vimondPlaybackDetails;
        VimondResponse vimondResponse = service.retrieveVimondPlayResponse(presentationId, jwtToken, uuid, dataManager.getDeviceSpec().getDeviceId(), isLive);
        if (vimondResponse != null && !vimondResponse.isPlaybackError()) {
            JSONObject playbackRequestObj = vimondResponse.getVimondPlayerRequest();
            double assetDuration = vimondResponse.getAssetDuration();
            VimondStream matchedVimondStream;
            if (mVideoData.mediaType != 3) { //for non-live playback
                if (continueSDPlayback) {
                    matchedVimondStream = vimondResponse.getStreamWithMatchingRendition("drmtoday.widevine", "dash", "SD");
                } else {
                    matchedVimondStream = vimondResponse.getStreamWithMatchingRendition("drmtoday.widevine", "dash", mVideoData.renditionType);
                }
            }else { //for live playback
                matchedVimondStream = vimondResponse.getHighestProfileRankingStream("drmtoday.widevine", "dash");
            }

            // The caption language from settings picks the subtitle files, with "en" passed as the
            // default.
            String selectedLanguage = dataManager.getSettings().load(UserManager.getInstance().getSettingKeyOfClosedCaptionLanguage(), "en");
            if (matchedVimondStream != null) { //Rendition stream found, create playback details object
                vimondPlaybackDetails = new VimondPlaybackDetails(jwtToken, matchedVimondStream.getVimondStreamUri(),
                        matchedVimondStream.getVimondDRMUri(), matchedVimondStream.getUrlProfile(),
                        matchedVimondStream.getVimondDRMAuthToken(), presentationId, playbackRequestObj, false, null, vimondResponse.isLive(), continueSDPlayback,vimondResponse.getSubtitleFiles(selectedLanguage), assetDuration);
                vimondPlaybackDetails.setPlaybackError(false);
            } else { //No stream found on requested rendition, choose another available rendition
                // For live media this same lookup has just returned null, so this fallback only
                // changes the result for non-live requests whose rendition was missing.
                matchedVimondStream = vimondResponse.getHighestProfileRankingStream("drmtoday.widevine", "dash");
                if (matchedVimondStream != null) {
                    vimondPlaybackDetails = new VimondPlaybackDetails(jwtToken, matchedVimondStream.getVimondStreamUri(),
                            matchedVimondStream.getVimondDRMUri(), matchedVimondStream.getUrlProfile(),
                            matchedVimondStream.getVimondDRMAuthToken(), presentationId, playbackRequestObj, false, null, vimondResponse.isLive(), continueSDPlayback, vimondResponse.getSubtitleFiles(selectedLanguage), assetDuration);
                    vimondPlaybackDetails.setPlaybackError(false);
                } else { //No stream found at all, set playback error
                    vimondPlaybackDetails = getPlaybackErrorResponse(jwtToken, presentationId, vimondResponse);
                }
            }
        } else { //No Vimond response, set playback error
            vimondPlaybackDetails = getPlaybackErrorResponse(jwtToken, presentationId, vimondResponse);
        }

        dataManager.setVimondPlaybackDetails(vimondPlaybackDetails);
        return vimondPlaybackDetails;
    }

    /**
     * The error result carries the response's error list, or null when there is no response, and
     * no stream or DRM URIs. Live is false and the duration is 0. The error flag is set both
     * through the constructor argument and through setPlaybackError.
     */
    public VimondPlaybackDetails getPlaybackErrorResponse(String jwtToken, String presentationId, VimondResponse vimondResponse)
    {
        VimondPlaybackDetails vimondPlaybackDetails;
        List vimondError = null;
        if (vimondResponse != null) {
            vimondError = vimondResponse.getVimondErrorResponse();
        }
        vimondPlaybackDetails = new VimondPlaybackDetails(jwtToken, null, null, null, null, presentationId, null, true, vimondError, false, continueSDPlayback, null, 0);
        vimondPlaybackDetails.setPlaybackError(true);
        return vimondPlaybackDetails;
    }
}
