package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.Asset;
import tv.accedo.telstratv.model.Image;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

/**
 * {@link RecyclerView.Adapter} to display the list of available assets under one {@link Shelf}
 * This adapter also implements {@link RecyclerViewPreloader.Preloader} for pre-loading asset image
 *
 */

public class AssetAdapter extends BaseAdapter<Asset> implements RecyclerViewPreloader.Preloader<String> {

    /**
     * Size of the first poster measured. All preloads reuse it, which assumes every poster in this
     * list has the same size.
     */
    private int[] stolenSize;

    private RequestManager requestManager;
    private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;

    public AssetAdapter(Context context, AdapterListener adapterListener, int resourceId) {
        super(context, adapterListener, resourceId);
        // The application context keeps Glide requests from being tied to one screen's lifecycle.
        requestManager = Glide.with(context.getApplicationContext());
    }

    @Override
    protected void bind(final SimpleViewHolder holder, int position, final Asset item) {
        if (holder.textViewTitle != null) {
            // If holder has primary title text, set to the value from asset
            holder.textViewTitle.setText(item.getTitle());
        }

        if (holder instanceof AssetViewHolder) {
            // if holder is AssetViewHolder, there is other stuffs to set besides the primary text
            AssetViewHolder assetViewHolder = (AssetViewHolder) holder;
            // this is to show / hide live icon depending on asset.isLive()
            if (assetViewHolder.imageViewLive != null) {
                // The live icon and the line under it are toggled together, and both are set on
                // every bind, so recycled holders never keep stale visibility.
                assetViewHolder.imageViewLive.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
            }
            // this is to show / hide blue line under the live icon depending on asset.isLive()
            if (assetViewHolder.viewLineLive != null) {
                assetViewHolder.viewLineLive.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
            }

            // set content description for this asset for talk back
            if (getShelf() != null) {
                // the content description creates something like "{asset title} on {partner app name}"
                assetViewHolder.itemView.setContentDescription(String.format("%s on %s.", item.getTitle(), getShelf().getPartnerAppName()));
            } else {
                // Without a shelf there is no partner app name, so only the title is read. With a
                // shelf it reads e.g. "Title on App.".
                assetViewHolder.itemView.setContentDescription(item.getTitle());
            }
        }

        // Set image. We need to wait its UI show up first to recognize its width / height.
        ViewUtil.postOnSizeKnown(holder.imageViewPoster, new ViewUtil.ViewCallback() {
            @Override
            public void onViewCallback(View view) {
                // Only the first measurement is kept. It fires onPreloaderReady exactly once per
                // adapter.
                if (stolenSize == null) {
                    stolenSize = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
                    // the first measured size makes the preloader ready
                    if (preloaderReadyListener != null) {
                        preloaderReadyListener.onPreloaderReady();
                    }
                }
                // Find best image base on asset and UI
                Image bestImage = item.findBestImage(view.getMeasuredWidth(), view.getMeasuredHeight());
                // Check if bestImage is empty or not. to prevent image view crash
                String imageUrl = (bestImage == null) ? "" : ImageUtil.getResizeUrl(bestImage.getUrl(), view.getMeasuredWidth());
                // load imageUrl into the poster view
                ImageLoader.loadImage(requestManager, (ImageView) view, imageUrl);
            }
        });
    }

    /**
     * The preloader stays idle until a poster has been measured.
     */
    @Override
    public boolean isReady() {
        return stolenSize != null;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        this.preloaderReadyListener = preloaderReadyListener;
    }

    /**
     * Get all preload items mostly image urls for pre-loading
     *
     * @param position position of items you want to preload
     */
    @Override
    public List<String> getPreloadItems(int position) {
        // retrieve asset at given position
        Asset asset = getItem(position);
        // nothing to preload until the image size is known
        if (stolenSize == null) {
            // Returns null both before any size is known and when the asset has no suitable image.
            return null;
        }
        // find best image
        Image bestImage = asset.findBestImage(stolenSize[0], stolenSize[1]);
        // Find images width the best width
        if (bestImage != null) {
            String imageUrl = ImageUtil.getResizeUrl(bestImage.getUrl(), stolenSize[0]);
            // return list 'include only one url for AssetAdapter
            return Arrays.asList(imageUrl);
        }
        return null;
    }

    /**
     * Get glide request builder associated with given images
     */
    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String item) {
        // DiskCacheStrategy.ALL caches both source and resized result, so a later bind for the
        // same URL can hit the cache.
        return requestManager
                .load(item)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Get stolen size of given item
     */
    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        // use stolen size for AssetAdapter
        return stolenSize;
    }

    /**
     * Overrides the base holder so the live icon and live line are looked up once per view.
     */
    @Override
    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(resourceId, parent, false);
        return new AssetViewHolder(view, this);
    }

    /**
     * Basic simple viewHolder to show asset image + title
     */
    protected static class AssetViewHolder extends SimpleViewHolder {
        private ImageView imageViewLive;
        private View viewLineLive;

        public AssetViewHolder(View itemView, BaseAdapter baseAdapter) {
            super(itemView, baseAdapter);

            imageViewLive = (ImageView) itemView.findViewById(R.id.live);
            viewLineLive = (View) itemView.findViewById(R.id.line_live);
        }
    }
}
