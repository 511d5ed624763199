/*
 * Holds a trailer's asset id and player embed code, which Gson fills from the "assetId" and
 * "embedCode" keys, and carries them between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, assetId then embedCode, because
 * a Parcel is read back by position.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the trailer of a provider's asset: the asset and the player embed code that play it.
 */
public class Trailer implements Parcelable {
    @Expose
    @SerializedName("assetId")
    private String assetId;

    @Expose
    @SerializedName("embedCode")
    private String embedCode;

    public String getAssetId() {
        return assetId;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assetId);
        dest.writeString(this.embedCode);
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, so a new field must go into both
     * methods at the same position.
     */
    protected Trailer(Parcel in) {
        this.assetId = in.readString();
        this.embedCode = in.readString();
    }

    public static final Parcelable.Creator<Trailer> CREATOR = new Parcelable.Creator<Trailer>() {
        @Override
        public Trailer createFromParcel(Parcel source) {
            return new Trailer(source);
        }

        @Override
        public Trailer[] newArray(int size) {
            return new Trailer[size];
        }
    };
}
