/*
 * Holds the merchant, session and user ids that Gson fills from JSON, such as the optData claim
 * decoded by VimondPlaybackDetails.getDecodedDRMDetails. As a Parcelable it can pass between
 * Android components.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VimondDRMTokenClaim implements Parcelable {


    @SerializedName("sessionId")
    @Expose
    private String sessionId;
   @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("merchant")
    @Expose
    private String merchant;

    /**
     * Reads the fields in the order writeToParcel writes them: merchant, session, then user.
     * Changing one order without the other would swap values with no error.
     */
    protected VimondDRMTokenClaim(Parcel in) {
        merchant = in.readString();
        sessionId = in.readString();
        userId = in.readString();
    }

    public static final Creator<VimondDRMTokenClaim> CREATOR = new Creator<VimondDRMTokenClaim>() {
        @Override
        public VimondDRMTokenClaim createFromParcel(Parcel in) {
            return new VimondDRMTokenClaim(in);
        }

        @Override
        public VimondDRMTokenClaim[] newArray(int size) {
            return new VimondDRMTokenClaim[size];
        }
    };

    /**
     * Each getter turns a null field into an empty string, so a claim without a merchant yields ""
     * and callers need no null check.
     */
    public String getMerchant() {
        return merchant == null ? "" : merchant;
    }

    public String getSessionId() {
        return sessionId == null ? "" : sessionId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(merchant);
        parcel.writeString(sessionId);
        parcel.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
