/*
 * An item for SearchCarouselUIItem, built by Gson from JSON or from a parcel, carrying a title,
 * tmsId, asset type and a list of images. The interface methods decide which image to show.
 * findProperImage picks an aspect ratio from the view type, and findProperImageByRatio selects a
 * poster or key art of that ratio. needToShowTitle and findProperImageUrl both build on that
 * choice.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetGalleryItem implements Parcelable, SearchCarouselUIItem {

    @SerializedName("title")
    private String title;

    @SerializedName("tmsId")
    private String tmsId;

    @SerializedName("assetType")
    private String assetType;

    @SerializedName("images")
    private List<UniversalAssetImage> images;

    public String getAssetType() {
        return assetType;
    }

    public UniversalAssetImage findProperImage() {
        // getViewType here always returns portrait, so this always asks for the 2:3 ratio.
        if (getViewType().equalsIgnoreCase("portrait")) {
        //poster
        return findProperImageByRatio("2:3");
        } else {
        //keyart
            return findProperImageByRatio("16:9");
        }
    }

    public UniversalAssetImage findProperImageByRatio(String ratio) {
        UniversalAssetImage keyArt = null;
        UniversalAssetImage posterArt = null;
        if (images != null) {
            // Later matches overwrite earlier ones, so the last key art and the last poster of the
            // ratio are kept; images of any other type are ignored.
            for (UniversalAssetImage img : images) {
                    if (img.getAspectRatio().equals(ratio) && img.getImageType() != null) {
                        switch (img.getImageType()) {
                            case KEY_ART:
                                keyArt = img;
                                break;
                            case POSTER:
                                posterArt = img;
                                break;
                    }
                }
            }
        }
        // A poster is preferred unless it is missing or has an empty url; in that case key art is
        // returned, which may be null. For example, a 2:3 poster with an empty url and a 2:3 key
        // art with a url gives the key art.
        return (posterArt == null || TextUtils.isEmpty(posterArt.getUrl())) ? keyArt : posterArt;
    }

    @Override
    public String getTmsId() {
        return tmsId;
    }

    @Override
    public boolean isMovie() {
        return "movie".equalsIgnoreCase(assetType);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean needToShowTitle() {
        UniversalAssetImage properImage = findProperImage();
        // True only when the chosen image is key art; a poster or no image gives false.
        return properImage != null && properImage.getImageType() == UniversalAssetImage.ImageType.KEY_ART;
    }

    @Override
    public String findProperImageUrl() {
        UniversalAssetImage properImage = findProperImage();
        // Returns an empty string when no image of the ratio exists.
        return properImage == null ? "" : properImage.getUrl();
    }

    @Override
    public AdResponse.AdBanner getBanner() {
        return null;
    }

    @Override
    public String getViewType() {
        return "portrait";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tmsId);
        dest.writeString(assetType);
        dest.writeTypedList(images);
    }

    protected AssetGalleryItem(Parcel in) {
        title = in.readString();
        tmsId = in.readString();
        assetType = in.readString();
        images = in.createTypedArrayList(UniversalAssetImage.CREATOR);
    }

    public static final Creator<AssetGalleryItem> CREATOR = new Creator<AssetGalleryItem>() {
        @Override
        public AssetGalleryItem createFromParcel(Parcel source) {
            return new AssetGalleryItem(source);
        }

        @Override
        public AssetGalleryItem[] newArray(int size) {
            return new AssetGalleryItem[size];
        }
    };
}
