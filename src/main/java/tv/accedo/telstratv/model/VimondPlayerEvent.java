/*
 * Models the body of a player event: the name, sub-profile, tenant and originator strings, plus
 * nested progress and client objects, all mapped by Gson from JSON. VimondPlayerEventRequest holds
 * it under the "body" key. As a Parcelable it writes the nested objects through their own
 * writeToParcel, so the whole tree moves in one parcel. Setters can replace only progress and
 * client; the four strings come only from Gson or a parcel.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondPlayerEvent implements Parcelable {

    @SerializedName("eventName")
    private String eventName;

    @SerializedName("subProfileId")
    private String subProfileId;

    @SerializedName("tenant")
    private String tenant;

    @SerializedName("originatorId")
    private String originatorId;

    @SerializedName("progress")
    private VimondPlayerEventProgressDetails progress;

    @SerializedName("client")
    private VimondPlayerEventClientDetails client;

    public String getVimondPlayerEventName() {
        return eventName;
    }

    public String getVimondPlayerEventSubProfileId() {
        return subProfileId;
    }

    public String getVimondPlayerEventTenant() {
        return tenant;
    }

    public VimondPlayerEventClientDetails getVimondPlayerEventClientDetails() {
        return client;
    }

    public void setVimondPlayerEventClientDetails(VimondPlayerEventClientDetails client) {
        this.client = client;
    }

    public VimondPlayerEventProgressDetails getVimondPlayerEventProgressDetails() {
        return progress;
    }

    public void setVimondPlayerEventProgressDetails(VimondPlayerEventProgressDetails progress) {
        this.progress = progress;
    }

    /**
     * Reads four strings, then the two nested objects, in exactly the order writeToParcel uses.
     * Each nested read passes that class's loader so its CREATOR can be found.
     */
    protected VimondPlayerEvent(Parcel in) {
        eventName = in.readString();
        subProfileId = in.readString();
        tenant = in.readString();
        originatorId = in.readString();
        progress = in.readParcelable(VimondPlayerEventProgressDetails.class.getClassLoader());
        client = in.readParcelable(VimondPlayerEventClientDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeString(subProfileId);
        dest.writeString(tenant);
        dest.writeString(originatorId);
        // writeParcelable records the class name before the object, and a null progress or client
        // is written as a null marker that reads back as null.
        dest.writeParcelable(progress, flags);
        dest.writeParcelable(client, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondPlayerEvent> CREATOR = new Creator<VimondPlayerEvent>() {
        @Override
        public VimondPlayerEvent createFromParcel(Parcel in) {
            return new VimondPlayerEvent(in);
        }

        @Override
        public VimondPlayerEvent[] newArray(int size) {
            return new VimondPlayerEvent[size];
        }
    };
}
