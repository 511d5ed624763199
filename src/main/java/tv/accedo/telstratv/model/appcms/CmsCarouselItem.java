/*
 * Models one tile in a carousel, filled by Gson and parcelled like CmsCarousel, and answers the
 * SearchCarouselUIItem questions a screen asks when drawing it. Its view type is not in the JSON:
 * CmsScreen.allCarousels copies the parent carousel's height type into it. findProperImage uses
 * that view type to pick a 2:3 or 16:9 image, and that choice drives both the image URL and
 * whether a title is shown. Deeplinks are kept as a list and looked up by device type, and the
 * purchase info and ad banner are set from outside.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.model.bo.PurchaseInfo;

public class CmsCarouselItem implements Parcelable, SearchCarouselUIItem {

  /**
   * Set by CmsScreen.allCarousels, not by Gson; while it is null, findProperImage falls back to
   * 16:9.
   */
  private String viewType;
  /**
   * Not written to the parcel, so it comes back null on a copy rebuilt from one.
   */
  private PurchaseInfo purchaseInfo;

  public CmsCarouselItem() {

  }

  @Expose
  @SerializedName("id")
  private String id;
  @Expose
  @SerializedName("displays")
  private List<String> displays = null;
  @Expose
  @SerializedName("alias")
  private String alias;
  @Expose
  @SerializedName("referenceId")
  private String referenceId;
  @Expose
  @SerializedName("referenceType")
  private String referenceType;
  @Expose
  @SerializedName("deeplink")
  private String deeplink;
  @Expose
  @SerializedName("deeplinks")
  private List<CmsDeeplink> mCmsDeeplinks = null;
  /**
   * Has no Expose annotation and is not parcelled; it holds only what setAdBanner gives it.
   */
  private AdResponse.AdBanner adBanner;
  @Expose
  @SerializedName("providerInfo")
  private CmsCarouselItemProviderInfo mCmsCarouselItemProviderInfo;
  @Expose
  @SerializedName("images")
  private List<CmsImage> mCmsImages = null;
  @Expose
  @SerializedName("onClick")
  private String onClick;
  @Expose
  @SerializedName("contentType")
  private String contentType;
  @Expose
  @SerializedName("currentProgramStartTime")
  private Integer currentProgramStartTime;
  @Expose
  @SerializedName("currentProgramTitle")
  private Object currentProgramTitle;
  @Expose
  @SerializedName("nextProgramTitle")
  private Object nextProgramTitle;
  @Expose
  @SerializedName("nextProgramStartTime")
  private Integer nextProgramStartTime;

  @Override
  public String getViewType() {
    return viewType;
  }

  public void setViewType(String viewType) {
    this.viewType = viewType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeStringList(displays);
    dest.writeValue(alias);
    dest.writeValue(referenceId);
    dest.writeValue(referenceType);
    dest.writeValue(deeplink);
    dest.writeTypedList(mCmsDeeplinks);
    dest.writeValue(mCmsCarouselItemProviderInfo);
    dest.writeTypedList(mCmsImages);
    dest.writeValue(onClick);
    dest.writeValue(contentType);
    dest.writeValue(currentProgramStartTime);
    dest.writeValue(currentProgramTitle);
    dest.writeValue(nextProgramTitle);
    dest.writeValue(nextProgramStartTime);
    // viewType is written last and read last in the constructor, and the two must stay in step.
    dest.writeValue(viewType);
  }

  /**
   * Mirrors writeToParcel field for field; purchaseInfo and adBanner stay null here because they
   * were never written.
   */
  protected CmsCarouselItem(Parcel in) {
    this.id = (String) in.readValue(String.class.getClassLoader());
    this.displays = in.createStringArrayList();
    this.alias = (String) in.readValue(String.class.getClassLoader());
    this.referenceId = (String) in.readValue(String.class.getClassLoader());
    this.referenceType = (String) in.readValue(String.class.getClassLoader());
    this.deeplink = (String) in.readValue(String.class.getClassLoader());
    this.mCmsDeeplinks = in.createTypedArrayList(CmsDeeplink.CREATOR);
    this.mCmsCarouselItemProviderInfo = (CmsCarouselItemProviderInfo) in.readValue(CmsCarouselItemProviderInfo.class.getClassLoader());
    this.mCmsImages = in.createTypedArrayList(CmsImage.CREATOR);
    this.onClick = (String) in.readValue(String.class.getClassLoader());
    this.contentType = (String) in.readValue(String.class.getClassLoader());
    this.currentProgramStartTime = (Integer) in.readValue(Integer.class.getClassLoader());
    this.currentProgramTitle = in.readValue(Object.class.getClassLoader());
    this.nextProgramTitle = in.readValue(Object.class.getClassLoader());
    this.nextProgramStartTime = (Integer) in.readValue(Integer.class.getClassLoader());
    this.viewType = (String) in.readValue(String.class.getClassLoader());
  }

  public static final Parcelable.Creator<CmsCarouselItem> CREATOR = new Parcelable.Creator<CmsCarouselItem>() {
    @Override
    public CmsCarouselItem createFromParcel(Parcel source) {
      return new CmsCarouselItem(source);
    }

    @Override
    public CmsCarouselItem[] newArray(int size) {
      return new CmsCarouselItem[size];
    }
  };

  @Override
  public boolean isMovie() {
    // Null-safe and case-insensitive: "Movie" or "MOVIE" give true, and a null content type gives
    // false.
    return contentType != null && contentType.equalsIgnoreCase("movie");
  }

  @Override
  public String getTitle() {
    // Uses only the first display string, so ["Title", "Subtitle"] gives "Title"; a null or empty
    // list gives "" rather than null.
    return displays != null && !displays.isEmpty() ? displays.get(0) : "";
  }

  @Override
  public boolean needToShowTitle() {
    // True only when the picked image is key art, which happens when no poster of the right ratio
    // has a non-empty URL; a usable poster, or no image at all, gives false.
    CmsImage image = findProperImage();
    return image != null && image.getImageType() == UniversalAssetImage.ImageType.KEY_ART;
  }

  @Override
  public String getTmsId() {
    return referenceId;
  }

  @Override
  public String findProperImageUrl() {
    CmsImage image = findProperImage();

    // Returns an empty string rather than null when no image fits; the URL of a found image is
    // passed on as it is.
    return image == null ? "" : image.getUrl();
  }

  public CmsImage findProperImage() {
    // Case-insensitive, so a "Portrait" copied in by allCarousels matches; any other value, null
    // included, selects 16:9.
    if ("portrait".equalsIgnoreCase(getViewType())){
      return findProperImageByRatio("2:3");
    }else {
      return findProperImageByRatio("16:9");
    }
  }

  /**
   * Scans every image whose ratio string equals the expected one exactly, and a later match
   * replaces an earlier one, so the last poster and the last key art are kept. Images of any other
   * type, or with no type, are ignored. With [poster 2:3 and an empty URL, key art 2:3] and "2:3",
   * the poster has no URL, so the key art is returned. Returns null when the list is null or
   * nothing matches.
   */
  public CmsImage findProperImageByRatio(String expectedRatio) {
    if (mCmsImages == null) return null;
    CmsImage poster = null;
    CmsImage keyArt = null;
    for (CmsImage i : mCmsImages) {
      if (i.getAspectRatio().equals(expectedRatio) && i.getImageType() != null && i.getImageType() == UniversalAssetImage.ImageType.POSTER) {
        poster = i;
      } else if (i.getAspectRatio().equals(expectedRatio) && i.getImageType() != null && i.getImageType() == UniversalAssetImage.ImageType.KEY_ART) {
        keyArt = i;
      }
    }
    // A poster with a URL wins over key art
    if(poster != null && !TextUtils.isEmpty(poster.getUrl())) {
      return poster;
    }
    return keyArt;
  }

  /**
   * Returns the first deeplink whose device type is "ANDROID" in any letter case, or null when the
   * list is null or holds none.
   */
  public CmsDeeplink findAndroidDeeplink() {
    if (mCmsDeeplinks != null) {
      for (CmsDeeplink d : mCmsDeeplinks) {
        if ("ANDROID".equalsIgnoreCase(d.getDeviceType())) {
          return d;
        }
      }
    }

    return null;
  }

  /**
   * Same first-match scan as findAndroidDeeplink, but for the device type "TTV" in any letter
   * case.
   */
  public CmsDeeplink findRokuDeeplink() {
    if (mCmsDeeplinks != null) {
      for (CmsDeeplink d : mCmsDeeplinks) {
        if ("TTV".equalsIgnoreCase(d.getDeviceType())) {
          return d;
        }
      }
    }

    return null;
  }

  @Override
  public AdResponse.AdBanner getBanner() {
    return adBanner;
  }

  public PurchaseInfo getPurchaseInfo() {
    return purchaseInfo;
  }

  public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
    this.purchaseInfo = purchaseInfo;
  }

  public String getProviderName() {
    // Returns an empty string when no provider info was sent; otherwise it returns the name as
    // given, which may itself be null.
    return mCmsCarouselItemProviderInfo == null ? "" : mCmsCarouselItemProviderInfo.getName();
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<String> getDisplays() {
    return displays;
  }

  public void setDisplays(List<String> displays) {
    this.displays = displays;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public String getReferenceType() {
    return referenceType;
  }

  public void setReferenceType(String referenceType) {
    this.referenceType = referenceType;
  }

  public String getDeeplink() {
    return deeplink;
  }

  public void setDeeplink(String deeplink) {
    this.deeplink = deeplink;
  }

  public List<CmsDeeplink> getCmsDeeplinks() {
    return mCmsDeeplinks;
  }

  public void setCmsDeeplinks(List<CmsDeeplink> mCmsDeeplinks) {
    this.mCmsDeeplinks = mCmsDeeplinks;
  }

  public AdResponse.AdBanner getAdBanner() {
    return adBanner;
  }

  public void setAdBanner(AdResponse.AdBanner adBanner) {
    this.adBanner = adBanner;
  }

  public CmsCarouselItemProviderInfo getCmsCarouselItemProviderInfo() {
    return mCmsCarouselItemProviderInfo;
  }

  public void setCmsCarouselItemProviderInfo(CmsCarouselItemProviderInfo mCmsCarouselItemProviderInfo) {
    this.mCmsCarouselItemProviderInfo = mCmsCarouselItemProviderInfo;
  }

  public List<CmsImage> getCmsImages() {
    return mCmsImages;
  }

  public void setCmsImages(List<CmsImage> mCmsImages) {
    this.mCmsImages = mCmsImages;
  }

  public String getOnClick() {
    return onClick;
  }

  public void setOnClick(String onClick) {
    this.onClick = onClick;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public Integer getCurrentProgramStartTime() {
    return currentProgramStartTime;
  }

  public void setCurrentProgramStartTime(Integer currentProgramStartTime) {
    this.currentProgramStartTime = currentProgramStartTime;
  }

  public Object getCurrentProgramTitle() {
    return currentProgramTitle;
  }

  public void setCurrentProgramTitle(Object currentProgramTitle) {
    this.currentProgramTitle = currentProgramTitle;
  }

  public Object getNextProgramTitle() {
    return nextProgramTitle;
  }

  public void setNextProgramTitle(Object nextProgramTitle) {
    this.nextProgramTitle = nextProgramTitle;
  }

  public Integer getNextProgramStartTime() {
    return nextProgramStartTime;
  }

  public void setNextProgramStartTime(Integer nextProgramStartTime) {
    this.nextProgramStartTime = nextProgramStartTime;
  }

}
