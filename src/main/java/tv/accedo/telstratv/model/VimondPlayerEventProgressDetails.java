/*
 * Carries the progress part of a player event: asset, category and title strings, an event number,
 * a playback type and a nested VOD event object, all mapped by Gson from JSON. It has getters but
 * no setters, so only Gson or a parcel can fill it. The parcel holds all six fields, with the VOD
 * object nested through its own Parcelable implementation.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondPlayerEventProgressDetails implements Parcelable {
    @SerializedName("assetId")
    private String assetId;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("title")
    private String title;

    /**
     * A primitive int, so a missing JSON key leaves 0 rather than null.
     */
    @SerializedName("eventNumber")
    private int eventNumber;

    @SerializedName("playbackType")
    private String playbackType;

    @SerializedName("vod")
    private VimondVodPlayerEventType vod;

    public String getVimondPlayerEventProgressAssetId() {
        return assetId;
    }

    public String getVimondPlayerEventProgressCategoryId() {
        return categoryId;
    }

    public String getVimondPlayerEventProgressTitle() {
        return title;
    }

    public int getVimondPlayerEventProgressEventNumber() {
        return eventNumber;
    }

    public String getVimondPlayerEventProgressPlaybackType() {
        return playbackType;
    }

    public VimondVodPlayerEventType getVimondVodPlayerEventType() {
        return vod;
    }

    /**
     * Must match writeToParcel: three strings, the int, the playback type, then the nested vod
     * object. A vod written as null comes back null.
     */
    protected VimondPlayerEventProgressDetails(Parcel in) {
        assetId = in.readString();
        categoryId = in.readString();
        title = in.readString();
        eventNumber = in.readInt();
        playbackType = in.readString();
        vod = in.readParcelable(VimondVodPlayerEventType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetId);
        dest.writeString(categoryId);
        dest.writeString(title);
        dest.writeInt(eventNumber);
        dest.writeString(playbackType);
        dest.writeParcelable(vod, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondPlayerEventProgressDetails> CREATOR = new Creator<VimondPlayerEventProgressDetails>() {
        @Override
        public VimondPlayerEventProgressDetails createFromParcel(Parcel in) {
            return new VimondPlayerEventProgressDetails(in);
        }

        @Override
        public VimondPlayerEventProgressDetails[] newArray(int size) {
            return new VimondPlayerEventProgressDetails[size];
        }
    };
}
