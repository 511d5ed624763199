/*
 * Gson-mapped playback restriction with a rendition and a list of blacklisted device names, made
 * Parcelable. writeToParcel writes rendition then the list, and the Parcel constructor reads them
 * in that same order. isAndroidRestricted answers whether playback on this platform is blocked.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaybackRestrictionInfo implements Parcelable {

    @SerializedName("rendition")
    private String rendition;
    @SerializedName("blackListedDevices")
    private List<String> blackListedDevices;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendition);
        dest.writeStringList(blackListedDevices);
    }

    protected PlaybackRestrictionInfo(Parcel in) {
        rendition = in.readString();
        blackListedDevices = in.createStringArrayList();
    }

    /**
     * Scans the list for "android" ignoring case and stops at the first hit; a null list means not
     * restricted.
     */
    public boolean isAndroidRestricted() {
        boolean isAndroidRestricted = false;
        if (blackListedDevices != null) {
            for (String device : blackListedDevices) {
                if ("android".equalsIgnoreCase(device)) {
                    isAndroidRestricted = true;
                    break;
                }
            }
        }
        return isAndroidRestricted;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public String getRendition() {
        return rendition;
    }

    public static final Parcelable.Creator<PlaybackRestrictionInfo> CREATOR = new Parcelable.Creator<PlaybackRestrictionInfo>() {
        public PlaybackRestrictionInfo createFromParcel(Parcel in) {
            return new PlaybackRestrictionInfo(in);
        }

        public PlaybackRestrictionInfo[] newArray(int size) {
            return new PlaybackRestrictionInfo[size];
        }
    };
}
