/*
 * Describes one artwork entry of a carousel item, with its type, aspect ratio and URL as sent by
 * the CMS, and parcels those three fields in that order. getImageType maps the free-text type onto
 * the two image kinds, key art and poster, that CmsCarouselItem chooses between.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tv.accedo.telstratv.model.UniversalAssetImage;

public class CmsImage implements Parcelable {
  @Expose
  @SerializedName("type")
  private String type;

  @Expose
  @SerializedName("aspectRatio")
  private String aspectRatio;

  @Expose
  @SerializedName("url")
  private String url;

  protected CmsImage(Parcel in) {
    this.type = (String) in.readValue(String.class.getClassLoader());
    this.aspectRatio = (String) in.readValue(String.class.getClassLoader());
    this.url = (String) in.readValue(String.class.getClassLoader());
  }

  public CmsImage() {
  }

  public String getType() {
    return type;
  }

  /**
   * Case-insensitive substring test with "key" checked first: "KeyArt" gives KEY_ART, "Poster"
   * gives POSTER, and a type containing both words gives KEY_ART. An empty, null or other type
   * gives null, and CmsCarouselItem then skips the image.
   */
  public UniversalAssetImage.ImageType getImageType() {
    if (TextUtils.isEmpty(type)) {
      return null;
    }

    if (type.toLowerCase().contains("key")) {
      return UniversalAssetImage.ImageType.KEY_ART;
    } else if (type.toLowerCase().contains("poster")) {
      return UniversalAssetImage.ImageType.POSTER;
    }

    return null;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getAspectRatio() {
    // Returned as the raw string; CmsCarouselItem compares it exactly with "2:3" or "16:9", so
    // "2x3" would not match.
    return aspectRatio;
  }

  public void setAspectRatio(String aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(type);
    dest.writeValue(aspectRatio);
    dest.writeValue(url);
  }

  public static final Parcelable.Creator<CmsImage> CREATOR = new Parcelable.Creator<CmsImage>() {
    @Override
    public CmsImage createFromParcel(Parcel source) {
      return new CmsImage(source);
    }

    @Override
    public CmsImage[] newArray(int size) {
      return new CmsImage[size];
    }
  };
}
