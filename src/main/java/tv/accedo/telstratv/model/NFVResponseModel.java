/*
 * Top-level response carrying a channel id, a device id and a list of NFVIntents, mapped by Gson
 * and parcelable as a whole tree. Writing it writes each intent, each intent writes its params,
 * and the params write their voice response and action. The constructor rebuilds the tree in the
 * same field order.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NFVResponseModel implements Parcelable{

    @SerializedName("channelId")
    @Expose
    private String channelId;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("intents")
    @Expose
    private List<NFVIntents> intents;

    protected NFVResponseModel(Parcel in) {
        channelId = in.readString();
        deviceId = in.readString();
        // createTypedArrayList builds each element with NFVIntents.CREATOR and pairs with
        // writeTypedList below; a null list written there is read back as null.
        intents = in.createTypedArrayList(NFVIntents.CREATOR);
    }

    public static final Creator<NFVResponseModel> CREATOR = new Creator<NFVResponseModel>() {
        @Override
        public NFVResponseModel createFromParcel(Parcel in) {
            return new NFVResponseModel(in);
        }

        @Override
        public NFVResponseModel[] newArray(int size) {
            return new NFVResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(deviceId);
        // Writes the list length and then each element without its class name, so the reader must
        // already know the element type, as the constructor does.
        dest.writeTypedList(intents);
    }

    public String getChannelId() {
        return channelId;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public List<NFVIntents> getIntents() {
        return intents;
    }


}
