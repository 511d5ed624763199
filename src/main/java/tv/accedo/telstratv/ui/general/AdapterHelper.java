/*
 * Maps each item to one of several registered row styles, each a ViewHolderHelper, for a
 * RecyclerView adapter. Helpers are keyed by registration order, so the view type reported for an
 * item is the index of the first helper whose isMyData accepts it. Binding later runs the same
 * first-match scan.
 */
package tv.accedo.telstratv.ui.general;

import androidx.collection.SparseArrayCompat;

/**
 * Adapter used to support multiple style
 */
public class AdapterHelper<T> {
    /**
     * Keys are 0, 1, 2 and so on in add order, and helpers are only ever appended.
     */
    private SparseArrayCompat<ViewHolderHelper<T>> mViewHolderHelpers = new SparseArrayCompat<>();

    int getItemViewStylesCount() {
        return mViewHolderHelpers.size();
    }

    void addHelper(ViewHolderHelper<T> helper) {
        if (helper != null) {
            // The current size is the next free key; with two helpers already added, the third is
            // stored under key 2.
            mViewHolderHelpers.put(mViewHolderHelpers.size(), helper);
        }
    }

    public int getItemViewType(T data, int position) {
        // Scans from the first registered helper, so when several helpers claim an item, the earlier
        // one decides the view type, matching the helper that binds it.
        for (int i = 0; i < mViewHolderHelpers.size(); i++) {
            ViewHolderHelper<T> viewHolderHelper = mViewHolderHelpers.valueAt(i);
            if (viewHolderHelper.isMyData(data, position)) {
                return mViewHolderHelpers.keyAt(i);
            }
        }
        // No registered helper accepted the item, so there is no view type to return.
        throw new IllegalArgumentException(
                "Position " + position + " doesn't have a matched ViewHolderHelper type for this " + data.getClass().getSimpleName());
    }

    /**
     * Returns null for a view type with no registered helper.
     */
    ViewHolderHelper getViewHolderHelper(int viewType) {
        return mViewHolderHelpers.get(viewType);
    }

    public void bindData(GeneralViewHolder generalViewHolder, T itemData, int position) {
        int viewHolderHelpersCount = mViewHolderHelpers.size();
        for (int i = 0; i < viewHolderHelpersCount; i++) {
            ViewHolderHelper<T> viewHolderHelper = mViewHolderHelpers.valueAt(i);
            if (viewHolderHelper.isMyData(itemData, position)) {
                viewHolderHelper.bindData(generalViewHolder, itemData, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "Position " + position + " doesn't have a matched ViewHolderHelper type");
    }
}
