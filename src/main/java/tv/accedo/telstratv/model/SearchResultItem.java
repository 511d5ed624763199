/*
 * Holds one search hit as Gson maps it from the JSON keys title, assetType, tmsId, releaseYear and
 * images, and passes it between Android components as a Parcelable. The string getters turn null
 * into an empty string. findProperImage_2by3 and getYearAndType pick a 2:3 artwork and build a
 * caption for display. Equality and hashing rest on tmsId alone.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.telstratv.util.UIUtil;

public class SearchResultItem implements Parcelable {
  @SerializedName("title")
  private String title;

  @SerializedName("assetType")
  private String assetType;

  @SerializedName("tmsId")
  private String tmsId;

  @SerializedName("releaseYear")
  private int releaseYear;

  @SerializedName("images")
  private List<UniversalAssetImage> images;

  public String getTitle() {
    return title == null ? "" : title;
  }

  public String getAssetType() {
    return assetType == null ? "" : assetType;
  }

  public String getTmsId() {
    return tmsId == null ? "" : tmsId;
  }

  public int getReleaseYear() {
    return releaseYear;
  }

  public List<UniversalAssetImage> getImages() {
    return images;
  }

  /**
   * Returns a 2:3 image with a non-empty URL and prefers POSTER over KEY_ART. Later matches
   * overwrite earlier ones, so the last matching poster wins. The last matching key art is used
   * only when no poster matched. Returns null when images is null or nothing qualifies.
   */
  public UniversalAssetImage findProperImage_2by3() {
    UniversalAssetImage image = null;
    UniversalAssetImage imageWhenPosterEmpty = null;
    if (images != null) {
      for (UniversalAssetImage currentImage : images) {
        if (currentImage.getAspectRatio().equals("2:3") && !TextUtils.isEmpty(currentImage.getUrl())) {
          switch (currentImage.getImageType()) {
            case POSTER:
              image = currentImage;
              break;
            case KEY_ART:
              imageWhenPosterEmpty = currentImage;
              break;
            default:
              break;
          }
        }
      }
    }
    if (image == null) {
      image = imageWhenPosterEmpty;
    }
    return image;
  }

  public boolean isMovie() {
    return "movie".equalsIgnoreCase(assetType);
  }


  /**
   * Joins a positive year and a type label, and any type containing "event" becomes "Live TV". For
   * example, 2020 with "LiveEvent" gives "2020 - Live TV", year 0 with the same type gives "Live
   * TV", and a missing year and type give an empty string.
   */
  public String getYearAndType() {
    String year = releaseYear <= 0 ? "" : String.valueOf(releaseYear);
    String type = TextUtils.isEmpty(assetType) ? "" : assetType.toLowerCase().contains("event") ? "Live TV" : UIUtil.toCamelCase(assetType);
    if (TextUtils.isEmpty(year) || TextUtils.isEmpty(type)){
      if (!TextUtils.isEmpty(year)) {
        return year;
      }
      if (!TextUtils.isEmpty(type)) {
        return type;
      }
    } else {
      return String.format("%s - %s", year, type);
    }
    return "";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (SearchResultItem.class != obj.getClass())
      return false;
    SearchResultItem other = (SearchResultItem) obj;
    // An item whose tmsId is null equals only itself, which stays consistent with hashCode
    // returning 0 for it.
    return tmsId != null && other.tmsId != null && tmsId.equals(other.tmsId);
  }

  @Override
  public int hashCode() {
    return tmsId == null ? 0 : tmsId.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in the Parcel constructor below, or values land in
    // the wrong fields.
    dest.writeString(this.title);
    dest.writeString(this.assetType);
    dest.writeString(this.tmsId);
    dest.writeInt(this.releaseYear);
    dest.writeTypedList(this.images);
  }

  protected SearchResultItem(Parcel in) {
    this.title = in.readString();
    this.assetType = in.readString();
    this.tmsId = in.readString();
    this.releaseYear = in.readInt();
    this.images = in.createTypedArrayList(UniversalAssetImage.CREATOR);
  }

  public static final Parcelable.Creator<SearchResultItem> CREATOR = new Parcelable.Creator<SearchResultItem>() {
    @Override
    public SearchResultItem createFromParcel(Parcel source) {
      return new SearchResultItem(source);
    }

    @Override
    public SearchResultItem[] newArray(int size) {
      return new SearchResultItem[size];
    }
  };
}
