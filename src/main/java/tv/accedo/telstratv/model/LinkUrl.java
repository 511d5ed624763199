/*
 * Holds a typed link with separate phone and tablet URLs, filled by Gson or the constructors and
 * passed between Android components as a Parcelable. getLinkForType picks one entry out of a list
 * by its type, which the LINK_TYPE constants name.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkUrl implements Parcelable {
    /**
     * Values for the type field; getLinkForType ignores case when comparing against them.
     */
    public static final String LINK_TYPE_LOGO_TOPNAV = "topnav";
    public static final String LINK_TYPE_LOGO_OFFER = "offer";
    public static final String LINK_TYPE_LOGO_SEARCH = "search";
    public static final String LINK_TYPE_LOGO_BANNER = "banner";
    public static final String LINK_TYPE_IOS = "iOS";
    public static final String LINK_TYPE_ROKU = "roku";
    public static final String LINK_TYPE_ANDROID = "android";

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("mobileUrl")
    private String mobileUrl;
    @Expose
    @SerializedName("tabletUrl")
    private String tabletUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getTabletUrl() {
        return tabletUrl;
    }

    public LinkUrl(){}

    public LinkUrl(String url, String type){
        this.url = url;
        this.type = type;
    }

    /**
     * Returns the first entry whose type equals the given one ignoring case, e.g. "ANDROID"
     * matches an entry typed "android"; returns null for a null list, a null or empty type, or no
     * match, and entries with a null type never match.
     */
    public static LinkUrl getLinkForType(List<LinkUrl> urls, String type){
        if(urls != null && !TextUtils.isEmpty(type)){
            for(LinkUrl linkUrl : urls) {
                if(type.equalsIgnoreCase(linkUrl.getType())){
                    return linkUrl;
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the four strings back in this same order; changing one side
        // alone would shift every field.
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.mobileUrl);
        dest.writeString(this.tabletUrl);
    }

    protected LinkUrl(Parcel in) {
        this.url = in.readString();
        this.type = in.readString();
        this.mobileUrl = in.readString();
        this.tabletUrl = in.readString();
    }

    public static final Creator<LinkUrl> CREATOR = new Creator<LinkUrl>() {
        @Override
        public LinkUrl createFromParcel(Parcel source) {
            return new LinkUrl(source);
        }

        @Override
        public LinkUrl[] newArray(int size) {
            return new LinkUrl[size];
        }
    };
}
