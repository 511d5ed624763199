/*
 * Shows a horizontal carousel of search landing items in portrait or landscape item styles and
 * also serves Glide preloading. The image size is fixed in the constructor. Height comes from a
 * dimension resource, and width is height times an aspect ratio that depends on whether the type
 * string names LANDSCAPE. The preload methods reuse this one size, so every position is preloaded
 * at the same dimensions.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.SearchCarouselViewHolderLandscapeHelper;
import tv.accedo.telstratv.ui.general.vhh.SearchCarouselViewHolderPortraitHelper;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ResourcesUtil;
import tv.accedo.telstratv.util.UIUtil;

public class SearchLandingHorizontalCarouselAdapter extends GeneralRecyclerViewAdapter<SearchCarouselUIItem> implements RecyclerViewPreloader.Preloader<String> {

	protected RequestManager requestManager;
	private int mImageHeight;
	private int mImageWidth;
	protected RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;

	public SearchLandingHorizontalCarouselAdapter(Context context, List<SearchCarouselUIItem> data, String type) {
		super(data);
		addItemStyles(new SearchCarouselViewHolderPortraitHelper());
		addItemStyles(new SearchCarouselViewHolderLandscapeHelper());
			// For example, a 300 px height with ratio 0.7 gives a width of 210, since the cast
			// truncates.
			mImageHeight = UIUtil.getDimension(context,
					R.dimen.list_item_horizontal_portrait_poster_height);
			float ratio = ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_poster_aspect_ratio);
			// Compared case-insensitively against the enum constant's name.
			if(SearchCarouselUIItem.Type.LANDSCAPE.name().equalsIgnoreCase(type)){
				ratio = ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_sport_aspect_ratio);
			}
			mImageWidth = (int) (mImageHeight * ratio);
			requestManager = Glide.with(context);
	}

	/**
	 * The size is known from construction, so the adapter is ready as soon as it holds any items.
	 */
	@Override public boolean isReady() {
		return getItemCount() > 0;
	}

	@Override public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
		this.preloaderReadyListener = preloaderReadyListener;
	}

	@Override public List<String> getPreloadItems(int position) {
		String urlToPreload = getImageUrlToPreload(position);
		// Returns an empty list when there is no URL, when the width is 0 or less, or when the
		// position is past the data.
		if (!TextUtils.isEmpty(urlToPreload) && mImageWidth > 0 && position < data.size()) {
			return Arrays.asList(ImageUtil.getResizeUrl(urlToPreload, mImageWidth));
		} else
			return Collections.emptyList();
	}

	/**
	 * Returns "" for null data or an out-of-range position.
	 */
	private String getImageUrlToPreload(int position) {
		return data != null && position < data.size() ?
				data.get(position).findProperImageUrl() : "";
	}

	@Override public GenericRequestBuilder getPreloadRequestBuilder(String urlToPreload) {
		return requestManager
				.load(urlToPreload)
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	/**
	 * A new array is returned on each call.
	 */
	@Override public int[] getPreloadSize(String url, int adapterPosition, int perItemPosition) {
		return new int[]{mImageWidth, mImageHeight};
	}
}
