/*
 * Lists search landing carousels vertically, and each row holds a horizontal RecyclerView with its
 * own SearchLandingHorizontalCarouselAdapter. updateData replaces the carousel list and the
 * recently viewed items together, leaving out the recently viewed carousel when there are no such
 * items, then redraws everything. Each row's holder sets up its inner list once, then rebinds the
 * adapter, titles and preloader for each carousel. The recently viewed row takes its items from
 * the shared list, while other rows use the carousel's own items. Item clicks and the clear action
 * go out through LandingCarouselOnClickListener, together with the carousel alias.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SearchLandingCarouselBinding;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.SearchCarouselUIItem;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.ui.general.RecyclerViewItemListener;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;

public class SmartSearchLandingAdapter extends RecyclerView.Adapter<SmartSearchLandingAdapter.CarouselViewHolder> {

    private Context mContext;
    private List<CmsCarousel> mCarousels = new ArrayList<>();

    /**
     * Items shown by the recently viewed row; updateData fills this list, and the row reads it
     * whenever it is bound.
     */
    private List<SearchCarouselUIItem> mRecentlyViewedItems = new ArrayList<>();

    private LandingCarouselOnClickListener mOnClickListener;
    /**
     * One pool shared by every inner list, so item views can be reused across carousels.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    public SmartSearchLandingAdapter(Context mContext, LandingCarouselOnClickListener onClickListener) {
        this.mContext = mContext;
        this.mOnClickListener = onClickListener;
        this.mRecycledViewPool = new RecyclerView.RecycledViewPool();
    }

    public void updateData(List<CmsCarousel> carousels, List<SearchAssetGalleryItem> recentlyViewedItems){
        mCarousels.clear();
        // Filtering reads the incoming recently viewed list, and the shared list is refilled
        // before notifyDataSetChanged so that rebinding sees both new lists.
        mCarousels.addAll(generateFinalCarousels(carousels, recentlyViewedItems));

        mRecentlyViewedItems.clear();
        mRecentlyViewedItems.addAll(recentlyViewedItems);

        notifyDataSetChanged();
    }

    private List<CmsCarousel> generateFinalCarousels(List<CmsCarousel> carousels, List<SearchAssetGalleryItem> recentlyViewedItems){
        // Works on a copy so the caller's list is not changed.
        List<CmsCarousel> finalCarousels = new ArrayList<>(carousels);
        // When recently viewed items are present, every carousel is kept as given.
        if(recentlyViewedItems.isEmpty()){
            Iterator<CmsCarousel> iterator = finalCarousels.iterator();
            while (iterator.hasNext()) {
                // The alias match ignores case, and every matching carousel is removed.
                if (iterator.next().getAlias().equalsIgnoreCase("ttva_recently_viewed")) {
                    iterator.remove();
                }
            }
        }
        return finalCarousels;
    }

    @NonNull
    @Override
    public CarouselViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchLandingCarouselBinding viewBinding =  DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.search_landing_carousel, parent, false);
        return new CarouselViewHolder(viewBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselViewHolder holder, int position) {
        holder.bind(mCarousels.get(position));
    }

    @Override
    public int getItemCount() {
        return mCarousels.size();
    }

    public class CarouselViewHolder extends RecyclerView.ViewHolder {
        private final SearchLandingCarouselBinding binding;

        public CarouselViewHolder(SearchLandingCarouselBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Setup here runs once per holder, not on every bind, so the divider decoration is
            // added only once.
            binding.recyclerHorizontal.setNestedScrollingEnabled(false);
            binding.recyclerHorizontal.addItemDecoration(new LinearDividerItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            binding.recyclerHorizontal.setLayoutManager(layoutManager);
            binding.recyclerHorizontal.setRecycledViewPool(mRecycledViewPool);

            // Keeps a mostly horizontal drag inside the inner list instead of letting the vertical
            // parent take it.
            binding.recyclerHorizontal.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                // Coordinates of the previous event, used to measure each move step.
                float lastX, lastY;

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = e.getX();
                            lastY = e.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Compares movement since the last event: dx 12 with dy 3 counts as
                            // horizontal, while dx 2 with dy 9 hands the gesture back to the
                            // parent.
                            if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
                                //horizontal drag: keep parents from intercepting touch events
                                itemView.getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                itemView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            // Updating after each move makes the test apply per step, so the
                            // gesture can switch direction midway.
                            lastX =  e.getX();
                            lastY = e.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releases the parent once the finger lifts.
                            itemView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Never intercepts, so the inner list itself still handles scrolling and
                    // clicks.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }

        public void bind(CmsCarousel cmsCarousel){
            binding.setCarouselData(cmsCarousel);
            // Removes the previous carousel's preloader, since holders are reused and their
            // listeners would otherwise pile up.
            binding.recyclerHorizontal.clearOnScrollListeners();

            if(cmsCarousel.getAlias().equalsIgnoreCase("ttva_recently_viewed")){
                // The recently viewed row always uses the portrait type and the fixed alias,
                // whatever the CMS carousel holds.
                SearchLandingHorizontalCarouselAdapter adapter = createCarouselAdapter(mRecentlyViewedItems, SearchCarouselUIItem.Type.PORTRAIT.name(), "ttva_recently_viewed");

                binding.recyclerHorizontal.setAdapter(adapter);
                binding.textTitleLeft.setText(R.string.search_recently_viewed);
                binding.textTitleLeft.setVisibility(View.VISIBLE);
                binding.textTitleRight.setVisibility(View.VISIBLE);
                binding.textTitleRight.setText(R.string.clear);

                //Add scroll listener to preload images
                binding.recyclerHorizontal.addOnScrollListener(new RecyclerViewPreloader<>(adapter, 6));

                // Each bind sets a new listener that reports the clear action.
                binding.textTitleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClickClearRecentlyViewed();
                        }
                    }
                });

            } else {
                List<SearchCarouselUIItem> mUiItems = new ArrayList<>();
                // Copied into a fresh list typed for the inner adapter.
                mUiItems.addAll(cmsCarousel.getCmsCarouselItems());

                // The height type and the alias come from the CMS carousel.
                SearchLandingHorizontalCarouselAdapter adapter = createCarouselAdapter(mUiItems, cmsCarousel.getHeightType(), cmsCarousel.getAlias());
                binding.recyclerHorizontal.setAdapter(adapter);
                binding.textTitleLeft.setText(cmsCarousel.getDisplay());
                binding.textTitleLeft.setVisibility(View.VISIBLE);
                // Hidden here, because only the recently viewed row offers the clear action.
                binding.textTitleRight.setVisibility(View.GONE);

                //Add scroll listener to preload images
                binding.recyclerHorizontal.addOnScrollListener(new RecyclerViewPreloader<>(adapter, 6));
            }

            // Applies carouselData at once rather than on the next frame, so the row has its
            // contents before it is laid out.
            binding.executePendingBindings();
        }

        /**
         * Builds the inner adapter and routes its item clicks to the outer listener.
         */
        private SearchLandingHorizontalCarouselAdapter createCarouselAdapter(List<SearchCarouselUIItem> uiItems, String heightType, String carouselName){
            SearchLandingHorizontalCarouselAdapter horizontalCarouselAdapter = new SearchLandingHorizontalCarouselAdapter(mContext, uiItems, heightType);

            horizontalCarouselAdapter.setItemListener(new RecyclerViewItemListener<SearchCarouselUIItem>() {
                @Override
                public void onItemClick(View view, SearchCarouselUIItem object, int position) {
                    if (mOnClickListener != null) {
                        // The carousel name lets the listener tell which carousel the item came
                        // from.
                        mOnClickListener.onClickCarouselItem(object.getTmsId(), object.getTitle(), carouselName);
                    }
                }
            });

            return horizontalCarouselAdapter;
        }

    }

    /**
     * Both methods are skipped when the listener passed to the constructor is null.
     */
    public interface LandingCarouselOnClickListener{
        void onClickCarouselItem(String vodTmsId, String vodTitle, String carouselName);
        void onClickClearRecentlyViewed();
    }

}
