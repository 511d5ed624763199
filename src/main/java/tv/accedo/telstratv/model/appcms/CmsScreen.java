/*
 * Represents a whole CMS screen as a list of groups, each holding carousels, filled by Gson or
 * rebuilt from a parcel. allCarousels turns that tree into one flat list for display: it gathers
 * every group's carousels in order, drops those whose height type is not wanted, and stamps each
 * kept carousel's height type onto its items so they can pick their images.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmsScreen implements Parcelable {

  @Expose
  @SerializedName("display")
  private String display;
  @Expose
  @SerializedName("alias")
  private String alias;
  @Expose
  @SerializedName("id")
  private String id;

  @Expose
  @SerializedName("groups")
  private List<CmsGroup> mCmsGroups = null;

  protected CmsScreen(Parcel in) {
    this.display = (String) in.readValue(String.class.getClassLoader());
    this.alias = (String) in.readValue(String.class.getClassLoader());
    this.id = (String) in.readValue(String.class.getClassLoader());
    // A fresh list is filled here, so after unparceling mCmsGroups is never null.
    this.mCmsGroups = new ArrayList<>();
    in.readList(this.mCmsGroups, CmsGroup.class.getClassLoader());
  }

  public CmsScreen() {
  }

  public String getDisplay() {
    return display;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<CmsGroup> getCmsGroups() {
    return mCmsGroups;
  }

  public void setCmsGroups(List<CmsGroup> mCmsGroups) {
    this.mCmsGroups = mCmsGroups;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(display);
    dest.writeValue(alias);
    dest.writeValue(id);
    dest.writeList(mCmsGroups);
  }

  public static final Parcelable.Creator<CmsScreen> CREATOR = new Parcelable.Creator<CmsScreen>() {
    @Override
    public CmsScreen createFromParcel(Parcel source) {
      return new CmsScreen(source);
    }

    @Override
    public CmsScreen[] newArray(int size) {
      return new CmsScreen[size];
    }
  };

  // Keeps only carousels whose height type is listed and tags their items with it
  public List<CmsCarousel> allCarousels(List<String> viewTypes) {
    // A new list, so the removals below leave each group's own carousel list untouched; the
    // carousel and item objects are shared, so the view type set on items shows through the groups
    // as well.
    List<CmsCarousel> carousels = new ArrayList<>();
    if (mCmsGroups != null) {
      for (CmsGroup i : mCmsGroups) {
        if (i.getCarousels() != null) {
          carousels.addAll(i.getCarousels());
        }
      }
    }

    for (Iterator<CmsCarousel> iterator = carousels.iterator();iterator.hasNext();){
      CmsCarousel carousel = iterator.next();
      // The height type is lower-cased before the lookup, so viewTypes entries must be lower case:
      // with ["portrait"] a "Portrait" carousel is kept, but with ["Portrait"] it is dropped. A
      // null height type is always dropped, and an empty viewTypes drops everything.
      if (carousel.getHeightType()!=null && viewTypes.contains(carousel.getHeightType().toLowerCase())) {
        if (carousel.getCmsCarouselItems() != null) {
          for (CmsCarouselItem item:carousel.getCmsCarouselItems()) {
            // Stores the height type in its original case, not the lowered one; CmsCarouselItem
            // compares it case-insensitively.
            item.setViewType(carousel.getHeightType());
          }
        }
      } else {
        // Removing through the iterator avoids the ConcurrentModificationException that calling
        // carousels.remove inside the loop would raise.
        iterator.remove();
      }
    }
    return carousels;
  }
}
