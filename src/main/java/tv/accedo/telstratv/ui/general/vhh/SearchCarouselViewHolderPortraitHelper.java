/*
 * Covers portrait items on the search landing page: it claims items whose view type names
 * PORTRAIT, ignoring case, and gives BaseSearchCarouselViewHolderHelper the shared layout and the
 * portrait aspect ratio read from a dimension resource. The int constructor passes its value
 * straight to the base class.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.util.ResourcesUtil;

public class SearchCarouselViewHolderPortraitHelper extends BaseSearchCarouselViewHolderHelper {

    public SearchCarouselViewHolderPortraitHelper() {
    }

    /**
     * Hands value to the base class unchanged.
     */
    public SearchCarouselViewHolderPortraitHelper(int value) {
        super(value);
    }

    @Override
    public int layoutId() {
        return R.layout.search_landing_carousel_item_view;
    }

    @Override
    public boolean isMyData(SearchCarouselUIItem searchCarouselUIItem, int position) {
        return SearchCarouselUIItem.Type.PORTRAIT.name().equalsIgnoreCase(searchCarouselUIItem.getViewType());
    }

    @Override
    protected float itemAspectRatio(Context context) {
        return ResourcesUtil.getFloat(context, R.dimen.search_landing_portrait_aspect_ratio);
    }

    /**
     * This variant does nothing when a holder is created.
     */
    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
