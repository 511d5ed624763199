/*
 * Describes the client side of a player event: build, device, DRM, environment, page, platform,
 * player state, stream, user agent, video format and protocol, and viewing session. Each is a
 * string that Gson maps from the matching JSON key. All fifteen fields have getters. Eight of them
 * have setters, and these same eight are the only fields carried in the parcel; the other seven
 * are set only by Gson.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondPlayerEventClientDetails implements Parcelable {
    @SerializedName("buildName")
    private String buildName;

    @SerializedName("buildVersion")
    private String buildVersion;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("drm")
    private String drm;

    @SerializedName("envPlatform")
    private String envPlatform;

    @SerializedName("envVersion")
    private String envVersion;

    @SerializedName("pageUrl")
    private String pageUrl;

    @SerializedName("platform")
    private String platform;

    @SerializedName("playerEvent")
    private String playerEvent;

    @SerializedName("playerState")
    private String playerState;

    @SerializedName("streamUrl")
    private String streamUrl;

    @SerializedName("userAgent")
    private String userAgent;

    @SerializedName("videoFormat")
    private String videoFormat;

    @SerializedName("videoProtocol")
    private String videoProtocol;

    @SerializedName("viewingSession")
    private String viewingSession;

    /**
     * Getters return fields as stored, so a key missing from the JSON reads as null rather than an
     * empty string.
     */
    public String getVimondPlayerEventClientBuildName() {
        return buildName;
    }

    public String getVimondPlayerEventClientBuildVersion() {
        return buildVersion;
    }

    public String getVimondPlayerEventClientDeviceId() {
        return deviceId;
    }

    public String getVimondPlayerEventClientDRM() {
        return drm;
    }

    public String getVimondPlayerEventClientEnvPlatform() {
        return envPlatform;
    }

    public String getVimondPlayerEventClientEnvVersion() {
        return envVersion;
    }

    public String getVimondPlayerEventClientPageUrl() {
        return pageUrl;
    }

    public String getVimondPlayerEventClientPlatform() {
        return platform;
    }

    public String getVimondPlayerEventClientPlayerEvent() {
        return playerEvent;
    }

    public String getVimondPlayerEventClientPlayerState() {
        return playerState;
    }

    public String getVimondPlayerEventClientStreamUrl() {
        return streamUrl;
    }

    public String getVimondPlayerEventClientVideoProtocol() {
        return videoProtocol;
    }

    public String getVimondPlayerEventClientUserAgent() {
        return userAgent;
    }

    public String getVimondPlayerEventClientVideoFormat() {
        return videoFormat;
    }

    public String getVimondPlayerEventClientViewingSession() {
        return viewingSession;
    }

    /**
     * Each field with a setter is also written to the parcel, so a value set here survives a
     * parcel round trip.
     */
    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setEnvPlatform(String envPlatform) {
        this.envPlatform = envPlatform;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setViewingSession(String viewingSession) {
        this.viewingSession = viewingSession;
    }

    /**
     * Reads the eight parcelled strings in writeToParcel's order. The fields not in the parcel
     * keep their default null.
     */
    public VimondPlayerEventClientDetails(Parcel in) {
        buildName = in.readString();
        buildVersion = in.readString();
        deviceId = in.readString();
        drm = in.readString();
        envPlatform = in.readString();
        envVersion = in.readString();
        pageUrl = in.readString();
        viewingSession = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (buildName, buildVersion, deviceId, drm, envPlatform, envVersion,
        // pageUrl, viewingSession) is the contract the constructor reads by.
        dest.writeString(buildName);
        dest.writeString(buildVersion);
        dest.writeString(deviceId);
        dest.writeString(drm);
        dest.writeString(envPlatform);
        dest.writeString(envVersion);
        dest.writeString(pageUrl);
        dest.writeString(viewingSession);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * VimondPlayerEvent's readParcelable finds this CREATOR through the class loader to rebuild
     * the nested client details.
     */
    public static final Creator<VimondPlayerEventClientDetails> CREATOR = new Creator<VimondPlayerEventClientDetails>() {
        @Override
        public VimondPlayerEventClientDetails createFromParcel(Parcel in) {
            return new VimondPlayerEventClientDetails(in);
        }

        @Override
        public VimondPlayerEventClientDetails[] newArray(int size) {
            return new VimondPlayerEventClientDetails[size];
        }
    };
}
