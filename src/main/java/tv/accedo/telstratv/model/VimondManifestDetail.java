/*
 * Holds the manifest uri that Gson reads from the "uri" key, and parcels it as a single string.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondManifestDetail implements Parcelable {

    @SerializedName("uri")
    private String uri;

    protected VimondManifestDetail(Parcel in) {
        uri = in.readString();
    }

    public static final Creator<VimondManifestDetail> CREATOR = new Creator<VimondManifestDetail>() {
        @Override
        public VimondManifestDetail createFromParcel(Parcel in) {
            return new VimondManifestDetail(in);
        }

        @Override
        public VimondManifestDetail[] newArray(int size) {
            return new VimondManifestDetail[size];
        }
    };

    /**
     * Unlike the getters in the other models, this returns null rather than "" when the JSON had
     * no uri.
     */
    public String getManifestUri() {
        return uri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
