/*
 * Season id, titles and number for a library listing, carried between Android components as a
 * Parcelable.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TtvboLibrarySeason implements Serializable, Parcelable {
    public String id;
    public String title;
    public String altTitle;
    public int seasonNumber;

    /**
     * Reads boxed values in writeToParcel's order; seasonNumber comes back as an Integer and is
     * unboxed into the int field.
     */
    protected TtvboLibrarySeason(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        altTitle = (String) in.readValue(String.class.getClassLoader());
        seasonNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(altTitle);
        dest.writeValue(seasonNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TtvboLibrarySeason> CREATOR = new Parcelable.Creator<TtvboLibrarySeason>() {
        @Override
        public TtvboLibrarySeason createFromParcel(Parcel in) {
            return new TtvboLibrarySeason(in);
        }

        @Override
        public TtvboLibrarySeason[] newArray(int size) {
            return new TtvboLibrarySeason[size];
        }
    };

    public TtvboLibrarySeason() {
    }
}
