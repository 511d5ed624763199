/*
 * Person credit holding only a display name, which TtvboEpisode joins into its cast label; it can
 * travel as a Parcelable or Serializable.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TtvboPeople implements Serializable, Parcelable {
    public static final Creator<TtvboPeople> CREATOR = new Creator<TtvboPeople>() {
        @Override
        public TtvboPeople createFromParcel(Parcel in) {
            return new TtvboPeople(in);
        }

        @Override
        public TtvboPeople[] newArray(int size) {
            return new TtvboPeople[size];
        }
    };
    public String displayName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single string field, read back by the Parcel constructor.
        dest.writeString(this.displayName);
    }

    protected TtvboPeople(Parcel in) {
        this.displayName = in.readString();
    }

    public TtvboPeople() {
    }
}
