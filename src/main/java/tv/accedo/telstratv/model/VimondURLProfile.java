/*
 * Holds a single uri string parsed by Gson and carries it through a Parcel by writing and reading
 * that one string.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondURLProfile implements Parcelable {
    @SerializedName("uri")
    private String uri;

    public static final Creator<VimondURLProfile> CREATOR = new Creator<VimondURLProfile>() {
        @Override
        public VimondURLProfile createFromParcel(Parcel in) {
            return new VimondURLProfile(in);
        }

        @Override
        public VimondURLProfile[] newArray(int size) {
            return new VimondURLProfile[size];
        }
    };

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected VimondURLProfile(Parcel in) {

        uri = in.readString();
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(uri);
    }
}
