/*
 * Holds the four token strings of a token response, filled by Gson from snake_case keys and passed
 * between Android components as a Parcelable, with getters only.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaimanAccessTokenModel implements Parcelable {

    /**
     * Every field is Expose-annotated, so a Gson instance that excludes unannotated fields still
     * maps all four.
     */
    @Expose
    @SerializedName("access_token")
    private String mAccessToken;

    @Expose
    @SerializedName("id_token")
    private String mIdToken;

    @Expose
    @SerializedName("token_type")
    private String mTokenType;

    /**
     * Left as the response's string; no conversion to a number or a time happens here.
     */
    @Expose
    @SerializedName("expires_in")
    private String mExpiresIn;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    /**
     * The order here must match writeToParcel: access, id, type, then expiry. A mismatch silently
     * swaps values, since all four are strings.
     */
    protected CaimanAccessTokenModel(Parcel in) {
        mAccessToken = in.readString();
        mIdToken = in.readString();
        mTokenType = in.readString();
        mExpiresIn = in.readString();
    }

    public static final Creator<CaimanAccessTokenModel> CREATOR = new Creator<CaimanAccessTokenModel>() {
        @Override
        public CaimanAccessTokenModel createFromParcel(Parcel in) {
            return new CaimanAccessTokenModel(in);
        }

        @Override
        public CaimanAccessTokenModel[] newArray(int size) {
            return new CaimanAccessTokenModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccessToken);
        dest.writeString(mIdToken);
        dest.writeString(mTokenType);
        dest.writeString(mExpiresIn);
    }
}
