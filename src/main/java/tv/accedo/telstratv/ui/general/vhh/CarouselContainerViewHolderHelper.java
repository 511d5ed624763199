/*
 * Renders one carousel section as a title, a see-all link and a horizontal RecyclerView of its
 * items. onViewHolderCreated sets up the inner list once per holder. bindData, run on each bind,
 * gives that list a fresh HomeHorizontalCarouselAdapter for the carousel's items and re-adds the
 * image preloader. Item taps and see-all taps go to the OnCarouselItemClickListener passed in. The
 * RecycledViewPool passed in is handed to every inner list this helper sets up, so tiles can be
 * reused across carousels.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SearchLandingCarouselBinding;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.ui.adapter.HomeHorizontalCarouselAdapter;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;

/**
 * This class manages the greater container for carousel column. It renders the carousel container and sets the
 * horizontal recycler view that holds the carousel items along with the starting swipe logic.
 */
public class CarouselContainerViewHolderHelper implements ViewHolderHelper<CmsCarousel> {
    // Callback listener for recycler view events
    private OnCarouselItemClickListener itemClickListener;

    /**
     * Shared by the inner lists of all holders this helper sets up.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public CarouselContainerViewHolderHelper(OnCarouselItemClickListener itemClickListener,
                                             RecyclerView.RecycledViewPool rp) {
        this.itemClickListener = itemClickListener;
        this.recycledViewPool = rp;
    }

    @Override
    public boolean isMyData(CmsCarousel data, int position) {
        // Claimed only for a portrait or landscape height type, compared ignoring case, and not
        // for the excluded alias. A carousel with no height type is not claimed, since
        // equalsIgnoreCase(null) is false.
        final String headerHeightType = data.getHeightType();
        // Shouldn't be any Live TV carousels here!
        return ("portrait".equalsIgnoreCase(headerHeightType)
                || "landscape".equalsIgnoreCase(headerHeightType))
                && !"ttva-livetv-carousel".equalsIgnoreCase(data.getAlias());
    }

    @Override
    public int layoutId() {
        return R.layout.search_landing_carousel;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder viewHolder) {
        SearchLandingCarouselBinding itemViewBinding =
                (SearchLandingCarouselBinding) viewHolder.getViewDataBinding();
        Context context = itemViewBinding.getRoot().getContext();

        // Disabled so the inner list does not pass its scrolling on to an enclosing scrolling
        // parent.
        itemViewBinding.recyclerHorizontal.setNestedScrollingEnabled(
                false);
        itemViewBinding.recyclerHorizontal.addItemDecoration(
                new LinearDividerItemDecoration(context.getResources()
                        .getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        // This setup lives here rather than in bindData, so the decoration and touch listener are
        // added once per holder and do not pile up on rebind.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        itemViewBinding.recyclerHorizontal.setLayoutManager(horizontalLayoutManager);
        itemViewBinding.recyclerHorizontal.setRecycledViewPool(recycledViewPool);

        // Keep the parent from intercepting mostly horizontal swipes
        itemViewBinding.recyclerHorizontal.addOnItemTouchListener(
                new RecyclerView.OnItemTouchListener() {
                    // Touch point of the previous event, used to find the direction of each move.
                    float lastX, lastY;

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, @NonNull MotionEvent e) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastX = e.getX();
                                lastY = e.getY();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                // The parent is asked to keep out only while the latest step is
                                // more horizontal than vertical. A step of 20 px across and 5 px
                                // down keeps the swipe in the carousel, while 5 px across and 20
                                // px down lets the parent scroll vertically.
                                if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
                                    itemViewBinding.getRoot()
                                            .getParent()
                                            .requestDisallowInterceptTouchEvent(true);
                                } else {
                                    itemViewBinding.getRoot()
                                            .getParent()
                                            .requestDisallowInterceptTouchEvent(false);
                                }
                                // Deltas are measured from the previous move, not from the
                                // touch-down point, so the decision can change mid-gesture.
                                lastX = e.getX();
                                lastY = e.getY();
                                break;

                            case MotionEvent.ACTION_UP:
                                // Lifting the finger hands interception back to the parent for the
                                // next gesture.
                                itemViewBinding.getRoot()
                                        .getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        // Never intercepts, so the list still handles its own scrolling and
                        // clicks.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }
                });

        if (recycledViewPool != null) {
            itemViewBinding.recyclerHorizontal.setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    public void bindData(GeneralViewHolder baseViewHolder, final CmsCarousel itemData,
                         int data_index) {

        SearchLandingCarouselBinding carouselViewBinding =
                (SearchLandingCarouselBinding) baseViewHolder.getViewDataBinding();
        Context context = carouselViewBinding.getRoot().getContext();

        carouselViewBinding.setCarouselData(itemData);

        // A new list and a new adapter are made on each bind, so a recycled holder shows only this
        // carousel's items.
        List<SearchCarouselUIItem> tempList = new ArrayList<>();
        tempList.addAll(itemData.getCmsCarouselItems());

        HomeHorizontalCarouselAdapter itemAdapter =
                new HomeHorizontalCarouselAdapter(context, tempList, itemData.getHeightType());

        // The position indexes the carousel's own item list, which matches the copied list entry
        // for entry.
        itemAdapter.setItemListener((view, data1, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onCmsCarouselItemClicked(itemData.getCmsCarouselItems()
                        .get(position));
            }
        });

        carouselViewBinding.recyclerHorizontal.setAdapter(itemAdapter);

        carouselViewBinding.textTitleLeft.setText(itemData.getDisplay());
        carouselViewBinding.textTitleLeft.setVisibility(View.VISIBLE);
        carouselViewBinding.textTitleRight.setVisibility(
                View.VISIBLE);
        // Set on every bind, so see-all reports the carousel that is bound now.
        carouselViewBinding.textTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onSeeAllClicked(itemData);
            }
        });
        // preload images for horizontal carousels
        carouselViewBinding.recyclerHorizontal.clearOnScrollListeners();
        // The clear just above keeps rebinds from stacking preloaders that are tied to old
        // adapters.
        carouselViewBinding.recyclerHorizontal.addOnScrollListener(
                new RecyclerViewPreloader<>(itemAdapter, 6));
    }

    /**
     * Receives taps on one of a carousel's items and on its see-all link.
     */
    public interface OnCarouselItemClickListener {
        void onCmsCarouselItemClicked(CmsCarouselItem cmsCarouselItem);

        void onSeeAllClicked(CmsCarousel cmsCarousel);
    }
}
