/*
 * A voice reply holding a file name and display text, both strings from JSON, parcelled as
 * vuiFileName then displayText. It is the innermost piece of the NFVResponseModel to NFVIntents to
 * NFVParams tree and holds no nested objects.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NFVVoiceResponse implements Parcelable{

    @SerializedName("vuiFileName")
    @Expose
    private String vuiFileName;

    @SerializedName("displayText")
    @Expose
    private String displayText;

    /**
     * The read order mirrors writeToParcel; a null string that was written is read back as null.
     */
    protected NFVVoiceResponse(Parcel in) {
        vuiFileName = in.readString();
        displayText = in.readString();
    }

    public static final Creator<NFVVoiceResponse> CREATOR = new Creator<NFVVoiceResponse>() {
        @Override
        public NFVVoiceResponse createFromParcel(Parcel in) {
            return new NFVVoiceResponse(in);
        }

        @Override
        public NFVVoiceResponse[] newArray(int size) {
            return new NFVVoiceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vuiFileName);
        dest.writeString(displayText);
    }

    /**
     * Returns null when the JSON had no displayText; no empty-string fallback is applied here.
     */
    public String getDisplayText() {
        return displayText;
    }

    public String getVuiFileName() {
        return vuiFileName;
    }

}
