/*
 * Shows the library's movie row. isMyData claims carousels of type MOVIE. onViewHolderCreated sets
 * up a horizontal RecyclerView once per view holder, and bindData fills it with a new adapter
 * whose items are drawn by LibraryMovieHelper. A touch listener on the inner list decides on every
 * move whether the enclosing parent may take the gesture, so sideways swipes scroll the carousel
 * and vertical ones scroll the page. Item taps are cast to MoviePurchaseItem and passed to the
 * listener given at construction.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LibraryCarouselBinding;
import tv.accedo.telstratv.model.bo.MoviePurchaseItem;
import tv.accedo.telstratv.model.bo.MyLibraryCarousel;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;

public class LibraryMovieCarouselHelper implements ViewHolderHelper<MyLibraryCarousel> {

    /**
     * May be null, in which case item taps do nothing.
     */
    private MovieItemClickListener clickListener;

    public LibraryMovieCarouselHelper(MovieItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isMyData(MyLibraryCarousel data, int position) {
        return data.getType() == MyLibraryCarousel.Type.MOVIE;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        LibraryCarouselBinding binding = (LibraryCarouselBinding) holder.getViewDataBinding();
        Context context = binding.getRoot().getContext();
        // Nested scrolling is off so the inner list does not pass scroll to the vertical parent.
        binding.carouselList.setNestedScrollingEnabled(false);
        // Setup stays here rather than in bindData because adding it on every bind would stack
        // extra dividers and touch listeners on the reused view.
        binding.carouselList.addItemDecoration(new LinearDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        LinearLayoutManager lm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        binding.carouselList.setLayoutManager(lm);
        binding.carouselList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Position of the previous event, so each move compares only the latest step.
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
                        // A step wider than tall, such as dx 12 and dy 5, blocks the parent from
                        // intercepting; dx 3 and dy 10 hands the gesture back.
                        if (Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
                            binding.getRoot().getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger releases the parent so the next gesture starts
                        // unblocked.
                        binding.getRoot().getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The carousel never consumes the event here, so its normal scrolling still runs.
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
        // A new adapter on each bind keeps a recycled row from showing the items of its previous
        // carousel.
        GeneralRecyclerViewAdapter adapter = new GeneralRecyclerViewAdapter(data.getData());
        adapter.addItemStyles(new LibraryMovieHelper());
        adapter.setItemListener((v, d, p) -> {
            // Assumes every item in a MOVIE carousel is a MoviePurchaseItem.
            MoviePurchaseItem item = (MoviePurchaseItem) d;
            if (clickListener != null) {
                clickListener.onMovieItemClicked(item);
            }
        });
        binding.carouselList.setAdapter(adapter);
        binding.carouselTitle.setText("Movies");
    }

    @Override
    public int layoutId() {
        return R.layout.library_carousel;
    }

    public interface MovieItemClickListener {
        void onMovieItemClicked(MoviePurchaseItem moviePurchaseItem);
    }
}
