package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.util.ImageLoader;

/**
 * Carousel Asset Adapter: This can have a more&banner view.
 */
public class CarouselAssetAdapter extends AssetAdapter {
    /**
     * At most 30 assets are shown. Beyond that, one extra slot is used for the "more" tile.
     */
    protected static final int COUNT_LIMIT = 30;

    protected final static int VIEW_TYPE_ASSET = 0;
    protected final static int VIEW_TYPE_MORE = 1;
    protected final static int VIEW_TYPE_ADBANNER = 2;

    protected int imageHeight;
    protected int originalHeight; //unchanged when attached to a shelf with ad.
    protected CarouselListener carouselListener;
    protected AdResponse.AdBanner adBanner;

    public CarouselAssetAdapter(Context context, AdapterListener adapterListener, CarouselListener carouselListener, int imageHeight, int assetSize) {
        super(context, adapterListener, assetSize);
        this.carouselListener = carouselListener;
        this.imageHeight = imageHeight;
        this.originalHeight = imageHeight;
    }

    public void setAdBanner(AdResponse.AdBanner adBanner) {
        this.adBanner = adBanner;
        if (this.adBanner != null) {
            // While a banner is set, posters use the banner height. Clearing it restores the
            // height passed to the constructor.
            this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.list_item_horizontal_banner_height);
        } else {
            this.imageHeight = this.originalHeight;
        }
    }

    @Override
    protected int getItemsOffset() {
        // The banner takes position 0 and shifts the assets by one.
        return adBanner != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int actualCount = super.getItemCount();
        // Above 30 assets the count is 31 plus the offset. Otherwise it is the
        // base count plus the offset, so 10 assets with a banner give 11.
        return actualCount > COUNT_LIMIT ? (COUNT_LIMIT + 1 + getItemsOffset()) : (actualCount + getItemsOffset());
    }

    @Override
    public int getItemViewType(int position) {
        if(getItemsOffset() > position) {
            return VIEW_TYPE_ADBANNER;
        }
        // The "more" tile follows the 30 assets, at position 30, or at 31 when there is a banner.
        return position == (COUNT_LIMIT + getItemsOffset()) ? VIEW_TYPE_MORE : VIEW_TYPE_ASSET;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleViewHolder viewHolder;
        if(viewType == VIEW_TYPE_ADBANNER) {
            View v = inflater.inflate(R.layout.list_item_horizontal_banner, parent, false);
            viewHolder = new SimpleViewHolder(v, this);
        } else if (viewType == VIEW_TYPE_ASSET) {
            viewHolder = super.onCreateViewHolder(parent, viewType); // Don't need to re-assign height here since on bind is called afterwards.
        } else {
            View v = inflater.inflate(R.layout.list_item_horizontal_more, parent, false);
            viewHolder = new SimpleViewHolder(v, this);
            //No need for a tag. It can be assumed to be the last item on the list.
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // The height is reapplied on every bind so recycled holders pick up a height changed by
        // setAdBanner.
        if (holder.imageViewPoster != null) {
            holder.imageViewPoster.getLayoutParams().height = this.imageHeight;
        }
        if(holder.getItemViewType() == VIEW_TYPE_ADBANNER) {
            // adBanner is set here, because the banner type only occurs while the offset is 1.
            ImageLoader.loadImage(holder.imageViewPoster, adBanner.getImageURL());
            if (getShelf() != null && getShelf().getPartnerAppName() != null) {
                holder.itemView.setContentDescription(String.format("%s image", getShelf().getPartnerAppName()));
            }
        } else if(holder.getItemViewType() == VIEW_TYPE_ASSET) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onItemClick(int position, boolean devEnv) {
        // Banner positions go to the banner callback and position 30 plus the offset goes to "more". Everything
        // else is handled by the base adapter.
        if(getItemsOffset() > position) {
            carouselListener.onBannerClick(devEnv);
        } else if(position == COUNT_LIMIT + getItemsOffset()) {
            carouselListener.onMoreClick();
        } else {
            super.onItemClick(position, devEnv);
        }
    }

    /**
     * Call back for more & banner usages.
     */
    public interface CarouselListener {
        void onBannerClick(boolean devEnv);
        void onMoreClick();
    }
}
