/*
 * Shows wishlist carousels through GeneralRecyclerViewAdapter with a single item style,
 * WishlistCarouselHelper, which is given the listener.
 */
package tv.accedo.telstratv.ui.adapter;

import java.util.List;

import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.WishlistCarouselHelper;

public class WishlistAdapter extends GeneralRecyclerViewAdapter<WishListCarousel> {

    public WishlistAdapter(List<WishListCarousel> wishListCarousels, final WishlistListener wishlistListener) {
        super(wishListCarousels);
        addItemStyles(new WishlistCarouselHelper(wishlistListener));
    }

    /**
     * Adds nothing beyond the helper's click listener.
     */
    public interface WishlistListener extends WishlistCarouselHelper.WishlistItemClickListener {

    }
}
