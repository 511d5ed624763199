/*
 * Shows gallery items in a RecyclerView grid, with an optional trailing progress row while more
 * items load, and supplies image URLs and Glide requests to a RecyclerViewPreloader. The items
 * live in an internal list that updateItems either replaces or extends. setLoadingMoreProgress
 * toggles the extra progress row, which getItemCount and getItemViewType both account for. The
 * first item view to be measured records the image size used by every row and by the preloader,
 * and it fires the ready listener. A click is resolved through the position stored as the item
 * view's tag.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.AssetGalleryItem;
import tv.accedo.telstratv.model.UniversalAssetImage;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ViewUtil;

/**
 * {@link RecyclerView.Adapter} class to display a list of {@link AssetGalleryItem}s in a grid
 */
public class AssetGalleryAdapter<T extends AssetGalleryItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewPreloader.Preloader<String> {

    /**
     * View type of the trailing progress row; every other position uses VIEW_ITEM.
     */
    public static final int VIEW_PROG = 0;
    protected static final int VIEW_ITEM = 1;

    protected Context mContext;
    /**
     * Width and height of the first measured poster. Both stay 0 until then, which keeps
     * getPreloadItems returning null.
     */
    protected int mImageWidth;
    protected int mImageHeight;
    /**
     * Set once from the first measured poster view and never reset, so all rows and preloads
     * assume one image size.
     */
    private int[] stolenSize;


    private RequestManager requestManager;
    private RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;

    protected GalleryItemClickListener mGalleryItemClickListener;

    protected boolean loadingMoreEnabled;

    private List<AssetGalleryItem> mGalleryItems = new ArrayList<>();

    public AssetGalleryAdapter(Context context, List<T> galleryItems, GalleryItemClickListener galleryItemClickListener) {
        this.mContext = context;
        this.mGalleryItems.addAll(galleryItems);
        this.requestManager = Glide.with(context);
        this.mGalleryItemClickListener = galleryItemClickListener;
    }

    public void updateItems(List<T> galleryItems, boolean append) {
        // Appending first drops the progress row. With 20 items and loading on, the row sits at
        // index 20; once the flag is cleared getItemCount returns 20, so notifyItemRemoved(20)
        // removes exactly that row before the new items are inserted from offset 20.
        if (append) {
            setLoadingMoreProgress(false);
            notifyItemRemoved(getItemCount());
            int offset = mGalleryItems.size();
            mGalleryItems.addAll(galleryItems);

            notifyItemRangeInserted(offset, galleryItems.size());
        } else {
            // A full replace discards the old items and redraws everything; the loading flag is
            // left as it is.
            mGalleryItems.clear();
            mGalleryItems.addAll(galleryItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Only changes the flag. The adapter must also be notified for the progress row to appear or
     * disappear, as updateItems does with notifyItemRemoved.
     */
    public void setLoadingMoreProgress(boolean loading) {
        this.loadingMoreEnabled = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the real items is the progress row only while loading is on; with 10
        // items and loading enabled, position 10 is VIEW_PROG.
        return (position >= mGalleryItems.size()) && loadingMoreEnabled ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.grid_item_gallery_asset, viewGroup, false);
            // Only item rows get the click listener, so the progress row is not clickable.
            v.setOnClickListener(mOnClickListener);
            vh = new GalleryItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryItemViewHolder) {
            GalleryItemViewHolder imageViewHolder = (GalleryItemViewHolder) holder;
            imageViewHolder.bindData(getGalleryItemAt(position));
            // The position is kept as the view's tag for mOnClickListener to look up. It is
            // rewritten on every bind, so a recycled view points at its current item.
            imageViewHolder.itemView.setTag(position);
        } else {
            ProgressViewHolder pgHolder = (ProgressViewHolder) holder;
            pgHolder.progressBar.setIndeterminate(true);
        }
    }

    protected AssetGalleryItem getGalleryItemAt(int position) {
        return mGalleryItems.get(position);

    }

    @Override
    public int getItemCount() {
        if (mGalleryItems == null) {
            return 0;
        }

        if (loadingMoreEnabled) {
            return mGalleryItems.size() + 1;
        }
        return mGalleryItems.size();
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    class GalleryItemViewHolder<T extends AssetGalleryItem> extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public GalleryItemViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.galleryItemTitle);
        }

        void bindData(final T item) {
            ViewUtil.postOnSizeKnown(image, new ViewUtil.ViewCallback() {
                @Override
                public void onViewCallback(View view) {
                    // Only the first measured view fixes the shared size and notifies the
                    // preloader, so the ready callback fires at most once per adapter.
                    if (stolenSize == null) {
                        stolenSize = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
                        mImageWidth = stolenSize[0];
                        mImageHeight = stolenSize[1];
                        // the first measured size makes the preloader ready
                        if (preloaderReadyListener != null) {
                            preloaderReadyListener.onPreloaderReady();
                        }
                    }

                    if(item != null) {
                        title.setText(item.getTitle());

                        String imageUrl = "";
                        UniversalAssetImage currentImage = item.findProperImage();
                        if (currentImage != null) {
                            imageUrl = currentImage.getUrl();
                            // The title is shown only over key-art images or when no image is
                            // found; other image types hide it.
                            title.setVisibility(currentImage.getImageType() != UniversalAssetImage.ImageType.KEY_ART ? View.GONE : View.VISIBLE);
                        } else {
                            title.setVisibility(View.VISIBLE);
                        }

                        // getResizeUrl receives the measured view width, the same width
                        // getPreloadItems uses, so for equally sized views the preloaded and the
                        // displayed requests ask for the same URL.
                        imageUrl = ImageUtil.getResizeUrl(imageUrl, view.getMeasuredWidth());

                        // The placeholder follows isMovie. This request uses SOURCE disk caching,
                        // while preload requests use ALL.
                        requestManager.load(imageUrl)
                                .placeholder(item.isMovie() ? R.drawable.gallery_movie_placeholder
                                        : R.drawable.gallery_tv_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into((ImageView) view);
                    }
                }
            });
        }
    }


    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the adapter position written in onBindViewHolder, which indexes the
            // internal item list directly.
            int position = (int) view.getTag();
            AssetGalleryItem item = mGalleryItems.get(position);
            if (mGalleryItemClickListener != null) {
                mGalleryItemClickListener.onGalleryItemClicked(item);
            }
        }
    };


    @Override
    public boolean isReady() {
        // Readiness here depends only on having rows. Before the first measurement getPreloadItems
        // still returns null, because mImageWidth is 0.
        return getItemCount() > 0;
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

        UniversalAssetImage bestImage = null;

        // Positions past the real items, such as the progress row, yield no preload URLs.
        if (position < mGalleryItems.size()) {
            bestImage = mGalleryItems.get(position).findProperImage();
        }
        // resize the image to the known image width
        if (bestImage != null && mImageWidth > 0) {
            String imageUrl = ImageUtil.getResizeUrl(bestImage.getUrl(), mImageWidth);

            // return list that includes only one url
            return Arrays.asList(imageUrl);
        }
        return null;
    }

    /**
     * Get glide request builder associated with given images
     */
    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String url) {
        return requestManager
                .load(url)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        // Builds a new array on each call; it is {0, 0} until the first poster has been measured.
        return new int[]{mImageWidth, mImageHeight};
    }

    public interface GalleryItemClickListener<T extends AssetGalleryItem> {
        void onGalleryItemClicked(T universalAssetImpl);
    }


}
