/*
 * Holds an availability window's start and end strings, filled from JSON keys of the same names
 * through Gson annotations, and moves them between Android components as a Parcelable.
 * writeToParcel writes start then end, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two must change together.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailabilityWindow implements Parcelable {

    @Expose
    @SerializedName("availabilityWindowStart")
    private String availabilityWindowStart;

    @Expose
    @SerializedName("availabilityWindowEnd")
    private String availabilityWindowEnd;

    /**
     * Reads with readValue to mirror writeValue, which tags each value with its type, so a null
     * string survives the round trip as null.
     */
    protected AvailabilityWindow(Parcel in) {
        availabilityWindowStart = (String)in.readValue(String.class.getClassLoader());
        availabilityWindowEnd = (String)in.readValue(String.class.getClassLoader());
    }

    /**
     * Builds an empty instance whose fields are set later through setters or by Gson.
     */
    public AvailabilityWindow() {

    }

    public static final Creator<AvailabilityWindow> CREATOR = new Creator<AvailabilityWindow>() {
        @Override
        public AvailabilityWindow createFromParcel(Parcel in) {
            return new AvailabilityWindow(in);
        }

        @Override
        public AvailabilityWindow[] newArray(int size) {
            return new AvailabilityWindow[size];
        }
    };

    public String getAvailabilityWindowStart() {
        return availabilityWindowStart;
    }

    public void setAvailabilityWindowStart(String availabilityWindowStart) {
        this.availabilityWindowStart = availabilityWindowStart;
    }

    public String getAvailabilityWindowEnd() {
        return availabilityWindowEnd;
    }

    public void setAvailabilityWindowEnd(String availabilityWindowEnd) {
        this.availabilityWindowEnd = availabilityWindowEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(availabilityWindowStart);
        dest.writeValue(availabilityWindowEnd);
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
