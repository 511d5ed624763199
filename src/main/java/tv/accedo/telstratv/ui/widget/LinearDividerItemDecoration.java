/*
 * Adds spacing pixels to the right of every item, the last one included, for use in horizontal
 * lists; the other sides are not set.
 */
package tv.accedo.telstratv.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public LinearDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
    }
}
