/*
 * Holds a VOD player event's duration and position, parsed by Gson and parceled as a double
 * followed by a string.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondVodPlayerEventType implements Parcelable {

    @SerializedName("duration")
    private double duration;

    @SerializedName("position")
    private String position;


    public static final Creator<VimondVodPlayerEventType> CREATOR = new Creator<VimondVodPlayerEventType>() {
        @Override
        public VimondVodPlayerEventType createFromParcel(Parcel in) {
            return new VimondVodPlayerEventType(in);
        }

        @Override
        public VimondVodPlayerEventType[] newArray(int size) {
            return new VimondVodPlayerEventType[size];
        }
    };

    /**
     * Read order matches writeToParcel, with the double first and then the string.
     */
    protected VimondVodPlayerEventType(Parcel in) {
        duration = in.readDouble();
        position = in.readString();
    }

    /**
     * Replaces the position with the given text;
     * VimondResponseData.setVimondPlaybackProgressDetails reaches this method through the event
     * request chain.
     */
    public void setPlayerProgress(String progress) {
        position = progress;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeDouble(duration);
        dest.writeString(position);
    }

    @Override
    public int describeContents () {
        return 0;
    }
}
