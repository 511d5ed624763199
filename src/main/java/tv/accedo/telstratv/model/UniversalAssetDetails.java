/*
 * Wraps the list of assets from an asset details reply and lets callers fetch one by asset type.
 * It is parsed from JSON by Gson and can be passed through a Parcel, where the list is written
 * whole and rebuilt with UniversalAsset.CREATOR.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POJO for the AssetDetails. It consists of all the details of the Asset
 */
public class UniversalAssetDetails implements Parcelable {

    public static final String ASSET_TYPE_MOVIE = "MOVIE";
    public static final String ASSET_TYPE_SERIES = "SERIES";
    public static final String ASSET_TYPE_EVENTS = "EVENTS";

    @SerializedName("assets")
    private List<UniversalAsset> assets;

    /**
     * The match ignores case, so "movie" finds an asset typed ASSET_TYPE_MOVIE. Returns the first
     * match, or null when the list is null or nothing matches. getAssetType never returns null, so
     * an asset without a type cannot make this throw.
     */
    public UniversalAsset getAssetByType(String type) {
        if (assets == null) {
            return null;
        }

        for (UniversalAsset asset : assets) {
            if (asset.getAssetType().equalsIgnoreCase(type)) {
                return asset;
            }
        }

        return null;
    }

    public List<UniversalAsset> getAssets() {
        return assets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.assets);
    }

    protected UniversalAssetDetails(Parcel in) {
        this.assets = in.createTypedArrayList(UniversalAsset.CREATOR);
    }

    public static final Creator<UniversalAssetDetails> CREATOR = new Creator<UniversalAssetDetails>() {
        @Override
        public UniversalAssetDetails createFromParcel(Parcel source) {
            return new UniversalAssetDetails(source);
        }

        @Override
        public UniversalAssetDetails[] newArray(int size) {
            return new UniversalAssetDetails[size];
        }
    };
}
