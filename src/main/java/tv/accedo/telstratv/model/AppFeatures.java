/*
 * Holds the features list that Gson reads from the features key. The list is parceled as a typed
 * list of FeatureToggleState and rebuilt through that type's CREATOR.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppFeatures implements Parcelable {
    @SerializedName("features")
    public List<FeatureToggleState> features;

    public AppFeatures() {
    }

    protected AppFeatures(Parcel in) {
        features = in.createTypedArrayList(FeatureToggleState.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length marker and read back as null by
        // createTypedArrayList, so null survives the round trip.
        dest.writeTypedList(features);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppFeatures> CREATOR = new Creator<AppFeatures>() {
        @Override
        public AppFeatures createFromParcel(Parcel in) {
            return new AppFeatures(in);
        }

        @Override
        public AppFeatures[] newArray(int size) {
            return new AppFeatures[size];
        }
    };

}
