/*
 * Shows a row of carousel items whose poster size comes from dimension resources, not from
 * measuring views. swapItems sets the orientation flag, derives imageWidth and imageHeight, and
 * then fires the ready listener; binds and preload URLs all reuse that width. The row is capped at
 * 31 entries. Position 30 becomes a "more" tile of view type 2, which binds nothing and reports
 * taps through ClickListener.onMoreClick. The other positions use type 0 for portrait and type 1
 * for landscape.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.DynamicCarouselItem;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ResourcesUtil;
import tv.accedo.telstratv.util.UIUtil;

/**
 * {@link BaseAdapter} for handling dynamic carousel implementation of module.
 */
public class DynamicCarouselModuleAdapter extends BaseAdapter<DynamicCarouselItem> implements RecyclerViewPreloader.Preloader<String>{


    /**
     * Interface callback for detecting {@link DynamicCarouselModuleAdapter} UI behaviour.
     * Currently used by more carousel UI.
     * */
    public interface ClickListener {
        /** Triggered after more carousel touched */
        void onMoreClick();
    }

    /**
     * Flag to determine if extracted poster is portrait one or not.
     * */
    private boolean isHeightTypePortrait = false;

    /**
     * See {@link RequestManager}
     * */
    private RequestManager requestManager;

    /**
     * See {@link RecyclerViewPreloader.PreloaderReadyListener}
     * */
    private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;

    /**
     * Dimension that can be reused, to avoid drawing twice.
     * */
    private int imageWidth, imageHeight;

    /**
     * Receives taps on the more tile. When it is null, those taps are ignored.
     */
    private ClickListener clickListener;

    public DynamicCarouselModuleAdapter(Context context, ClickListener clickListener, @Nullable AdapterListener listener) {
        // A layout id of 0 is passed because onCreateViewHolder chooses layouts by view type
        // instead.
        super(context, listener, 0);
        this.clickListener = clickListener;
        requestManager = Glide.with(context.getApplicationContext());
    }

    /** Push new list of items with item's height type determination */
    public void swapItems(boolean isHeightTypePortrait, List<DynamicCarouselItem> data) {
        this.isHeightTypePortrait = isHeightTypePortrait;

        // Width is derived as aspect ratio times height. For example, a height of 200 px and a
        // ratio of 0.7 give (int)(0.7 * 200) = 140.
        if(isHeightTypePortrait) {
            imageHeight = UIUtil.getDimension(context, R.dimen.list_item_horizontal_portrait_poster_height);
            imageWidth = (int)(ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_poster_aspect_ratio) * imageHeight);
        } else {
            imageHeight = UIUtil.getDimension(context, R.dimen.list_item_horizontal_landscape_poster_height);
            imageWidth = (int)(ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_sport_aspect_ratio) * imageHeight);
        }
        // Sizes are set before the base swap so binds for the new data use the new width. The
        // listener is then notified on every swap, even for an empty list.
        super.swapItems(data);

        //notify listener that size is got
        if(preloaderReadyListener != null)
            preloaderReadyListener.onPreloaderReady();
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Fifty items give 31 rows: positions 0 to 29 show items and position 30 shows the more
        // tile. With exactly 31 items, the 31st item is never shown. Thirty or fewer items pass
        // through unchanged, with no more tile.
        if(itemCount > 30)
            itemCount = 31;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except 30 shares one type, chosen by the current orientation flag.
        return position == 30 ? 2 : isHeightTypePortrait ? 0 : 1;
    }

    @Override
    protected void bind(final SimpleViewHolder holder, int position, final DynamicCarouselItem item){
        // The more tile has no title or poster, so binding stops here.
        if(holder.getItemViewType() == 2)
            return;
        if(holder.textViewTitle != null)
            holder.textViewTitle.setText(item.getTitle());
        //load poster image
        if(holder.imageViewPoster != null) {
            // Uses the precomputed imageWidth, so the URL is the same one getPreloadItems builds
            // for this position.
            final String url = ImageUtil.getResizeUrl(item.getPoster(isHeightTypePortrait), imageWidth);
            requestManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageViewPoster);
        }
        // With a partner app name, the description reads like "Title on App.". Otherwise it is
        // just the title text.
        if(getShelf() != null && getShelf().getPartnerAppName() != null)
            holder.itemView.setContentDescription(String.format("%s on %s.", holder.textViewTitle.getText(), getShelf().getPartnerAppName()));
        else
            holder.itemView.setContentDescription(holder.textViewTitle.getText());
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the portrait poster layout, type 1 the dynamic carousel layout, and any
        // other type the more tile.
        switch (viewType) {
            case 0:
                return new SimpleViewHolder(inflater.inflate(R.layout.list_item_horizontal_poster, parent, false), this);
            case 1:
                return new SimpleViewHolder(inflater.inflate(R.layout.list_item_dynamic_carousel, parent, false), this);
            default:
                return new SimpleViewHolder(inflater.inflate(R.layout.list_item_horizontal_more, parent, false), this);
        }
    }

    @Override
    public void onItemClick(int position, boolean swapped) {
        // A tap on the more tile never reaches the base click handling.
        if(getItemViewType(position) == 2) {
            if(clickListener != null) {
                clickListener.onMoreClick();
            }
        } else
            super.onItemClick(position, swapped);
    }

    @Override
    public boolean isReady() {
        // Ready as soon as any rows exist, since sizes come from resources rather than
        // measurement.
        return getItemCount() > 0;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        this.preloaderReadyListener = preloaderReadyListener;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        DynamicCarouselItem item = getItem(position);
        // imageWidth stays 0 until the first swapItems(boolean, List), so nothing is preloaded
        // before that call.
        if(item != null && imageWidth > 0)
            return Arrays.asList(ImageUtil.getResizeUrl(item.getPoster(isHeightTypePortrait), imageWidth));
        return null;
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String url) {
        return requestManager.load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String url, int itemFirstImageX, int itemFirstImageY) {
        // Builds a new array on each call from the values set by the last swapItems.
        return new int[]{imageWidth, imageHeight};
    }

}
