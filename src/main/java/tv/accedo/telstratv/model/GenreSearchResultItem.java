/*
 * One group of genre search results (an asset type, its stated asset count and the assets
 * themselves), filled by Gson and sent between components as a Parcelable. The constructor reads
 * type, count, then the asset list in the order writeToParcel writes them, using
 * SearchAssetGalleryItem's CREATOR for the list.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenreSearchResultItem implements Parcelable {
    @SerializedName("assetType")
    private String assetType;
    /**
     * The count comes from the reply and is not derived from assets, so it can differ from
     * assets.size().
     */
    @SerializedName("numOfAssets")
    private int numOfAssets;
    @SerializedName("assets")
    private List<SearchAssetGalleryItem> assets;

    public String getAssetType() {
        return assetType == null ? "" : assetType;
    }

    public int getNumOfAssets() {
        return numOfAssets;
    }

    public List<SearchAssetGalleryItem> getAssets() {
        return assets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assetType);
        dest.writeInt(this.numOfAssets);
        // A null list is written as a length of -1 and read back by createTypedArrayList as null,
        // so null survives the round trip.
        dest.writeTypedList(this.assets);
    }

    protected GenreSearchResultItem(Parcel in) {
        this.assetType = in.readString();
        this.numOfAssets = in.readInt();
        this.assets = in.createTypedArrayList(SearchAssetGalleryItem.CREATOR);
    }

    public static final Creator<GenreSearchResultItem> CREATOR = new Creator<GenreSearchResultItem>() {
        @Override
        public GenreSearchResultItem createFromParcel(Parcel source) {
            return new GenreSearchResultItem(source);
        }

        @Override
        public GenreSearchResultItem[] newArray(int size) {
            return new GenreSearchResultItem[size];
        }
    };
}
