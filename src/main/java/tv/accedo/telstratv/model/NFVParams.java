/*
 * Nested parameters of an intent: a voice response and an action, each itself Parcelable. Both are
 * written with writeValue and read back with readValue in the same order, voiceResponse then
 * action. Either may therefore be null without breaking the parcel.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NFVParams implements Parcelable{
    @SerializedName("voiceResponse")
    @Expose
    private NFVVoiceResponse voiceResponse;
    @SerializedName("action")
    @Expose
    private NFVAction action;


    protected NFVParams(Parcel in) {
        // Each readValue call passes the class loader of the expected type so the nested CREATOR
        // can be found. Reading action before voiceResponse would cast the wrong value.
        voiceResponse = (NFVVoiceResponse) in.readValue(NFVVoiceResponse.class.getClassLoader());
        action = (NFVAction) in.readValue(NFVAction.class.getClassLoader());
    }

    public static final Creator<NFVParams> CREATOR = new Creator<NFVParams>() {
        @Override
        public NFVParams createFromParcel(Parcel in) {
            return new NFVParams(in);
        }

        @Override
        public NFVParams[] newArray(int size) {
            return new NFVParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(voiceResponse);
        dest.writeValue(action);
    }


    public NFVVoiceResponse getVoiceResponse() {
        return voiceResponse;
    }


    public NFVAction getAction() {
        return action;
    }


}
