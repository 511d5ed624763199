/*
 * Gson-mapped provider logo image with type, aspect ratio and URL, each marked @Expose so they are
 * kept even when Gson is set to require that annotation. It is Parcelable, with writeToParcel and
 * the Parcel constructor both using the order type, aspectRatio, url.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProviderLogoImage implements Parcelable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("aspectRatio")
    private String aspectRatio;
    @Expose
    @SerializedName("url")
    private String url;

    public String getType() {
        return type;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(aspectRatio);
        dest.writeString(url);
    }

    protected ProviderLogoImage(Parcel in) {
        type = in.readString();
        aspectRatio = in.readString();
        url = in.readString();
    }

    public static final Creator<ProviderLogoImage> CREATOR = new Creator<ProviderLogoImage>() {
        @Override
        public ProviderLogoImage createFromParcel(Parcel in) {
            return new ProviderLogoImage(in);
        }

        @Override
        public ProviderLogoImage[] newArray(int size) {
            return new ProviderLogoImage[size];
        }
    };
}
