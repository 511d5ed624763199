/*
 * Shows a row of rounded-corner icons, one per image URL, each resized to an icon width read from
 * resources, and also serves as a preloader source for them. Binding and preloading both resize
 * through getImageUrlByWidth, so a preloaded image has the same URL as the one the bound view
 * requests.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageLoader;
import tv.accedo.telstratv.util.ImageUtil;

public class SummaryAvailableOnViewAdapter extends RecyclerView.Adapter<SummaryAvailableOnViewAdapter.ImageViewHolder> implements RecyclerViewPreloader.Preloader<String> {

    /**
     * The size returned by getPreloadSize; isReady reports ready only once this field holds a
     * value.
     */
    private int[] stolenSize;

    private Context mContext;
    private List<String> mImageUrls;
    private RequestManager requestManager;
    /**
     * The pixel width that the resize URLs ask for, read once from resources.
     */
    private int mTargetedImageWidth;

    public SummaryAvailableOnViewAdapter(Context context, List<String> imageUrls) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
        this.requestManager = Glide.with(context);

        mTargetedImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.springboard_summary_available_on_icon_width);
    }

    @Override
    public SummaryAvailableOnViewAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView itemView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false);
        return new SummaryAvailableOnViewAdapter.ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bindData(mImageUrls.get(position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    protected class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(ImageView itemView) {
            super(itemView);
        }

        void bindData(String url) {
            ImageLoader.loadImageAsRoundCorners(requestManager, (ImageView) itemView,
                    getImageUrlByWidth(url), 2);
        }
    }



    @Override
    public boolean isReady() {
        return stolenSize != null;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        // Returns the raw URL here; resizing happens in getPreloadRequestBuilder.
        return Arrays.asList(mImageUrls.get(position));
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String item) {
        // Resizes the same way as bindData, so the request matches the bound image.
        return requestManager.load(getImageUrlByWidth(item))
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        return stolenSize;
    }

    private String getImageUrlByWidth(String url) {
        return ImageUtil.getResizeUrl(url, mTargetedImageWidth);
    }

    /**
     * Readiness comes from isReady alone, so the listener is not kept.
     */
    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        //ignore
    }
}
