/*
 * Covers landscape items on the search landing page: it claims items whose view type names
 * LANDSCAPE, ignoring case, and gives BaseSearchCarouselViewHolderHelper the shared layout and the
 * landscape aspect ratio read from a dimension resource.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.util.ResourcesUtil;

public class SearchCarouselViewHolderLandscapeHelper extends BaseSearchCarouselViewHolderHelper {

    @Override
    public int layoutId() {
        return R.layout.search_landing_carousel_item_view;
    }

    @Override
    public boolean isMyData(SearchCarouselUIItem searchCarouselUIItem, int position) {
        return SearchCarouselUIItem.Type.LANDSCAPE.name().equalsIgnoreCase(searchCarouselUIItem.getViewType());
    }

    @Override
    protected float itemAspectRatio(Context context) {
        return ResourcesUtil.getFloat(context, R.dimen.search_landing_landscape_aspect_ratio);
    }

    /**
     * This variant does nothing when a holder is created.
     */
    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
