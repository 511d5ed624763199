/*
 * Describes one season, with its number, artwork list and episode count, as Gson maps it, and
 * passes it between Android components as a Parcelable. getSeasonImage_16by9 picks the wide
 * artwork URL for display.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeasonAttribute implements Parcelable {

  @SerializedName("seasonNumber")
  private int seasonNumber;

  @SerializedName("images")
  private List<UniversalAssetImage> seasonImageList;

  @SerializedName("totalEpisodes")
  private int totalEpisodes;


  public int getSeasonNumber() {
    return seasonNumber;
  }

  public List<UniversalAssetImage> getSeasonImageList() {
    return seasonImageList;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Values go out as number, images, then episode count, the same order the Parcel constructor
   * reads them back.
   */
  public void writeToParcel(Parcel in, int flags) {
    in.writeInt(seasonNumber);
    in.writeTypedList(seasonImageList);
    in.writeInt(totalEpisodes);
  }

  protected SeasonAttribute(Parcel in) {
    this.seasonNumber = in.readInt();
    this.seasonImageList = in.createTypedArrayList(UniversalAssetImage.CREATOR);
    this.totalEpisodes = in.readInt();
  }

  public static final Parcelable.Creator<SeasonAttribute> CREATOR = new Parcelable.Creator<SeasonAttribute>() {
    @Override
    public SeasonAttribute createFromParcel(Parcel source) {
      return new SeasonAttribute(source);
    }

    @Override
    public SeasonAttribute[] newArray(int size) {
      return new SeasonAttribute[size];
    }
  };

  /**
   * Returns the URL of the first image whose aspect ratio is 16:9, compared ignoring case. Returns
   * an empty string when the list is null or holds no such image.
   */
  public String getSeasonImage_16by9() {
    String imageUrl = "";
    if (seasonImageList != null) {
      for(UniversalAssetImage image : seasonImageList) {
        if (image.getAspectRatio().equalsIgnoreCase("16:9")) {
          imageUrl = image.getUrl();
          break;
        }
      }
    }
    return imageUrl;
  }

  public int getTotalEpisodes() {
    return totalEpisodes;
  }
}
