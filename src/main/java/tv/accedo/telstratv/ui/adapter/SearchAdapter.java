/*
 * Binds search result items into poster rows and supplies the same image URLs to the RecyclerView
 * preloader. The first poster view to be measured fixes one shared size. Both bind and the preload
 * methods use that size to build resized URLs and request sizes, so until it exists isReady
 * reports false and getPreloadItems returns nothing. When the size is first captured, the
 * registered ready listener is told that preloading can start. Images load through a Glide request
 * manager created from the application context.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchResultItem;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

public class SearchAdapter extends BaseAdapter<SearchResultItem>
		implements RecyclerViewPreloader.Preloader<String> {
	/**
	 * Built from the application context, so Glide loads here follow the application lifecycle,
	 * not an activity's.
	 */
	private RequestManager requestManager;

	/**
	 * Called at most once, at the moment the poster size is first captured in bind.
	 */
	private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;
	// Poster size taken from the first measured item view
	private int[] stolenSize;

	public SearchAdapter(Context context, AdapterListener adapterListener,
			@LayoutRes int resourceId) {
		super(context, adapterListener, resourceId);
		requestManager = Glide.with(context.getApplicationContext());
	}

	/**
	 * Title and year/type are set only when the layout has those views; image work waits until the
	 * poster view has a measured size.
	 */
	@Override
	protected void bind(SimpleViewHolder holder,
			int position, final SearchResultItem item) {
		final SearchViewHolder viewHolder = (SearchViewHolder) holder;
		if (viewHolder.textViewTitle != null) {
			viewHolder.textViewTitle.setText(item.getTitle());
		}

		if (viewHolder.yearAndType != null) {
			viewHolder.yearAndType.setText(item.getYearAndType());
		}

		ViewUtil.postOnSizeKnown(holder.imageViewPoster,
				new ViewUtil.ViewCallback() {
					@Override
					public void onViewCallback(View view) {
						// Only the first measurement is kept, and every later row reuses it. If no
						// listener is registered at that moment, the notification is not sent
						// again, though isReady still reports true.
						if (stolenSize == null) {
							stolenSize = new int[] {
									view.getMeasuredWidth(),
									view.getMeasuredHeight() };
							if (preloaderReadyListener != null) {
								preloaderReadyListener
										.onPreloaderReady();
							}
						}
						if (item != null) {
							UniversalAssetImage image = ImageUtil
									.findBestSearchResultImage(
											item.getImages());
							// The URL is resized by width only, from the captured size. For
							// example, a poster measured 200 px wide requests a 200 px version.
							// With no suitable image, the empty string is passed to Glide.
							String imageUrl = image == null ?
									"" : ImageUtil.getResizeUrl(
											image.getUrl(), stolenSize[0]);
							// SOURCE caches only the original download on disk, not transformed
							// results.
							requestManager
									.load(imageUrl)
									.diskCacheStrategy(
											DiskCacheStrategy.SOURCE)
									.into((ImageView) view);
							// The overlay title is hidden only for POSTER-type images, so other
							// artwork, or no image at all, still shows the title text.
							if (viewHolder.titleOverlay != null) {
								if (image != null
										&& image.getImageType() ==
										UniversalAssetImage.ImageType.POSTER) {
									viewHolder.titleOverlay.setVisibility(View.GONE);
								} else {
									viewHolder.titleOverlay.setVisibility(View.VISIBLE);
									viewHolder.titleOverlay.setText(item.getTitle());
								}
							}
						}
					}
				});
	}

	@Override
	public boolean isReady() {
		return stolenSize != null;
	}

	@Override
	public void setPreloaderReadyListener(
			RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
		this.preloaderReadyListener = preloaderReadyListener;
	}

	/**
	 * Returns zero or one URL, built the same way as in bind. The list is empty when there is no
	 * image or the size is not yet captured.
	 */
	@Override
	public List<String> getPreloadItems(int position) {
		List<String> imageUrls = new LinkedList<String>();
		SearchResultItem item = (SearchResultItem) getItem(position);
		UniversalAssetImage image = ImageUtil
				.findBestSearchResultImage(item.getImages());
		if (image != null && stolenSize != null) {
			imageUrls.add(ImageUtil.getResizeUrl(
					image.getUrl(), stolenSize[0]));
		}
		return imageUrls;
	}

	@Override
	public GenericRequestBuilder getPreloadRequestBuilder(String item) {
		return requestManager.load(item).fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
	}

	/**
	 * Null until the first poster has been measured.
	 */
	@Override
	public int[] getPreloadSize(String item, int adapterPosition,
			int perItemPosition) {
		return stolenSize;
	}

	@Override
	public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent,
			int viewType) {
		View itemView = inflater.inflate(resourceId, parent, false);
		return new SearchViewHolder(itemView, this);
	}

	/**
	 * Either extra view may be null when the inflated layout lacks it, which bind checks before
	 * use.
	 */
	protected class SearchViewHolder extends SimpleViewHolder {
		TextView yearAndType;
		TextView titleOverlay;

		public SearchViewHolder(View itemView, BaseAdapter adapter) {
			super(itemView, adapter);
			yearAndType = (TextView) itemView.findViewById(R.id.yearAndType);
			titleOverlay = (TextView) itemView.findViewById(R.id.titleOverlay);
		}
	}
}
