/*
 * Immutable entry for a saved list, built once from its asset id, title, image URL, asset type and
 * image category. Asset type and image category come back as empty strings when null, while the
 * other getters return their values unchanged, null included.
 */
package tv.accedo.telstratv.model;

public class MyListItem {
    private final String mAssetId;
    private final String mTitle;
    private final String mImageUrl;
    private final String mAssetType;
    private final String mImageCategory;

    public MyListItem(String assetId, String title, String imageUrl, String assetType, String imageCategory) {
        mAssetId = assetId;
        mTitle = title;
        mImageUrl = imageUrl;
        mAssetType = assetType;
        mImageCategory = imageCategory;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAssetType() {
        return (mAssetType == null) ? "" : mAssetType;
    }

    public String getImageCategory() {
        return (mImageCategory == null) ? "" : mImageCategory;
    }
}
