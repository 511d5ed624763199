/*
 * One intent entry holding a version, an intent name and nested NFVParams, filled by Gson and
 * parcelable. writeToParcel writes the int, then the string, then the params object through
 * writeValue. The Parcel constructor reads them back in that order.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NFVIntents implements Parcelable{
    @SerializedName("version")
    @Expose
    private int version;
    @SerializedName("intent")
    @Expose
    private String intent;
    @SerializedName("params")
    @Expose
    private NFVParams params;

    /**
     * Returns 0 when the JSON had no "version" key, since the int field keeps its default.
     */
    public int getVersion() {
        return version;
    }


    protected NFVIntents(Parcel in) {
        version = in.readInt();
        intent = in.readString();
        // readValue returns what writeValue stored, including null when params was absent. It
        // needs NFVParams' class loader to rebuild the nested Parcelable, and the cast relies on
        // the written value being an NFVParams.
        params = (NFVParams) in.readValue(NFVParams.class.getClassLoader());
    }

    public static final Creator<NFVIntents> CREATOR = new Creator<NFVIntents>() {
        @Override
        public NFVIntents createFromParcel(Parcel in) {
            return new NFVIntents(in);
        }

        @Override
        public NFVIntents[] newArray(int size) {
            return new NFVIntents[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(intent);
        dest.writeValue(params);
    }


    public String getIntent() {
        return intent;
    }

    public NFVParams getParams() {
        return params;
    }


}
