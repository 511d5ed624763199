/*
 * Pairs a session id with a device id, both mapped by Gson, and lets the pair be passed through a
 * Parcel. The Parcel constructor reads the two strings in the same order writeToParcel writes
 * them: session_id first, then deviceId.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NFVInitModel implements Parcelable {

    @SerializedName("session_id")
    @Expose
    private String session_id;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    /**
     * The read order here must match writeToParcel; swapping the reads would put the device id
     * into session_id.
     */
    protected NFVInitModel(Parcel in) {
        session_id = in.readString();
        deviceId = in.readString();
    }

    public static final Creator<NFVInitModel> CREATOR = new Creator<NFVInitModel>() {
        @Override
        public NFVInitModel createFromParcel(Parcel in) {
            return new NFVInitModel(in);
        }

        @Override
        public NFVInitModel[] newArray(int size) {
            return new NFVInitModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(session_id);
        dest.writeString(deviceId);
    }

    /**
     * Exposes the snake_case field under a camelCase getter name.
     */
    public String getSessionId() {
        return session_id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
