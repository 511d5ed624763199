/*
 * Immutable carousel entry holding an asset id, title, image URL and carousel type. Only the
 * keyart flag can change after construction; it is false until setKeyartUrl is called.
 */
package tv.accedo.telstratv.model.bo;

public class WishListCarouselItem {
	private final WishListCarousel.Type type;
	private final String mAssetId;
	private final String mTitle;
	private final String mImageUrl;
	private boolean isKeyartUrl;

	public WishListCarouselItem(WishListCarousel.Type type, String mAssetId, String mTitle, String mImageUrl) {
		this.type = type;
		this.mAssetId = mAssetId;
		this.mTitle = mTitle;
		this.mImageUrl = mImageUrl;
	}

	public WishListCarousel.Type getType() {
		return type;
	}

	public String getmAssetId() {
		return mAssetId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public boolean isKeyartUrl() {
		return isKeyartUrl;
	}

	public void setKeyartUrl(boolean keyartUrl) {
		isKeyartUrl = keyartUrl;
	}
}
