/*
 * Holds a user's rental and purchase lists. Gson fills them from the "rentals" and "purchases"
 * JSON keys, and the object moves between Android components as a Parcelable whose lists are
 * written and read as typed lists of TtvboPurchaseInfo.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TtvboMyAsset implements Parcelable {
    @SerializedName("rentals")
    @Expose
    private List<TtvboPurchaseInfo> rentals = null;
    @SerializedName("purchases")
    @Expose
    private List<TtvboPurchaseInfo> boughts = null;

    /**
     * Reads rentals then purchases, the same order writeToParcel writes them; a list written as
     * null comes back as null.
     */
    protected TtvboMyAsset(Parcel in) {
        rentals = in.createTypedArrayList(TtvboPurchaseInfo.CREATOR);
        boughts = in.createTypedArrayList(TtvboPurchaseInfo.CREATOR);
    }

    public static final Creator<TtvboMyAsset> CREATOR = new Creator<TtvboMyAsset>() {
        @Override
        public TtvboMyAsset createFromParcel(Parcel in) {
            return new TtvboMyAsset(in);
        }

        @Override
        public TtvboMyAsset[] newArray(int size) {
            return new TtvboMyAsset[size];
        }
    };

    public List<TtvboPurchaseInfo> getRentals() {
        return rentals;
    }

    public void setRentals(List<TtvboPurchaseInfo> rentals) {
        this.rentals = rentals;
    }

    public List<TtvboPurchaseInfo> getBoughts() {
        return boughts;
    }

    public void setBoughts(List<TtvboPurchaseInfo> boughts) {
        this.boughts = boughts;
    }

    public TtvboMyAsset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rentals);
        dest.writeTypedList(boughts);
    }
}
