/*
 * Gson-mapped image with aspect ratio, type and URL, made Parcelable. The only constructor reads
 * from a Parcel, in the order aspectRatio, type, url that writeToParcel uses, so both must change
 * together.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PeopleImage implements Parcelable {

    @SerializedName("aspectRatio")
    private String aspectRatio;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    protected PeopleImage(Parcel in) {
        aspectRatio = in.readString();
        type = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aspectRatio);
        dest.writeString(type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<PeopleImage> CREATOR = new Creator<PeopleImage>() {
        @Override
        public PeopleImage createFromParcel(Parcel in) {
            return new PeopleImage(in);
        }

        @Override
        public PeopleImage[] newArray(int size) {
            return new PeopleImage[size];
        }
    };
}
