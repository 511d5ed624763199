/*
 * Describes which rendition kinds a title has and the consume entries behind them; Gson fills it,
 * and it is passed between components as a Parcelable.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Renditions implements Parcelable {

    /**
     * Flags are boxed so a key absent from the JSON stays null, distinct from false, and
     * writeValue carries that null through the parcel.
     */
    @SerializedName("isSD")
    @Expose
    private Boolean isSD;
    @SerializedName("isHD")
    @Expose
    private Boolean isHD;
    @SerializedName("isTrailer")
    @Expose
    private Boolean isTrailer;
    @SerializedName("isOC")
    @Expose
    private Boolean isOC;
    @SerializedName("isCC")
    @Expose
    private Boolean isCC;
    /**
     * PurchaseInfo.getEntitledConsumes reads this list; it is null when the JSON has no consume
     * key.
     */
    @SerializedName("consume")
    @Expose
    private List<LibraryConsume> consume = null;

    public Renditions() {
    }

    public Boolean getIsSD() {
        return isSD;
    }

    public void setIsSD(Boolean isSD) {
        this.isSD = isSD;
    }

    public Boolean getIsHD() {
        return isHD;
    }

    public void setIsHD(Boolean isHD) {
        this.isHD = isHD;
    }

    public Boolean getIsTrailer() {
        return isTrailer;
    }

    public void setIsTrailer(Boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    public Boolean getIsOC() {
        return isOC;
    }

    public void setIsOC(Boolean isOC) {
        this.isOC = isOC;
    }

    public Boolean getIsCC() {
        return isCC;
    }

    public void setIsCC(Boolean isCC) {
        this.isCC = isCC;
    }

    public List<LibraryConsume> getConsume() {
        return consume;
    }

    public void setConsume(List<LibraryConsume> consume) {
        this.consume = consume;
    }

    /**
     * Reads in the same order writeToParcel writes: the five flags first, then the consume list.
     * Any reordering must be made in both methods.
     */
    protected Renditions(Parcel in) {
        isSD = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isHD = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isTrailer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isOC = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCC = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A null list written by writeTypedList is returned here as null.
        consume = in.createTypedArrayList(LibraryConsume.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isSD);
        dest.writeValue(isHD);
        dest.writeValue(isTrailer);
        dest.writeValue(isOC);
        dest.writeValue(isCC);
        dest.writeTypedList(consume);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<Renditions> CREATOR = new Parcelable.Creator<Renditions>() {
        @Override
        public Renditions createFromParcel(Parcel in) {
            return new Renditions(in);
        }

        @Override
        public Renditions[] newArray(int size) {
            return new Renditions[size];
        }
    };
}
