/*
 * Gives every grid item half the spacing on each side, so neighbouring items end up a full spacing
 * apart and the outer edges get half. The span count comes from a GridLayoutManager or a
 * StaggeredGridLayoutManager; with any other layout manager the offsets are left as the superclass
 * set them. The edge helpers below are protected so subclasses can use them.
 */
package tv.accedo.telstratv.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Integer division drops odd remainders: a spacing of 9 gives 4 per side, so 8 between
        // items.
        int halfSpacing = spacing / 2;

        int totalCount = getTotalCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int totalSpan = getTotalSpan(view, parent);
        int horizontalPos = position % totalSpan;

        // getTotalSpan returns -1 for layout managers without spans.
        if (totalSpan < 1) {
            return;
        }

        outRect.top = halfSpacing;
        outRect.bottom = halfSpacing;
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;

    }

    protected int getTotalCount(RecyclerView parent) {
        return parent.getLayoutManager().getItemCount();
    }

    protected int getTotalSpan(View view, RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getSpanCount();
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) mgr).getSpanCount();
        } else {
            return -1;
        }
    }

    protected boolean isLeftEdge(int position, int totalSpan) {
        return position == 0;
    }

    protected boolean isRightEdge(int position, int totalSpan) {
        return position == totalSpan - 1;
    }

    protected boolean isTopEdge(int position, int totalSpan) {
        // The first row is every position below the span count. For example, with 3 spans,
        // positions 0 to 2.
        return position < totalSpan;
    }

    protected boolean isBottomEdge(int position, int totalCount, int totalSpan) {
        // Finds the start of the last row, which may be partly filled. For 10 items and 3 spans,
        // (9 % 3 + 1) = 1, so only position 9 is in it; for 9 items, 9 - 3 = 6, so positions 6 to
        // 8.
        return position >= (totalCount - ((totalCount - 1) % totalSpan + 1));
    }
}
