/*
 * Describes one feature toggle (a name, state, message and app-versions text), filled by Gson from
 * JSON and able to cross Android component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor move the four strings in the same order, and that order is all that ties them
 * together, so adding or moving a field needs the same change in both.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeatureToggleState implements Parcelable {
    @SerializedName("name")
    private String featureName;
    @SerializedName("state")
    private String featureState;
    @SerializedName("msg")
    private String msg;
    @SerializedName("app-versions")
    private String appVersions;

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureState() {
        return featureState;
    }

    public String getMsg() {
        return msg;
    }

    public String getAppVersions() {
        return appVersions;
    }

    protected FeatureToggleState(Parcel in) {
        featureName = in.readString();
        featureState = in.readString();
        msg = in.readString();
        appVersions = in.readString();
    }

    public static final Creator<FeatureToggleState> CREATOR = new Creator<FeatureToggleState>() {
        @Override
        public FeatureToggleState createFromParcel(Parcel in) {
            return new FeatureToggleState(in);
        }

        @Override
        public FeatureToggleState[] newArray(int size) {
            return new FeatureToggleState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any of the four may be null; writeString and readString carry null through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(featureName);
        dest.writeString(featureState);
        dest.writeString(msg);
        dest.writeString(appVersions);
    }
}
