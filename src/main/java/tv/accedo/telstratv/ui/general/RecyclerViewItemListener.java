/*
 * Receives a tapped row's view, its item and its adapter position.
 */
package tv.accedo.telstratv.ui.general;

import android.view.View;

public interface RecyclerViewItemListener<T> {
    void onItemClick(View view, T data, int position);
}
