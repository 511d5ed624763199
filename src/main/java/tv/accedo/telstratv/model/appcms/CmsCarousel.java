/*
 * Holds one carousel from the CMS layout, filled by Gson from the fields marked Expose, and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * the same ten fields in the same order, so a new field has to go into both at the same position.
 * The ad banner is kept apart from that data: it arrives through setAdBanner and is exposed as the
 * BannerProvider banner. getViewType hands out the height type, the same value CmsScreen filters
 * carousels on and copies into each item.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.BannerProvider;

public class CmsCarousel implements Parcelable, BannerProvider {
  @Expose
  @SerializedName("heightType")
  private String heightType;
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
  @SerializedName("type")
  private String type;
  @Expose
  @SerializedName("displayType")
  private String displayType;
  @Expose
  @SerializedName("showProviderLogo")
  private Boolean showProviderLogo;
  @Expose
  @SerializedName("items")
  private List<CmsCarouselItem> mCmsCarouselItems = null;
  @Expose
  @SerializedName("onClick")
  private String onClick;
  @Expose
  @SerializedName("href")
  private String href;
  /**
   * Has no Expose annotation and is not written to the parcel, so it holds only what setAdBanner
   * gives it; a copy rebuilt from a parcel has a null banner.
   */
  private AdResponse.AdBanner adBanner;

  public CmsCarousel() {
  }

  public AdResponse.AdBanner getAdBanner() {
    return adBanner;
  }

  public void setAdBanner(AdResponse.AdBanner adBanner) {
    this.adBanner = adBanner;
  }

  public String getHeightType() {
    return heightType;
  }

  public void setHeightType(String heightType) {
    this.heightType = heightType;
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

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDisplayType() {
    return displayType;
  }

  public void setDisplayType(String displayType) {
    this.displayType = displayType;
  }

  public Boolean getShowProviderLogo() {
    return showProviderLogo;
  }

  public void setShowProviderLogo(Boolean showProviderLogo) {
    this.showProviderLogo = showProviderLogo;
  }

  public List<CmsCarouselItem> getCmsCarouselItems() {
    return mCmsCarouselItems;
  }

  public void setCmsCarouselItems(List<CmsCarouselItem> mCmsCarouselItems) {
    this.mCmsCarouselItems = mCmsCarouselItems;
  }

  public String getOnClick() {
    return onClick;
  }

  public void setOnClick(String onClick) {
    this.onClick = onClick;
  }

  public String getHref() {
    return href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(heightType);
    dest.writeValue(display);
    dest.writeValue(alias);
    dest.writeValue(id);
    dest.writeValue(type);
    dest.writeValue(displayType);
    dest.writeValue(showProviderLogo);
    // Paired with createTypedArrayList(CmsCarouselItem.CREATOR) in the constructor; a typed list
    // stores no class names, so both sides must agree on the element class.
    dest.writeTypedList(mCmsCarouselItems);
    dest.writeValue(onClick);
    dest.writeValue(href);
  }

  /**
   * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field and
   * break the casts.
   */
  protected CmsCarousel(Parcel in) {
    this.heightType = (String) in.readValue(String.class.getClassLoader());
    this.display = (String) in.readValue(String.class.getClassLoader());
    this.alias = (String) in.readValue(String.class.getClassLoader());
    this.id = (String) in.readValue(String.class.getClassLoader());
    this.type = (String) in.readValue(String.class.getClassLoader());
    this.displayType = (String) in.readValue(String.class.getClassLoader());
    this.showProviderLogo = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.mCmsCarouselItems = in.createTypedArrayList(CmsCarouselItem.CREATOR);
    this.onClick = (String) in.readValue(String.class.getClassLoader());
    this.href = (String) in.readValue(String.class.getClassLoader());
  }

  public static final Parcelable.Creator<CmsCarousel> CREATOR = new Parcelable.Creator<CmsCarousel>() {
    @Override
    public CmsCarousel createFromParcel(Parcel source) {
      return new CmsCarousel(source);
    }

    @Override
    public CmsCarousel[] newArray(int size) {
      return new CmsCarousel[size];
    }
  };

  @Override
  public AdResponse.AdBanner getBanner() {
    return adBanner;
  }

  @Override
  public String getViewType() {
    // Returns the height type as stored, without lower-casing, so "Portrait" stays "Portrait".
    return getHeightType();
  }
}
