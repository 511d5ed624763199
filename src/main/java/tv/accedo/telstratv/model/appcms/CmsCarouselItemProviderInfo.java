/*
 * Holds the name of the provider of a CMS carousel item, which Gson fills from the "name" key, and
 * carries it between Android components as a Parcelable through writeToParcel and the Parcel
 * constructor.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the provider of a CMS carousel item.
 */
public class CmsCarouselItemProviderInfo implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * Mirrors writeToParcel; a field added there must be read here at the same position.
     */
    protected CmsCarouselItemProviderInfo(Parcel in) {
        this.name = in.readString();
    }

    /**
     * Android uses this creator to rebuild the object, and arrays of it, from a Parcel.
     */
    public static final Parcelable.Creator<CmsCarouselItemProviderInfo> CREATOR = new Parcelable.Creator<CmsCarouselItemProviderInfo>() {
        @Override
        public CmsCarouselItemProviderInfo createFromParcel(Parcel source) {
            return new CmsCarouselItemProviderInfo(source);
        }

        @Override
        public CmsCarouselItemProviderInfo[] newArray(int size) {
            return new CmsCarouselItemProviderInfo[size];
        }
    };
}
