package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model for one review of an asset; nothing of it is shown yet.
 */
public class Review implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Review(Parcel in) {
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
