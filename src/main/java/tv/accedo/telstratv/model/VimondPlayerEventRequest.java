/*
 * Pairs a player event body with an endpoint uri and an event interval, all mapped by Gson. The
 * event's JSON key is "body". Parcelling this object also carries the nested event, progress and
 * client objects.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VimondPlayerEventRequest implements Parcelable {

    @SerializedName("uri")
    private String uri;

    @SerializedName("body")
    private VimondPlayerEvent vimondPlayerEvent;

    /**
     * A primitive int, so it reads as 0 when the JSON omits it.
     */
    @SerializedName("eventInterval")
    private int eventInterval;

    public VimondPlayerEvent getVimondPlayerEvent() {
        return vimondPlayerEvent;
    }

    public String getVimondPlayerEventsUri() {
        return uri;
    }

    public int getVimondPlayerEventInterval() {
        return  eventInterval;
    }

    /**
     * Reads the interval, then the uri, then the nested event. This matches writeToParcel, not the
     * order the fields are declared in.
     */
    protected VimondPlayerEventRequest(Parcel in) {
        eventInterval = in.readInt();
        uri = in.readString();
        vimondPlayerEvent = in.readParcelable(VimondPlayerEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventInterval);
        dest.writeString(uri);
        dest.writeParcelable(vimondPlayerEvent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondPlayerEventRequest> CREATOR = new Creator<VimondPlayerEventRequest>() {
        @Override
        public VimondPlayerEventRequest createFromParcel(Parcel in) {
            return new VimondPlayerEventRequest(in);
        }

        @Override
        public VimondPlayerEventRequest[] newArray(int size) {
            return new VimondPlayerEventRequest[size];
        }
    };
}
