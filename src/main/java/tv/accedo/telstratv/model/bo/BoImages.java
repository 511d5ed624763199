/*
 * Holds slick and keyart image URLs, filled from JSON keys of the same names through Gson
 * annotations, and passes them between Android components as a Parcelable. writeToParcel writes
 * slickUrl then keyartUrl, and the Parcel constructor used by CREATOR reads them in that order, so
 * adding a field means changing both.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoImages implements Parcelable {

    @Expose
    @SerializedName("slickUrl")
    private String slickUrl;
    @Expose
    @SerializedName("keyartUrl")
    private String keyartUrl;

    protected BoImages(Parcel in) {
        slickUrl = (String) in.readValue(String.class.getClassLoader());
        keyartUrl = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Builds an empty instance for Gson or for callers to fill through the setters.
     */
    public BoImages() {

    }

    public static final Creator<BoImages> CREATOR = new Creator<BoImages>() {
        @Override
        public BoImages createFromParcel(Parcel in) {
            return new BoImages(in);
        }

        @Override
        public BoImages[] newArray(int size) {
            return new BoImages[size];
        }
    };

    public String getSlickUrl() {
        return slickUrl;
    }

    public void setSlickUrl(String slickUrl) {
        this.slickUrl = slickUrl;
    }

    public String getKeyartUrl() {
        return keyartUrl;
    }

    public void setKeyartUrl(String keyartUrl) {
        this.keyartUrl = keyartUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(slickUrl);
        dest.writeValue(keyartUrl);
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
