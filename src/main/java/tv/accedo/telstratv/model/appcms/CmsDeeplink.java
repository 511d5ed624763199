/*
 * Holds one deep link entry of a carousel item: a URL, the device type that CmsCarouselItem
 * matches on, and an app store address. Gson builds it from the Expose fields, or the Parcel
 * constructor rebuilds it by reading url, deviceType and appStoreUrl in the order writeToParcel
 * writes them.
 */
package tv.accedo.telstratv.model.appcms;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmsDeeplink implements Parcelable {
  @Expose
  @SerializedName("url")
  private String url;
  @Expose
  @SerializedName("deviceType")
  private String deviceType;
  @Expose
  @SerializedName("appStoreUrl")
  private String appStoreUrl;

  /**
   * Read order must match writeToParcel: url, then deviceType, then appStoreUrl.
   */
  protected CmsDeeplink(Parcel in) {
    this.url = (String) in.readValue(String.class.getClassLoader());
    this.deviceType = (String) in.readValue(String.class.getClassLoader());
    this.appStoreUrl = (String) in.readValue(String.class.getClassLoader());
  }

  public CmsDeeplink() {
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public String getAppStoreUrl() {
    return appStoreUrl;
  }

  public Uri getAppStoreUri() {
    // Returns null instead of parsing when no store URL is set; a set value is parsed as given,
    // with no checks.
    return appStoreUrl == null ? null : Uri.parse(appStoreUrl);
  }

  public void setAppStoreUrl(String appStoreUrl) {
    this.appStoreUrl = appStoreUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(url);
    dest.writeValue(deviceType);
    dest.writeValue(appStoreUrl);
  }

  public static final Parcelable.Creator<CmsDeeplink> CREATOR = new Parcelable.Creator<CmsDeeplink>() {
    @Override
    public CmsDeeplink createFromParcel(Parcel source) {
      return new CmsDeeplink(source);
    }

    @Override
    public CmsDeeplink[] newArray(int size) {
      return new CmsDeeplink[size];
    }
  };
}
