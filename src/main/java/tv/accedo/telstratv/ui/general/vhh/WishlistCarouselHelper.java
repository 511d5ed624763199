/*
 * Builds one titled horizontal row of wishlist items inside a vertical list. onViewHolderCreated
 * sets the layout manager, the divider and a touch listener once per holder. bindData then gives
 * the row a new GeneralRecyclerViewAdapter over the carousel's items, styled by
 * WishListCarouselItemHelper, and passes item taps on to the WishlistItemClickListener given at
 * construction.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LibraryCarouselBinding;
import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.model.bo.WishListCarouselItem;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.RecyclerViewItemListener;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;

public class WishlistCarouselHelper implements ViewHolderHelper<WishListCarousel> {
    /**
     * May be null; taps are then ignored.
     */
    private WishlistItemClickListener clickListener;

    public WishlistCarouselHelper(WishlistItemClickListener itemClickListener){
        this.clickListener=itemClickListener;
    }

    @Override
    public int layoutId() {
        return R.layout.library_carousel;
    }

    @Override
    public boolean isMyData(WishListCarousel wishListCarousel, int position) {
        // Accepts every carousel, so each row in an adapter using this helper gets this layout.
        return true;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        final LibraryCarouselBinding binding = (LibraryCarouselBinding) holder.getViewDataBinding();

        Context context = binding.getRoot().getContext();
        // Nested scrolling is off so sideways scrolling in the row is not passed on to the
        // vertical parent.
        binding.carouselList.setNestedScrollingEnabled(false);
        binding.carouselList.addItemDecoration(
                new LinearDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider))
        );
        LinearLayoutManager manager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        binding.carouselList.setLayoutManager(manager);

        // On each move the listener compares the travel since the last event. Moving 40 px
        // sideways and 10 px down stops the parent from intercepting, so the row scrolls. When
        // vertical travel is larger or equal, the gesture goes back to the parent. ACTION_UP
        // always releases the hold, and returning false means this listener never consumes events.
        binding.carouselList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float lastX, lastY;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch(e.getAction()) {
                    // Track the initial touch location
                    case MotionEvent.ACTION_DOWN:
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    // When the finger moves, determine the direction and request whether or not the parent should intercept
                    case MotionEvent.ACTION_MOVE:
                        if(Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) binding.getRoot().getParent().requestDisallowInterceptTouchEvent(true);
                        else binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    // Let parent handle touches again on ACTION_UP
                    case MotionEvent.ACTION_UP:
                        binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    @Override
    public void bindData(GeneralViewHolder holder, WishListCarousel itemData, int position) {
        final LibraryCarouselBinding binding = (LibraryCarouselBinding) holder.getViewDataBinding();
        // A new adapter on each bind, with WishListCarouselItemHelper as its only style, so a
        // recycled row never keeps the previous carousel's items.
        final GeneralRecyclerViewAdapter adapter =
                new GeneralRecyclerViewAdapter<WishListCarouselItem>(itemData.getData());
        adapter.addItemStyles(new WishListCarouselItemHelper());
        // Forwards the tapped item only when a click listener was given.
        adapter.setItemListener(new RecyclerViewItemListener<WishListCarouselItem>() {
            @Override
            public void onItemClick(View v, WishListCarouselItem data, int position) {
                if(clickListener!=null){
                    clickListener.onWishlistItemClicked(data);
                }
            }
        });

        binding.carouselList.setAdapter(adapter);
        // The title is set on every bind, so a recycled row shows the bound carousel's title.
        binding.carouselTitle.setText(itemData.getTitle());
    }

    /**
     * Implemented by the owner to receive the wishlist item that was tapped.
     */
    public interface WishlistItemClickListener{
        void onWishlistItemClicked(WishListCarouselItem model);
    }
}
