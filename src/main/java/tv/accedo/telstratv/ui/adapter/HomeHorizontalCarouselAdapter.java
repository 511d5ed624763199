/*
 * Adapts search carousel items for a home page row and serves as an image preloader. The
 * constructor registers three view-holder helpers. It decides local_dfp mode from the first item,
 * which selects both the landscape helper variant and the poster height resource. It then fixes
 * mImageWidth and mImageHeight once from dimension resources and the type string. Preloading
 * reuses that single width for resize URLs and that size for requests, so it needs no view
 * measurement.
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
import tv.accedo.telstratv.ui.general.vhh.HomeCarouselItemLandscapeViewHolderHelper;
import tv.accedo.telstratv.ui.general.vhh.HomeHeroViewHolderHelper;
import tv.accedo.telstratv.ui.general.vhh.SearchCarouselViewHolderPortraitHelper;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ResourcesUtil;
import tv.accedo.telstratv.util.UIUtil;

/**
 * HomeHorizontalCarouselAdapter handles dynamic carousel implementation of Home landing page.
 */
public class HomeHorizontalCarouselAdapter extends GeneralRecyclerViewAdapter<SearchCarouselUIItem> implements RecyclerViewPreloader.Preloader<String> {

    /**
     * Dimension that can be reused, to avoid drawing twice.
     */
    private int mImageWidth, mImageHeight;
    /**
     * See {@link RequestManager}
     */
    protected RequestManager requestManager;
    /**
     * See {@link RecyclerViewPreloader.PreloaderReadyListener}
     */
    protected RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;


    /**
     * Class constructor to set the list of data to the adapter
     *
     * @param data The {@link SearchCarouselUIItem} data that would render the content
     */
    public HomeHorizontalCarouselAdapter(Context context, List<SearchCarouselUIItem> data, String type) {
        super(data);
        addItemStyles(new HomeHeroViewHolderHelper(null));

        // Only the first item's view type, compared case-insensitively, decides local_dfp mode for
        // the whole carousel. Empty data yields false.
        boolean isLocalDfp = !data.isEmpty() && "local_dfp".equalsIgnoreCase(data.get(0).getViewType());
        addItemStyles(new HomeCarouselItemLandscapeViewHolderHelper(isLocalDfp));

        // Local DFP rows use the banner height, and other rows use the portrait poster height.
        int posterHeightResId = isLocalDfp ? R.dimen.list_item_horizontal_banner_height :  R.dimen.list_item_horizontal_portrait_poster_height;
        addItemStyles(new SearchCarouselViewHolderPortraitHelper(posterHeightResId));

        mImageHeight = UIUtil.getDimension(context, posterHeightResId);
        float ratio = ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_poster_aspect_ratio);
        // A null type, or any type other than LANDSCAPE in any letter case, keeps the poster
        // aspect ratio.
        if (SearchCarouselUIItem.Type.LANDSCAPE.name().equalsIgnoreCase(type))
            ratio = ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_sport_aspect_ratio);
        // For example, a height of 300 px and a ratio of 1.5 give a width of 450.
        mImageWidth = (int) (mImageHeight * ratio);
        // Uses the given context directly, so Glide requests follow that context's lifecycle.
        requestManager = Glide.with(context);
    }

    @Override
    public boolean isReady() {
        // Ready once any items exist, because the size is already known from construction.
        return getItemCount() > 0;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener listener) {
        this.preloaderReadyListener = listener;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        String url = getImageUrlToPreload(position);
        // Returns an empty list, never null, when there is no URL or nothing can be preloaded.
        if (TextUtils.isEmpty(url))
            return Collections.emptyList();
        // A width of 0 from the resources disables preloading.
        if (mImageWidth > 0 && position < data.size())
            return Arrays.asList(ImageUtil.getResizeUrl(url, mImageWidth));

        return Collections.emptyList();
    }

    private String getImageUrlToPreload(int position) {
        // Positions beyond the data return an empty string, which the caller treats as nothing to
        // preload.
        if (data != null && position < data.size()) {
            SearchCarouselUIItem item = data.get(position);
            return item.findProperImageUrl();
        }
        return "";
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String url) {
        return requestManager
            .load(url)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        // Builds a new array each call from the constructor's fixed size, ignoring its arguments.
        return new int[]{mImageWidth, mImageHeight};
    }
}
