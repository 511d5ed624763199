/*
 * Parcelable holder for a single DRM auth token. Its JSON key x-dt-auth-token is not a valid Java
 * identifier, so the field needs the SerializedName mapping.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is the model class which represent the VimondDRMHeader part of VimondDRMDetail
 */
public class VimondDRMHeader implements Parcelable {

    @SerializedName("x-dt-auth-token")
    private String DRMAuthToken;


    public String getDRMAuthToken() {
        // Returns "" when the token is absent, so callers never receive null.
        return DRMAuthToken != null ? DRMAuthToken : "";
    }

    //Parcelling part
    protected VimondDRMHeader(Parcel in) {
        // Only one string is parcelled, so the write and read stay aligned as long as both keep a
        // single field.
        DRMAuthToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DRMAuthToken);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondDRMHeader> CREATOR = new Creator<VimondDRMHeader>() {
        @Override
        public VimondDRMHeader createFromParcel(Parcel in) {
            return new VimondDRMHeader(in);
        }

        @Override
        public VimondDRMHeader[] newArray(int size) {
            return new VimondDRMHeader[size];
        }
    };
}
