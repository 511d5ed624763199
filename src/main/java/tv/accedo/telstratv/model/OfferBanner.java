/*
 * Three URLs for one offer banner at increasing sizes, read from JSON and parcelled in the order
 * banner1x, banner2x, banner3x. getBestUrl picks one of them by screen width.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferBanner implements Parcelable {
    @Expose
    @SerializedName("banner1x")
    private String banner1x;
    @Expose
    @SerializedName("banner2x")
    private String banner2x;
    @Expose
    @SerializedName("banner3x")
    private String banner3x;

    /**
     * Chooses by width: up to 240 gives banner1x, 241 to 480 gives banner2x, and anything above
     * 480 gives banner3x. For example, 480 returns banner2x and 1920 returns banner3x. If the
     * chosen URL is null, no other size is tried.
     */
    public String getBestUrl(int screenWidth) {
        if (screenWidth <= 240)
            return banner1x;
        else if (screenWidth <= 480)
            return banner2x;
        else {
            return banner3x;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banner1x);
        dest.writeString(this.banner2x);
        dest.writeString(this.banner3x);
    }

    /**
     * Private, so instances come only from Gson or from CREATOR; the read order must match
     * writeToParcel.
     */
    private OfferBanner(Parcel in) {
        this.banner1x = in.readString();
        this.banner2x = in.readString();
        this.banner3x = in.readString();
    }

    public static final Parcelable.Creator<OfferBanner> CREATOR = new Parcelable.Creator<OfferBanner>() {
        @Override
        public OfferBanner createFromParcel(Parcel source) {
            return new OfferBanner(source);
        }

        @Override
        public OfferBanner[] newArray(int size) {
            return new OfferBanner[size];
        }
    };
}
