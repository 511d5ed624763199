/*
 * Image URL and type pair, which TtvboEpisode matches by type, and which can travel as a
 * Parcelable or Serializable.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TtvboImage implements Serializable, Parcelable {
    public static final Creator<TtvboImage> CREATOR = new Creator<TtvboImage>() {
        @Override
        public TtvboImage createFromParcel(Parcel in) {
            return new TtvboImage(in);
        }

        @Override
        public TtvboImage[] newArray(int size) {
            return new TtvboImage[size];
        }
    };
    public String url;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    protected TtvboImage(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
    }

    public TtvboImage() {
    }
}
