/*
 * Groups a user's rentals and purchases, each a list of PurchaseInfo read from the JSON keys
 * "rentals" and "purchases", and carries both through Parcels. The "purchases" key fills the
 * boughts field. Rentals are written before boughts and read back in that same order with
 * PurchaseInfo.CREATOR.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoMyAsset implements Parcelable {

    /**
     * Both lists start null and stay null unless JSON or a setter fills them, so callers must
     * check before use.
     */
    @Expose
    @SerializedName("rentals")
    private List<PurchaseInfo> rentals = null;

    @Expose
    @SerializedName("purchases")
    private List<PurchaseInfo> boughts = null;

    public BoMyAsset() {

    }

    /**
     * createTypedArrayList returns null for a list that writeTypedList wrote as null, so an unset
     * list is still null after the round trip.
     */
    protected BoMyAsset(Parcel in) {
        rentals = in.createTypedArrayList(PurchaseInfo.CREATOR);
        boughts = in.createTypedArrayList(PurchaseInfo.CREATOR);
    }

    public static final Creator<BoMyAsset> CREATOR = new Creator<BoMyAsset>() {
        @Override
        public BoMyAsset createFromParcel(Parcel in) {
            return new BoMyAsset(in);
        }

        @Override
        public BoMyAsset[] newArray(int size) {
            return new BoMyAsset[size];
        }
    };

    public List<PurchaseInfo> getRentals() {
        return rentals;
    }

    public void setRentals(List<PurchaseInfo> rentals) {
        this.rentals = rentals;
    }

    public List<PurchaseInfo> getBoughts() {
        return boughts;
    }

    public void setBoughts(List<PurchaseInfo> boughts) {
        this.boughts = boughts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rentals);
        dest.writeTypedList(boughts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
