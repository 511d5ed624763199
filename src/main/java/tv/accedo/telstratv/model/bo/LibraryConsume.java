/*
 * Holds one rendition entry as Gson fills it from the JSON keys named in the @SerializedName
 * annotations, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together. Most fields are boxed types written with writeValue, which keeps null apart from zero
 * or false across a round trip. The availability windows travel as a typed list through the
 * AvailabilityWindow CREATOR.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LibraryConsume implements Parcelable {
    @SerializedName("renditionType")
    @Expose
    private String renditionType;
    @SerializedName("embedCode")
    @Expose
    private String embedCode;
    @SerializedName("assetName")
    @Expose
    private String assetName;
    @SerializedName("assetId")
    @Expose
    private Integer assetId;
    @SerializedName("renditionId")
    @Expose
    private Integer renditionId;
    @SerializedName("renditionName")
    @Expose
    private String renditionName;
    @SerializedName("offerId")
    @Expose
    private Integer offerId;
    @SerializedName("signature")
    @Expose
    private String signature;
    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * Starts as null, so a payload without this key leaves the list absent rather than empty, and
     * callers must check for null before iterating.
     */
    @SerializedName("availabilityWindow")
    @Expose
    private List<AvailabilityWindow> availabilityWindow = null;

    @SerializedName("restrictedPlayback")
    @Expose
    private Boolean restrictedPlayback;

    @SerializedName("restrictedReason")
    @Expose
    private String restrictedReason;

    @SerializedName("restrictedChromecasting")
    @Expose
    private Boolean restrictedChromecasting;

    public Boolean getRestrictedPlayback() {
        return restrictedPlayback;
    }

    public void setRestrictedPlayback(Boolean restrictedPlayback) {
        this.restrictedPlayback = restrictedPlayback;
    }

    public String getRestrictedReason() {
        return restrictedReason;
    }

    public void setRestrictedReason(String restrictedReason) {
        this.restrictedReason = restrictedReason;
    }

    public Boolean getRestrictedChromecasting() {
        return restrictedChromecasting;
    }

    public void setRestrictedChromecasting(Boolean restrictedChromecasting) {
        this.restrictedChromecasting = restrictedChromecasting;
    }

    public String getRenditionType() {
        return renditionType;
    }

    public void setRenditionType(String renditionType) {
        this.renditionType = renditionType;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public void setEmbedCode(String embedCode) {
        this.embedCode = embedCode;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Integer getRenditionId() {
        return renditionId;
    }

    public void setRenditionId(Integer renditionId) {
        this.renditionId = renditionId;
    }

    public String getRenditionName() {
        return renditionName;
    }

    public void setRenditionName(String renditionName) {
        this.renditionName = renditionName;
    }

    /**
     * Converts through String.valueOf on the boxed Integer. An id of 42 yields "42", but an unset
     * id yields the four-character text "null" rather than a null reference. The setter takes an
     * Integer while this returns a String.
     */
    public String getOfferId() {
        return String.valueOf(offerId);
    }

    public void setOfferId(Integer offerId) {
        this.offerId = offerId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<AvailabilityWindow> getAvailabilityWindow() {
        return availabilityWindow;
    }

    public void setAvailabilityWindow(List<AvailabilityWindow> availabilityWindow) {
        this.availabilityWindow = availabilityWindow;
    }

    public LibraryConsume() {

    }

    /**
     * Each readValue consumes the next tagged value, so this sequence must mirror writeToParcel.
     * Reordering either side shifts every later field into the wrong slot, and the casts then
     * throw ClassCastException.
     */
    protected LibraryConsume(Parcel in) {
        this.renditionType = (String) in.readValue(String.class.getClassLoader());
        this.embedCode = (String) in.readValue(String.class.getClassLoader());
        this.assetName = (String) in.readValue(String.class.getClassLoader());
        this.assetId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.renditionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.renditionName = (String) in.readValue(String.class.getClassLoader());
        this.offerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.signature = (String) in.readValue(String.class.getClassLoader());
        this.productId = (String) in.readValue(String.class.getClassLoader());
        // Pairs with writeTypedList, so a null list written there comes back as null rather than
        // empty.
        this.availabilityWindow = in.createTypedArrayList(AvailabilityWindow.CREATOR);
        this.restrictedPlayback = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.restrictedReason = (String) in.readValue(String.class.getClassLoader());
        this.restrictedChromecasting = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.renditionType);
        dest.writeValue(this.embedCode);
        dest.writeValue(this.assetName);
        dest.writeValue(this.assetId);
        dest.writeValue(this.renditionId);
        dest.writeValue(this.renditionName);
        dest.writeValue(this.offerId);
        dest.writeValue(this.signature);
        dest.writeValue(this.productId);
        dest.writeTypedList(this.availabilityWindow);
        dest.writeValue(this.restrictedPlayback);
        dest.writeValue(this.restrictedReason);
        dest.writeValue(this.restrictedChromecasting);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparceling, and it delegates to the protected Parcel constructor.
     */
    public static final Creator<LibraryConsume> CREATOR = new Creator<LibraryConsume>() {
        @Override
        public LibraryConsume createFromParcel(Parcel source) {
            return new LibraryConsume(source);
        }

        @Override
        public LibraryConsume[] newArray(int size) {
            return new LibraryConsume[size];
        }
    };
}
