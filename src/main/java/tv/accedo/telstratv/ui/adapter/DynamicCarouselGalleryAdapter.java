/*
 * Shows carousel items in a horizontal gallery, loading each poster after its view is measured. A
 * flag set through swapItems picks the portrait or landscape poster variant for every item. The
 * same flag drives both the live loads in bind and the preload URLs. The first measured poster
 * size is kept once in stolenSize: it turns isReady true, fires the ready listener a single time,
 * and supplies the width for preload resize URLs and the size for preload requests. Until then,
 * getPreloadItems returns null.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.model.DynamicCarouselItem;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

/**
 * {@link BaseAdapter} for handling dynamic carousel implementation.
 */
public class DynamicCarouselGalleryAdapter extends BaseAdapter<DynamicCarouselItem> implements RecyclerViewPreloader.Preloader<String>{


    /**
     * Flag to determine if extracted poster is portrait one or not.
     * */
    private boolean isHeightTypePortrait = false;

    /**
     * Dimension that can be reused, to avoid drawing twice.
     * */
    private int stolenSize[];

    /**
     * See {@link RequestManager}
     * */
    private RequestManager requestManager;

    /**
     * See {@link RecyclerViewPreloader.PreloaderReadyListener}
     * */
    private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;

    /**
     * Glide is bound to the application context, so requests are not tied to the lifecycle of the
     * given Context.
     */
    public DynamicCarouselGalleryAdapter(Context context, @Nullable AdapterListener listener, @LayoutRes int resourceId) {
        super(context, listener, resourceId);

        requestManager = Glide.with(context.getApplicationContext());
    }

    /** Push new list of items with item's height type determination */
    public void swapItems(boolean isHeightTypePortrait, List<DynamicCarouselItem> data) {
        // The flag is stored before the base swap so that binds and preload URLs for the new data
        // already pick the matching poster orientation.
        this.isHeightTypePortrait = isHeightTypePortrait;
        super.swapItems(data);
    }

    @Override
    protected void bind(final SimpleViewHolder holder, int i, final DynamicCarouselItem item){
        if(holder.textViewTitle != null)
            holder.textViewTitle.setText(item.getTitle());

        //load poster image
        ViewUtil.postOnSizeKnown(holder.imageViewPoster, new ViewUtil.ViewCallback() {
            @Override
            public void onViewCallback(View targetView) {
                // Only the first measured poster fills the shared size, so the ready listener
                // fires at most once and all preloads assume that first poster's dimensions.
                if(stolenSize == null) {
                    //put in array of integer dimension value
                    stolenSize = new int[]{targetView.getMeasuredWidth(), targetView.getMeasuredHeight()};

                    //notify listener that size is got
                    if(preloaderReadyListener != null)
                        preloaderReadyListener.onPreloaderReady();
                }

                if(item != null) {
                    // The live load sizes the URL by this view's measured width. The preload path
                    // uses stolenSize[0], and the two URLs match when the widths agree.
                    final String url = ImageUtil.getResizeUrl(item.getPoster(isHeightTypePortrait), targetView.getMeasuredWidth());
                    requestManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) targetView);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return stolenSize != null;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        this.preloaderReadyListener = preloaderReadyListener;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        DynamicCarouselItem item = getItem(position);
        // Yields null when the item is missing or no poster has been measured yet.
        if(item != null && stolenSize != null)
            return Arrays.asList(ImageUtil.getResizeUrl(item.getPoster(isHeightTypePortrait), stolenSize[0]));
        return null;
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String url) {
        return requestManager.load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String url, int itemFirstImageX, int itemFirstImageY) {
        // Returns the shared array, which is null until the first poster is measured.
        return stolenSize;
    }

    @Override
    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int position) {
        // The layout is fixed by the constructor's resourceId for every position.
        View view = inflater.inflate(resourceId, parent, false);
        return new SimpleViewHolder(view, this);
    }
}
