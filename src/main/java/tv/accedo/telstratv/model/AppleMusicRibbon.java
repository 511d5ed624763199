/*
 * Supports parcelling a ribbon that has no fields: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so CREATOR yields an empty instance.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model for one music playlist ribbon; nothing of it is shown yet.
 */
public class AppleMusicRibbon implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AppleMusicRibbon(Parcel in) {
    }

    public static final Parcelable.Creator<AppleMusicRibbon> CREATOR = new Parcelable.Creator<AppleMusicRibbon>() {
        @Override
        public AppleMusicRibbon createFromParcel(Parcel source) {
            return new AppleMusicRibbon(source);
        }

        @Override
        public AppleMusicRibbon[] newArray(int size) {
            return new AppleMusicRibbon[size];
        }
    };
}
