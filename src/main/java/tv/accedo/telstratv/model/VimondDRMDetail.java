/*
 * Parcelable model of DRM request details from JSON: a uri, a method and a header object.
 * getVimondDRMAuthToken reads the auth token through that header object.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This is the model class which represent VimondDRMDetail
 */
public class VimondDRMDetail implements Parcelable {

    @SerializedName("uri")
    private String uri;

    @SerializedName("method")
    private String method;

    @SerializedName("headers")
    private VimondDRMHeader headers;


    public String getUri() {
        // A missing uri becomes "", while getMethod can return null.
        return uri != null ? uri : "";
    }

    public String getMethod() {
        return method;
    }

    public VimondDRMHeader getVimondDRMHeader() {
        return headers;
    }
    public String getVimondDRMAuthToken() {
        // Delegates to the header, whose getter turns a missing token into "".
        return headers.getDRMAuthToken();
    }

    //Parcelling part

    protected VimondDRMDetail(Parcel in) {
        // The read order (uri, method, headers) must match the write order in writeToParcel.
        uri = in.readString();
        method = in.readString();
        headers = in.readParcelable(VimondDRMHeader.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(method);
        dest.writeParcelable(headers, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VimondDRMDetail> CREATOR = new Creator<VimondDRMDetail>() {
        @Override
        public VimondDRMDetail createFromParcel(Parcel in) {
            return new VimondDRMDetail(in);
        }

        @Override
        public VimondDRMDetail[] newArray(int size) {
            return new VimondDRMDetail[size];
        }
    };
}
