/*
 * Gson-mapped set of four strings: artifact value, FQUN, cookie value and artifact name, each
 * marked @Expose. The last two are mapped to JSON keys that keep the "m" prefix, unlike the first
 * two. writeToParcel and the Parcel constructor use the same field order, so both must change
 * together.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RAAData implements Parcelable {

    @Expose
    @SerializedName("artifactValue")
    private String mArtifactValue;
    @Expose
    @SerializedName("FQUN")
    private String mFQUN;
    @Expose
    @SerializedName("mAmlbcookieValue")
    private String mAmlbcookieValue;
    @Expose
    @SerializedName("mArtifactName")
    private String mArtifactName;

    public String getArtifactValue() {
        return mArtifactValue;
    }

    public String getFQUN() {
        return mFQUN;
    }

    public String getAmlbcookieValue() {
        return mAmlbcookieValue;
    }

    public String getArtifactName() {
        return mArtifactName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArtifactValue);
        dest.writeString(mFQUN);
        dest.writeString(mAmlbcookieValue);
        dest.writeString(mArtifactName);
    }

    protected RAAData(Parcel in) {
        mArtifactValue  = in.readString();
        mFQUN           = in.readString();
        mAmlbcookieValue= in.readString();
        mArtifactName   = in.readString();
    }

    public static final Creator<RAAData> CREATOR = new Creator<RAAData>() {
        @Override
        public RAAData createFromParcel(Parcel in) {
            return new RAAData(in);
        }

        @Override
        public RAAData[] newArray(int size) {
            return new RAAData[size];
        }
    };
}
