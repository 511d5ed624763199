/*
 * Binds a list of items into a horizontal RecyclerView and also acts as an image preloader for it.
 * Subclasses supply the item layout, the view holder and the image URL for each position. Each
 * bound item view carries its position in a tag, and one shared click listener reads that tag back
 * to report the matching data item. The poster width and height are computed once in the
 * constructor. They are then used both to build the resized preload URLs and as the preload target
 * size.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.ResourcesUtil;
import tv.accedo.telstratv.util.UIUtil;

public abstract class BaseHorizontalCarouselAdapter<T> extends RecyclerView.Adapter<BaseHorizontalCarouselAdapter<T>.BaseViewHolder> implements RecyclerViewPreloader.Preloader<String> {
    /**
     * May be null, which getItemCount treats as an empty list. Binding, clicks and getPreloadItems
     * index into it directly.
     */
    protected List<T> mDataList;
    protected Context mContext;
    protected CarouselItemSelectedListener mCarouselItemSelectListener;
    protected int mImageHeight;
    protected int mImageWidth;
    protected RequestManager requestManager;
    protected RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener;
    BaseHorizontalCarouselAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.requestManager = Glide.with(context);
        mImageHeight = UIUtil.getDimension(context, R.dimen.list_item_horizontal_portrait_poster_height);
        // Width comes from the height times the aspect ratio, truncated by the int cast. For
        // example, a height of 300 px and a ratio of 0.7 give 210.
        mImageWidth = (int) (ResourcesUtil.getFloat(context, R.dimen.list_item_horizontal_poster_aspect_ratio) * mImageHeight);
    }

    public void setItemSelectListener(CarouselItemSelectedListener carouselItemSelectListener) {
        this.mCarouselItemSelectListener = carouselItemSelectListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(inflateLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Stores the position as of this bind under the R.id.position key, so the shared click
        // listener can map the view back to mDataList.
        holder.itemView.setTag(R.id.position, position);
        holder.bindData(mDataList.get(position));
        // The same listener instance serves every item, so it relies on the position tag set
        // above.
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    protected abstract BaseViewHolder createViewHolder(View view);
    protected abstract View inflateLayout(ViewGroup parent);
    protected abstract String getImageUrlToPreload(int position);

    /**
     * Inner rather than static, so bindData receives the adapter's own item type T.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(T data);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mCarouselItemSelectListener != null) {
                // Unboxes the Integer stored during binding and uses it to pick the data item
                // handed to the listener.
                int position = (Integer) view.getTag(R.id.position);
                mCarouselItemSelectListener.onCarouselItemSelected(mDataList.get(position));
            }
        }
    };

    public interface CarouselItemSelectedListener<T> {
        void onCarouselItemSelected(T object);
    }

    @Override
    public boolean isReady() {
        // The preloader counts as ready once there is at least one item.
        return getItemCount() > 0;
    }

    @Override
    public void setPreloaderReadyListener(RecyclerViewPreloader.PreloaderReadyListener preloaderReadyListener) {
        this.preloaderReadyListener = preloaderReadyListener;
    }

    @Override
    public List<String> getPreloadItems(int position) {
        String itemToPreload = getImageUrlToPreload(position);

        // No preload is requested when the subclass gives no URL for the position or no usable
        // width is known.
        if (TextUtils.isEmpty(itemToPreload) || (mImageWidth <= 0)) {
            return null;
        }

        if (position < this.mDataList.size()) {
            // Returns a single-element list whose URL is resized to mImageWidth, the same width
            // that getPreloadSize reports.
            return Arrays.asList(ImageUtil.getResizeUrl(itemToPreload, mImageWidth));
        }
        else {
            return null;
        }
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(String model) {
        // Requests use fitCenter and DiskCacheStrategy.ALL, so both the source data and the
        // transformed result are cached on disk.
        return this.requestManager
                .load(model)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int[] getPreloadSize(String item, int adapterPosition, int perItemPosition) {
        // The same size applies to every item and position, because all posters share the
        // dimensions computed in the constructor.
        return new int[]{ mImageWidth, mImageHeight };
    }
}
