/*
 * A carousel of People under a cast-and-crew title. The title view, list view and data list come
 * from BaseHorizontalCarouselView. After each layout pass, it rewrites the title's content
 * description with the 1-based range of visible items and the total count.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.People;
import tv.accedo.telstratv.ui.adapter.BaseHorizontalCarouselAdapter;
import tv.accedo.telstratv.ui.adapter.ScrollableCastViewAdapter;

public class HorizontallyScrollableCastView extends BaseHorizontalCarouselView<People> {

    public HorizontallyScrollableCastView(Context context) {
        super(context);
    }

    public HorizontallyScrollableCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontallyScrollableCastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getLeftTitle() {
        return getContext().getResources().getString(R.string.title_cast_and_crew);
    }

    @Override
    protected BaseHorizontalCarouselAdapter createAdapter() {
        // The adapter gets the same mDataList whose size the content description reports.
        return new ScrollableCastViewAdapter(getContext(), mDataList);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshContentDescription();
    }

    /**
     * Updates the title's content description with the currently visible item range.
     */
    private void refreshContentDescription() {
        // Returns early until a layout manager has been set.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewList.getLayoutManager();
        if (layoutManager == null) return;
        // Positions are 0-based, so 1 is added. For example, visible positions 0 to 2 of 10 items
        // read "1 to 3 of 10". When nothing is visible, both finders return -1, giving "0 to 0".
        int rangeStart = layoutManager.findFirstVisibleItemPosition() + 1;
        int rangeEnd = layoutManager.findLastVisibleItemPosition() + 1;
        leftTitle.setContentDescription(String.format("Cast & Crew. Horizontal Scroll. %d to %d of %d items displaying in carousel items.", rangeStart, rangeEnd, mDataList.size()));
    }
}
