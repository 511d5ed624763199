/*
 * Describes one asset image: its link, pixel size, ratio text and type string, parsed from JSON by
 * Gson and passable through a Parcel. The getters soften missing or negative data. Two values are
 * derived: a numeric ratio, taken from the pixel size or else the ratio text, and an ImageType
 * classified from the type string.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo for the asset API
 */
public class UniversalAssetImage implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("aspectRatio")
    private String aspectRatio;
    /**
     * Gson accepts either "imageType" or "type" as the JSON key for this field.
     */
    @SerializedName(value = "imageType", alternate = {"type"})
    private String imageType;

    public String getUrl() {
        return url == null? "": url;
    }

    public int getWidth() {
        // A negative width is reported as 0; height, by contrast, is returned as stored.
        return width < 0? 0: width;
    }

    public int getHeight() {
        return height;
    }

    public String getAspectRatio() {
        return aspectRatio == null? "": aspectRatio;
    }

    /**
     * Uses the real pixel size first, so 1920x1080 gives about 1.78; otherwise it parses text such
     * as "4:3" into about 1.33. Text without ':' gives 0. A part that fails to parse gives 0
     * through the catch, and so does text like "16:", whose split leaves only one element.
     */
    public float getRatioFloat() {
        if (width > 0 && height > 0) {
            return (float)width / (float)height;
        }

        if (getAspectRatio().contains(":")) {
            String[] fractions = getAspectRatio().split(":");
            float num;
            float den;
            try {
                num = Float.valueOf(fractions[0]);
                den = Float.valueOf(fractions[1]);
            } catch (Exception e) {
                return 0;
            }
            return num / den;
        } else {
            return 0;
        }
    }

    /**
     * Matches by lowercase substring and checks "key" before "poster", so "KeyArt" gives KEY_ART
     * and "poster_tall" gives POSTER. Null, empty or any other value gives null.
     */
    public UniversalAssetImage.ImageType getImageType() {
        if (TextUtils.isEmpty(imageType)) {
            return null;
        }

        if (imageType.toLowerCase().contains("key")) {
            return UniversalAssetImage.ImageType.KEY_ART;
        } else if (imageType.toLowerCase().contains("poster")) {
            return UniversalAssetImage.ImageType.POSTER;
        }

        return null;
    }


    @Override
    public String toString() {
        // Prints the raw fields, so missing values show as null rather than the defaults the
        // getters return.
        return "Type: " + imageType + ", WxH: " + width + "x" + height + ", aspectRatio: " + aspectRatio + ", url: " + url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.aspectRatio);
        dest.writeString(this.imageType);
    }

    protected UniversalAssetImage(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.aspectRatio = in.readString();
        this.imageType = in.readString();
    }

    public static final Creator<UniversalAssetImage> CREATOR = new Creator<UniversalAssetImage>() {
        @Override
        public UniversalAssetImage createFromParcel(Parcel source) {
            return new UniversalAssetImage(source);
        }

        @Override
        public UniversalAssetImage[] newArray(int size) {
            return new UniversalAssetImage[size];
        }
    };

    public enum ImageType {
        KEY_ART, POSTER
    }
}
