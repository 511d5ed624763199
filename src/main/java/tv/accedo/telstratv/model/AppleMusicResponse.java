/*
 * Holds the list Gson reads from the playlists key and passes it through a Parcel with writeList
 * and readList. The list starts empty, so a response without that key still yields an empty list.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppleMusicResponse implements Parcelable {
    @Expose
    @SerializedName("playlists")
    private List<AppleMusicRibbon> appleMusicRibbons = new ArrayList<>();

    public List<AppleMusicRibbon> getAppleMusicRibbons() {
        return appleMusicRibbons;
    }

    public AppleMusicResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(appleMusicRibbons);
    }

    protected AppleMusicResponse(Parcel in) {
        // readList appends into the list it is given, so a fresh list is created first. The
        // element class loader lets the parcel rebuild each entry, which writeList stored together
        // with its class name.
        appleMusicRibbons = new ArrayList<>();
        in.readList(appleMusicRibbons, AppleMusicRibbon.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppleMusicResponse> CREATOR = new Parcelable.Creator<AppleMusicResponse>() {
        @Override
        public AppleMusicResponse createFromParcel(Parcel source) {
            return new AppleMusicResponse(source);
        }

        @Override
        public AppleMusicResponse[] newArray(int size) {
            return new AppleMusicResponse[size];
        }
    };
}
