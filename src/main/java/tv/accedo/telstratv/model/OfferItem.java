/*
 * Immutable offer description holding an id, a name, a partner id, a product URL and a logo
 * background colour. It is built directly or rebuilt from a Parcel. writeToParcel and the private
 * Parcel constructor move the five strings in one fixed order, which must stay aligned if a field
 * is added. getDisplayedOfferTitle derives a display label from the name.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OfferItem implements Parcelable {
    private final String mOfferId;
    private final String mOfferName;
    private final String mPartnerId;
    private final String mProductUrl;
    private final String mLogoBgColor;

    public OfferItem(String mOfferId, String mOfferName, String mPartnerId, String mProductUrl, String mLogoBgColor) {
        this.mOfferId = mOfferId;
        this.mOfferName = mOfferName;
        this.mPartnerId = mPartnerId;
        this.mProductUrl = mProductUrl;
        this.mLogoBgColor = mLogoBgColor;
    }

    public String getOfferId() {
        return mOfferId;
    }

    public String getOfferName() {
        return mOfferName;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public String getProductUrl() {
        return mProductUrl;
    }

    public String getLogoBgColor() {
        return mLogoBgColor;
    }

    public String getDisplayedOfferTitle() {
        // Returns "" when the name is null or empty and otherwise adds a prefix; for example, the
        // name "Sport" gives "Offer - Sport".
        return TextUtils.isEmpty(mOfferName) ? "" : "Offer - " + mOfferName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOfferId);
        dest.writeString(this.mOfferName);
        dest.writeString(this.mPartnerId);
        dest.writeString(this.mProductUrl);
        dest.writeString(this.mLogoBgColor);
    }

    /**
     * Private, so rebuilding from a Parcel goes only through CREATOR. It may assign the final
     * fields because it is a constructor; each field gets the next string in writeToParcel's
     * order.
     */
    private OfferItem(Parcel in) {
        this.mOfferId = in.readString();
        this.mOfferName = in.readString();
        this.mPartnerId = in.readString();
        this.mProductUrl = in.readString();
        this.mLogoBgColor = in.readString();
    }

    public static final Parcelable.Creator<OfferItem> CREATOR = new Parcelable.Creator<OfferItem>() {
        @Override
        public OfferItem createFromParcel(Parcel source) {
            return new OfferItem(source);
        }

        @Override
        public OfferItem[] newArray(int size) {
            return new OfferItem[size];
        }
    };
}
