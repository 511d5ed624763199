/*
 * Shows the library's TV row. isMyData claims carousels of type TV. onViewHolderCreated gives each
 * view holder a horizontal list with dividers and a touch listener, once. bindData then attaches a
 * new adapter of the carousel's items, drawn by LibraryTvHelper. The touch listener compares each
 * move's horizontal and vertical step and lets the enclosing parent intercept only for vertical
 * motion. Item taps reach the listener given at construction as TvPurchaseItem values.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LibraryCarouselBinding;
import tv.accedo.telstratv.model.bo.MyLibraryCarousel;
import tv.accedo.telstratv.model.bo.TvPurchaseItem;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;

public class LibraryTvCarouselHelper implements ViewHolderHelper<MyLibraryCarousel> {

    /**
     * May be null; item taps are then dropped.
     */
    private TvItemClickListener clickListener;

    public LibraryTvCarouselHelper(TvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isMyData(MyLibraryCarousel data, int position) {
        return data.getType() == MyLibraryCarousel.Type.TV;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        LibraryCarouselBinding binding = (LibraryCarouselBinding) holder.getViewDataBinding();
        Context context = binding.getRoot().getContext();
        // With nested scrolling off, the inner list's scroll is not passed on to the vertical
        // page.
        binding.carouselList.setNestedScrollingEnabled(false);
        // Done once per holder, because repeating it in bindData would add another divider and
        // touch listener on every rebind.
        binding.carouselList.addItemDecoration(new LinearDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        LinearLayoutManager lm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        binding.carouselList.setLayoutManager(lm);
        binding.carouselList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Coordinates of the previous down or move event.
            float lastX;
            float lastY;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If the step moves more sideways than up or down, for example dx 15 and
                        // dy 4, the parent is told not to intercept. Otherwise, for example dx 2
                        // and dy 9, it may scroll the page.
                        if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
                            binding.getRoot().getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release on finger-up so the parent is free for the next gesture.
                        binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Never claims the event, leaving the list's own scrolling to run.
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

    @Override
    public void bindData(GeneralViewHolder holder, MyLibraryCarousel data, int position) {
        LibraryCarouselBinding binding = (LibraryCarouselBinding) holder.getViewDataBinding();
        // A fresh adapter per bind keeps recycled rows from showing old items.
        GeneralRecyclerViewAdapter adapter = new GeneralRecyclerViewAdapter(data.getData());
        adapter.addItemStyles(new LibraryTvHelper());
        adapter.setItemListener((v, d, p) -> {
            // Assumes every item of a TV carousel is a TvPurchaseItem.
            TvPurchaseItem item = (TvPurchaseItem) d;
            if (clickListener != null) {
                clickListener.onTvItemClicked(item);
            }
        });
        binding.carouselList.setAdapter(adapter);
        binding.carouselTitle.setText("TV Shows");
    }

    @Override
    public int layoutId() {
        return R.layout.library_carousel;
    }

    public interface TvItemClickListener {
        void onTvItemClicked(TvPurchaseItem tvPurchaseItem);
    }
}
