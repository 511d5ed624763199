/*
 * Carries the token set from an auth response, filled by Gson from snake_case JSON keys and moved
 * between Android components as a Parcelable. There are no setters, so values come only from Gson
 * or from a parcel.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthTokensModel implements Parcelable {

    /**
     * Every field carries Expose, so a Gson instance built to exclude unannotated fields still
     * maps all five.
     */
    @Expose
    @SerializedName("access_token")
    private String mAccessToken;

    @Expose
    @SerializedName("refresh_token")
    private String mRefreshToken;

    @Expose
    @SerializedName("token_type")
    private String mTokenType;

    /**
     * Kept as the raw string from the response; nothing here turns it into a number or a time.
     */
    @Expose
    @SerializedName("expires_in")
    private String mExpiresIn;

    @Expose
    @SerializedName("uuid")
    private String mUuid;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them. All five are strings, so
     * reordering either side silently shifts values into the wrong fields.
     */
    protected AuthTokensModel(Parcel in) {
        mAccessToken = in.readString();
        mRefreshToken = in.readString();
        mTokenType = in.readString();
        mExpiresIn = in.readString();
        mUuid = in.readString();
    }

    public static final Creator<AuthTokensModel> CREATOR = new Creator<AuthTokensModel>() {
        @Override
        public AuthTokensModel createFromParcel(Parcel in) {
            return new AuthTokensModel(in);
        }

        @Override
        public AuthTokensModel[] newArray(int size) {
            return new AuthTokensModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeString(mTokenType);
        dest.writeString(mExpiresIn);
        dest.writeString(mUuid);
    }
}
