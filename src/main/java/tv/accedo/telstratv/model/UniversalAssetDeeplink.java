/*
 * Holds the deep-link entries for one season and lets callers pick a link by device type. It is
 * parsed from JSON by Gson and can be passed through a Parcel. Each entry is a DeeplinkUrl holding
 * a device type, a deep link and an app store link. Both lookups scan the entries in order and
 * take the first whose device type matches ignoring case, returning an empty string when the list
 * is null or nothing matches.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pojo for the asset API
 */
public class UniversalAssetDeeplink implements Parcelable{
    /**
     * Some supported device types
     */
    public static final String DEVICE_TYPE_ANDROID = "ANDROID";
    public static final String DEVICE_TYPE_IOS = "iOS";
    public static final String DEVICE_TYPE_TTV = "TTV";

    @SerializedName("seasonNumber")
    private int seasonNumber;
    @SerializedName("urls")
    private List<DeeplinkUrl> urls;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public List<DeeplinkUrl> getUrls() {
        return urls;
    }

    /**
     * Returns the deep link of the first entry whose device type matches deviceType ignoring case.
     * For example, "android" matches an entry of "ANDROID".
     */
    public String getUrlByDeviceType(String deviceType) {
        String targetUrl = "";

        if (urls == null) {
            return targetUrl;
        }

        for (DeeplinkUrl deeplinkUrl : urls) {
            // getDeviceType turns null into "", so an entry without a device type does not throw
            // here and matches only an empty deviceType argument.
            if (deeplinkUrl.getDeviceType().equalsIgnoreCase(deviceType)) {
                targetUrl = deeplinkUrl.getUrl();
                break;
            }
        }

        return targetUrl;
    }

    /**
     * Finds the entry for DEVICE_TYPE_ANDROID but returns its app store link, not its deep link.
     * getAppStoreUrl does not replace null, so a matching entry without that link returns null,
     * while no match returns "".
     */
    public String getGooglePlayStoreUrl() {
        String targetUrl = "";

        if (urls == null) {
            return targetUrl;
        }

        for (DeeplinkUrl deeplinkUrl : urls) {
            if (deeplinkUrl.getDeviceType().equalsIgnoreCase(DEVICE_TYPE_ANDROID)) {
                targetUrl = deeplinkUrl.getAppStoreUrl();
                break;
            }
        }

        return targetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.seasonNumber);
        dest.writeTypedList(this.urls);
    }

    protected UniversalAssetDeeplink(Parcel in) {
        this.seasonNumber = in.readInt();
        this.urls = in.createTypedArrayList(DeeplinkUrl.CREATOR);
    }

    public static final Creator<UniversalAssetDeeplink> CREATOR = new Creator<UniversalAssetDeeplink>() {
        @Override
        public UniversalAssetDeeplink createFromParcel(Parcel source) {
            return new UniversalAssetDeeplink(source);
        }

        @Override
        public UniversalAssetDeeplink[] newArray(int size) {
            return new UniversalAssetDeeplink[size];
        }
    };

    /**
     * One link entry for a single device type. The url and deviceType getters replace null with
     * "", while appStoreUrl is returned as stored.
     */
    public static class DeeplinkUrl implements Parcelable {
        @SerializedName("url")
        private String url;
        @SerializedName("deviceType")
        private String deviceType;
        @SerializedName("appStoreUrl")
        private String appStoreUrl;

        public String getUrl() {
            return url == null ? "" : url;
        }

        public String getDeviceType() {
            return deviceType == null ? "" : deviceType;
        }

        public String getAppStoreUrl() {
            return appStoreUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.deviceType);
            dest.writeString(this.appStoreUrl);
        }

        protected DeeplinkUrl(Parcel in) {
            this.url = in.readString();
            this.deviceType = in.readString();
            this.appStoreUrl = in.readString();
        }

        public static final Creator<DeeplinkUrl> CREATOR = new Creator<DeeplinkUrl>() {
            @Override
            public DeeplinkUrl createFromParcel(Parcel source) {
                return new DeeplinkUrl(source);
            }

            @Override
            public DeeplinkUrl[] newArray(int size) {
                return new DeeplinkUrl[size];
            }
        };
    }
}
