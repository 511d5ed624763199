/*
 * Gson-mapped response envelope holding an RAAData payload, a response message and a response
 * code, made Parcelable. getRaaToken reads the artifact value out of the payload and gives "" when
 * it is absent.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RAAModel implements Parcelable {

    @Expose
    @SerializedName("data")
    private RAAData data;

    @Expose
    @SerializedName("responseMessage")
    private String responseMessage;

    @Expose
    @SerializedName("responseCode")
    private String responseCode;

    public RAAData getData() {
        return data;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    /**
     * Empty string, never null, when the payload or its artifact value is missing.
     */
    public String getRaaToken() {
        if (data != null && data.getArtifactValue() != null) {
            return data.getArtifactValue();
        }
        return "";
    }

    protected RAAModel(Parcel in) {
        // readValue needs RAAData's class loader to rebuild the value that writeValue stored with
        // its type marker; a null payload round-trips as null.
        data            = (RAAData) in.readValue(RAAData.class.getClassLoader());
        responseMessage = in.readString();
        responseCode    = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is payload, message, code, matching the Parcel constructor.
        dest.writeValue(data);
        dest.writeString(responseMessage);
        dest.writeString(responseCode);
    }

    public static final Creator<RAAModel> CREATOR = new Creator<RAAModel>() {
        @Override
        public RAAModel createFromParcel(Parcel in) {
            return new RAAModel(in);
        }

        @Override
        public RAAModel[] newArray(int size) {
            return new RAAModel[size];
        }
    };
}
