/*
 * Shared binding for carousel tiles: it sizes the tile from a height dimension and a
 * subclass-supplied aspect ratio. Once the image view has been measured, it sets the title and
 * loads a width-resized image with Glide. Subclasses supply isMyData, layoutId and
 * onViewHolderCreated along with the ratio. Their layout must produce a
 * SearchLandingCarouselItemViewBinding for the cast in bindData.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SearchLandingCarouselItemViewBinding;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.util.ImageUtil;
import tv.accedo.telstratv.util.UIUtil;
import tv.accedo.telstratv.util.ViewUtil;

public abstract class BaseSearchCarouselViewHolderHelper
        implements ViewHolderHelper<SearchCarouselUIItem> {

    /**
     * Width divided by height; bindData multiplies the tile height by it.
     */
    protected abstract float itemAspectRatio(Context context);
    /**
     * A dimension resource id, resolved to pixels in bindData, not a pixel value.
     */
    private int heightDimen = R.dimen.list_item_horizontal_portrait_poster_height;

    protected BaseSearchCarouselViewHolderHelper(int _hDimen) {
        heightDimen = _hDimen;
    }

    public BaseSearchCarouselViewHolderHelper() {
        this(R.dimen.list_item_horizontal_portrait_poster_height);
    }

    @Override
    public void bindData(GeneralViewHolder baseViewHolder, SearchCarouselUIItem data,
            int data_index) {
        SearchLandingCarouselItemViewBinding itemViewBinding =
                (SearchLandingCarouselItemViewBinding) baseViewHolder.getViewDataBinding();
        Context context = itemViewBinding.getRoot().getContext();
        itemViewBinding.getRoot().getLayoutParams().height =
                UIUtil.getDimension(context, heightDimen);
        // A 300 px height and a ratio of 0.5 give a 150 px width; the int cast drops any fraction.
        itemViewBinding.getRoot().getLayoutParams().width =
                (int) (itemViewBinding.getRoot().getLayoutParams().height * itemAspectRatio(
                        context));
        itemViewBinding.executePendingBindings();

        // Deferred until the image has a size, so the requested image URL can match its measured
        // width.
        ViewUtil.postOnSizeKnown(itemViewBinding.image, view -> {
            if (data != null) {
                itemViewBinding.galleryItemTitle.setText(data.getTitle());
                itemViewBinding.galleryItemTitle.setVisibility(
                        data.needToShowTitle() ? View.VISIBLE : View.GONE);
                final String imageUrl =
                        ImageUtil.getResizeUrl(data.findProperImageUrl(), view.getMeasuredWidth());
                int portraitPlaceholder = R.drawable.gallery_movie_placeholder;
                int landscapePlaceholder = R.drawable.gallery_tv_placeholder;

                // Any view type other than portrait, compared ignoring case, switches to the 16:9
                // placeholders; isMovie then picks between the movie and TV variants.
                if (!SearchCarouselUIItem.Type.PORTRAIT.name().equalsIgnoreCase(data.getViewType())) {
                    portraitPlaceholder = R.drawable.ic_movie_placeholder_16by9;
                    landscapePlaceholder = R.drawable.ic_tv_placeholder_16by9;
                }

                Glide.with(context.getApplicationContext())
                        .load(imageUrl)
                        .placeholder(data.isMovie() ? portraitPlaceholder : landscapePlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) view);
            }
        });
    }

}
