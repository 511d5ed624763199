/*
 * Wraps one string, read by Gson from the "ecp" key. writeToParcel and the Parcel constructor move
 * that string so the object can be passed between Android components.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NFVAction implements Parcelable {
    @SerializedName("ecp")
    private String ecp;


    /**
     * Reads back the single string written by writeToParcel; the two must stay in step if fields
     * are added.
     */
    protected NFVAction(Parcel in) {
        ecp = in.readString();
    }

    public static final Creator<NFVAction> CREATOR = new Creator<NFVAction>() {
        @Override
        public NFVAction createFromParcel(Parcel in) {
            return new NFVAction(in);
        }

        @Override
        public NFVAction[] newArray(int size) {
            return new NFVAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ecp);
    }


    public String getEcp() {
        return ecp;
    }


}
