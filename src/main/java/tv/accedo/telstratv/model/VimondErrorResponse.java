/*
 * Carries one playback error that Gson parses from the detail, code and title keys. It can pass
 * between Android components as a Parcelable, or be stored through default Java serialization as
 * part of the error list in VimondPlaybackDetails.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VimondErrorResponse implements Parcelable, Serializable {
    @SerializedName("detail")
    private String detail;

    @SerializedName("code")
    private String code;

    @SerializedName("title")
    private String title;

    /**
     * Each getter maps a null field to "", so a response without a title still gives an empty
     * title rather than null; the message getter reads the detail key.
     */
    public String getPlaybackErrorTitle() {
        return title == null ? "" : title;
    }

    public String getPlaybackErrorMessage() {
        return detail == null ? "" : detail;
    }

    public String getPlaybackErrorCode() {
        return code == null ? "" : code;
    }
    /**
     * The parcel order is title, detail, code and must match writeToParcel; the Serializable path
     * does not use it and writes the fields by default serialization.
     */
    protected VimondErrorResponse(Parcel in) {
        title = in.readString();
        detail = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondErrorResponse> CREATOR = new Creator<VimondErrorResponse>() {
        @Override
        public VimondErrorResponse createFromParcel(Parcel in) {
            return new VimondErrorResponse(in);
        }

        @Override
        public VimondErrorResponse[] newArray(int size) {
            return new VimondErrorResponse[size];
        }
    };
}
