/*
 * Describes one playable stream: its id, bitrate, media format, MIME type, DRM proxy type and URL
 * profile, plus nested DRM and manifest details. VimondResponse filters streams by DRM proxy type
 * and media format and ranks them by URL profile. Text getters return empty strings for missing
 * values, except getUrlProfile. The DRM and manifest shortcut getters read through the nested
 * objects directly.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondStream implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("bitrate")
    private int bitrate;

    @SerializedName("mediaFormat")
    private String mediaFormat;

    @SerializedName("mimeType")
    private String mimeType;

    @SerializedName("drmProxyType")
    private String drmProxyType;

    @SerializedName("urlProfile")
    private String urlProfile;

    @SerializedName("drm")
    private VimondDRMDetail drm;

    @SerializedName("manifest")
    private VimondManifestDetail manifest;


    public String getId() {
        return id == null ? "" : id;
    }

    public int isBitrate() {
        return bitrate;
    }

    public String getMediaFormat() {
        return mediaFormat == null ? "" : mediaFormat;
    }

    public String getMimeType() {
        return mimeType == null ? "" : mimeType;
    }

    public String getDrmProxyType() {
        return drmProxyType == null ? "" : drmProxyType;
    }

    /**
     * May return null, unlike the other text getters.
     */
    public String getUrlProfile() {
        return urlProfile;
    }

    public VimondDRMDetail getDRMDetail() {
        return drm;
    }

    public VimondManifestDetail getManifestDetail() {
        return manifest;
    }

    /**
     * This and the two shortcut getters below read through the nested DRM or manifest object
     * without a null check, so the stream must carry that object.
     */
    public String getVimondDRMAuthToken() {
        return getDRMDetail().getVimondDRMAuthToken();
    }

    public String getVimondDRMUri() {
        return getDRMDetail().getUri();
    }

    public String getVimondStreamUri() {
        return getManifestDetail().getManifestUri();
    }

    public static final Creator<VimondStream> CREATOR = new Creator<VimondStream>() {
        @Override
        public VimondStream createFromParcel(Parcel in) {
            return new VimondStream(in);
        }

        @Override
        public VimondStream[] newArray(int size) {
            return new VimondStream[size];
        }
    };

    /**
     * Reads in writeToParcel's order; the bitrate is an int between strings, so reordering any
     * field shifts every later field.
     */
    protected VimondStream(Parcel in) {

        id = in.readString();
        bitrate = in.readInt();
        mediaFormat = in.readString();
        mimeType = in.readString();
        drmProxyType = in.readString();
        urlProfile = in.readString();
        drm = in.readParcelable(VimondDRMDetail.class.getClassLoader());
        manifest = in.readParcelable(VimondManifestDetail.class.getClassLoader());

    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(bitrate);
        dest.writeString(mediaFormat);
        dest.writeString(mimeType);
        dest.writeString(drmProxyType);
        dest.writeString(urlProfile);
        dest.writeParcelable(drm, flags);
        dest.writeParcelable(manifest, flags);

    }

}
