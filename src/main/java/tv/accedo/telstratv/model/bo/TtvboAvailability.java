/*
 * One purchase or rental offer for an asset, holding rendition, price, offer id, rental windows
 * and entitlement and playback state. It is exposed through the PurchaseOptionImpl getters and can
 * travel between Android components as a Parcelable or Serializable. TtvboEpisode chooses among a
 * list of these by renditionType and assetType, and wraps one in a PurchaseOptionViewObject.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TtvboAvailability implements Serializable, PurchaseOptionImpl, Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<TtvboAvailability> CREATOR = new Creator<TtvboAvailability>() {
        @Override
        public TtvboAvailability createFromParcel(Parcel in) {
            return new TtvboAvailability(in);
        }

        @Override
        public TtvboAvailability[] newArray(int size) {
            return new TtvboAvailability[size];
        }
    };
    public String productId;
    public String renditionType;
    /**
     * Boxed, so it may be null, in which case getAssetPrice returns "null".
     */
    public Float price;
    public String offerId;
    public String type;
    public String availableFrom;
    public String expiresAt;
    public boolean isEntitled;
    public long watched;
    public String embedCode;
    public long duration;
    public long rentalPeriod;
    public long viewingWindow;
    public long rentalEndDateTime;
    public long watchedDuration;
    public boolean playbackStarted;
    public boolean complete;
    public String assetType;

    @Override
    public String getPurchaseType() {
        return this.type;
    }

    @Override
    public boolean isHdRestricted() {
        // Always false for this offer type.
        return false;
    }

    @Override
    public String getAssetRendition() {
        return this.renditionType;
    }

    @Override
    public String getAssetPrice() {
        // Plain float text, e.g. 4.99f gives "4.99", with no currency sign or fixed decimals.
        return String.valueOf(this.price);
    }

    @Override
    public String getAssetOfferId() {
        return offerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in the same order, so
     * a field added here must be added at the same position there. Booleans go out as single
     * bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.productId);
        dest.writeValue(this.renditionType);
        dest.writeValue(this.price);
        dest.writeValue(this.offerId);
        dest.writeValue(this.type);
        dest.writeValue(this.availableFrom);
        dest.writeValue(this.expiresAt);
        dest.writeByte(this.isEntitled ? (byte) 0x01 : (byte) 0x00);
        dest.writeValue(Long.valueOf(this.watched));
        dest.writeValue(this.embedCode);
        dest.writeValue(Long.valueOf(this.duration));
        dest.writeValue(Long.valueOf(this.rentalPeriod));
        dest.writeValue(Long.valueOf(this.viewingWindow));
        dest.writeValue(Long.valueOf(this.rentalEndDateTime));
        dest.writeValue(Byte.valueOf((byte) (playbackStarted ? 0x01 : 0x00)));
        dest.writeValue(Byte.valueOf((byte) (complete ? 0x01 : 0x00)));
        dest.writeValue(this.assetType);
    }

    /**
     * Reads fields in writeToParcel's order; any nonzero byte counts as true.
     */
    protected TtvboAvailability(Parcel in) {
        this.productId = in.readString();
        this.renditionType = in.readString();
        this.price = in.readFloat();
        this.offerId = in.readString();
        this.type = in.readString();
        this.availableFrom = in.readString();
        this.expiresAt = in.readString();
        this.isEntitled = in.readByte() != 0;
        this.watched = in.readLong();
        this.embedCode = in.readString();
        this.duration = in.readLong();
        this.rentalPeriod = in.readLong();
        this.viewingWindow = in.readLong();
        this.rentalEndDateTime = in.readLong();
        this.playbackStarted = in.readByte() != (byte) 0;
        this.complete = in.readByte() != (byte) 0;
        this.assetType = in.readString();
    }

    /**
     * No-arg constructor for code that fills the public fields directly.
     */
    public TtvboAvailability() {
    }
}
