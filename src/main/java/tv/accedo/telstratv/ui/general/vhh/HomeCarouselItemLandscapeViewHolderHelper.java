/*
 * Row style for landscape carousel tiles: it claims items whose view type is landscape and sets
 * the title. It sizes the image height for either a top banner or an ordinary carousel. Once the
 * image is measured, it loads a width-resized image with Glide behind a 16:9 placeholder.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.HomeCarouselItemLandscapeBinding;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.UIUtil;
import tv.accedo.telstratv.util.ViewUtil;

public class HomeCarouselItemLandscapeViewHolderHelper implements ViewHolderHelper<SearchCarouselUIItem> {

    /**
     * Chosen at construction and fixed for the helper's life; it selects the image height rule in
     * bindData.
     */
    private boolean isInTopBanner = false;

    public HomeCarouselItemLandscapeViewHolderHelper(boolean _isInTopBanner) {
        super();
        isInTopBanner = _isInTopBanner;
    }

    @Override
    public boolean isMyData(SearchCarouselUIItem data, int position) {
        // Compared ignoring case; a null view type is not claimed.
        return "landscape".equalsIgnoreCase(data.getViewType());
    }

    @Override
    public int layoutId() {
        return R.layout.home_carousel_item_landscape;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder viewHolder) {

    }

    @Override
    public void bindData(GeneralViewHolder baseViewHolder, SearchCarouselUIItem data,
                       int data_index) {
        HomeCarouselItemLandscapeBinding carouselItemLandscapeBinding =
                (HomeCarouselItemLandscapeBinding) baseViewHolder.getViewDataBinding();
        Context context = carouselItemLandscapeBinding.getRoot().getContext();
        carouselItemLandscapeBinding.text.setText(data.getTitle());

        /*
        * In the top banner the image leaves room for the bottom text within the banner height
        * */
        if (isInTopBanner) {
            // A 400 px banner height with a 60 px text strip leaves a 340 px image.
            carouselItemLandscapeBinding.image.getLayoutParams().height =
                    UIUtil.getDimension(context, R.dimen.list_item_horizontal_banner_height) -
                    UIUtil.getDimension(context, R.dimen.landscape_carousel_item_bottom_text_height);
        } else {
            carouselItemLandscapeBinding.image.getLayoutParams().height =
                    UIUtil.getDimension(context, R.dimen.list_item_horizontal_landscape_poster_height);
        }
        carouselItemLandscapeBinding.executePendingBindings();
        // Waits for a measured width so the resize URL asks for an image sized to the view's
        // width.
        ViewUtil.postOnSizeKnown(carouselItemLandscapeBinding.image, view -> {
            if (data != null) {
                final String imageUrl =
                        ImageUtil.getResizeUrl(data.findProperImageUrl(), view.getMeasuredWidth());
                // The application context keeps the load from being tied to the activity's
                // lifecycle; isMovie picks the movie placeholder, and any other item gets the TV
                // one.
                Glide.with(context.getApplicationContext())
                        .load(imageUrl)
                        .placeholder(data.isMovie() ?
                                R.drawable.ic_movie_placeholder_16by9 :
                                R.drawable.ic_tv_placeholder_16by9)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) view);
            }
        });

    }
}
