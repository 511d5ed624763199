/*
 * Binds carousel items into a horizontally scrolling list and loads each poster through Glide only
 * after the poster view has been measured. The first measured poster size is stored once in
 * stolenSize and shared with the preloader. Until it exists, isReady is false and getPreloadItems
 * returns null. When it is first captured, the registered ready listener is told, and preloading
 * then builds its resize URLs from the same width and its requests from the same size.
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

import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

/**
 * {@link BaseAdapter} for displaying {@link CmsCarouselItem} target on horizontal scrolling gallery.
 */
public class CmsCarouselGalleryAdapter extends BaseAdapter<CmsCarouselItem> implements RecyclerViewPreloader.Preloader<String> {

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
     * Glide is bound to the application context, so image requests follow the application's
     * lifecycle rather than that of the Context passed in.
     */
    public CmsCarouselGalleryAdapter(Context context, @Nullable AdapterListener listener, @LayoutRes int resourceId) {
        super(context, listener, resourceId);
        requestManager = Glide.with(context.getApplicationContext());
    }

    @Override
    protected void bind(final SimpleViewHolder holder, int i, final CmsCarouselItem item){
        if(holder.textViewTitle != null)
            holder.textViewTitle.setText(item.getTitle());

        //load poster image
        ViewUtil.postOnSizeKnown(holder.imageViewPoster, new ViewUtil.ViewCallback() {
            @Override
            public void onViewCallback(View targetView) {
                // Only the first measured poster sets the shared size, and later binds reuse it.
                // Every preload therefore assumes all posters match the first one's dimensions,
                // and the listener is notified at most once per adapter.
                if(stolenSize == null) {
                    //put in array of integer dimension value
                    stolenSize = new int[]{targetView.getMeasuredWidth(), targetView.getMeasuredHeight()};

                    //notify listener that size is got
                    if(preloaderReadyListener != null)
                        preloaderReadyListener.onPreloaderReady();
                }

                if(item != null) {
                    // The live load resizes to the view's current measured width, while preloads
                    // use stolenSize[0]. When the two widths are equal, both build the same URL
                    // string.
                    final String url = ImageUtil.getResizeUrl(item.findProperImageUrl(), targetView.getMeasuredWidth());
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
        CmsCarouselItem item = getItem(position);
        // Returns null, not an empty list, when the item is missing or no poster has been measured
        // yet.
        if(item != null && stolenSize != null)
            return Arrays.asList(ImageUtil.getResizeUrl(item.findProperImageUrl(), stolenSize[0]));
        return null;
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String url) {
        return requestManager.load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String url, int itemFirstImageX, int itemFirstImageY) {
        // Returns the shared array itself, which is null before the first measurement.
        return stolenSize;
    }

    @Override
    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int position) {
        // The layout always comes from the constructor's resourceId, and position plays no part in
        // choosing it.
        View view = inflater.inflate(resourceId, parent, false);
        return new SimpleViewHolder(view, this);
    }
}
