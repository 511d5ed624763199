/*
 * Holds a page of gallery assets and the server's page count, filled by Gson from the
 * SerializedName keys and passed between Android components as a Parcelable. Later pages are
 * folded in with merge, so one instance grows as paging goes on.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetGalleryResponse implements Parcelable {


    @SerializedName("assets")
    private List<AssetGalleryItem> assets;

    /**
     * The maximum number of pages available
     */
    @SerializedName("numberOfPages")
    private int maxNumberOfPages;

    public List<AssetGalleryItem> getAssets() {
        return assets;
    }

    /**
     * Takes the incoming page count as is. When both lists exist it appends the incoming assets to
     * this list; otherwise this object adopts the incoming list reference, null included, and
     * later merges add into that same list object.
     */
    public void merge(AssetGalleryResponse assetGalleryResponse) {
        this.maxNumberOfPages = assetGalleryResponse.maxNumberOfPages;
        if (this.assets != null && assetGalleryResponse.assets != null) {
            assets.addAll(assetGalleryResponse.assets);
        }else {
            this.assets = assetGalleryResponse.assets;
        }
    }

    public int getMaxNumberOfPages() {
        return maxNumberOfPages;
    }


    protected AssetGalleryResponse(Parcel in) {
        maxNumberOfPages = in.readInt();
        assets = in.createTypedArrayList(AssetGalleryItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxNumberOfPages);
        dest.writeTypedList(assets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssetGalleryResponse> CREATOR = new Creator<AssetGalleryResponse>() {
        @Override
        public AssetGalleryResponse createFromParcel(Parcel in) {
            return new AssetGalleryResponse(in);
        }

        @Override
        public AssetGalleryResponse[] newArray(int size) {
            return new AssetGalleryResponse[size];
        }
    };
}
