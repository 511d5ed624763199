/*
 * Pages an in-memory result list for a recycler adapter. It keeps the full list and a growing
 * prefix of it that is shown, adds one page per loadMore call and notifies the adapter of each
 * change. The page size, a maximum result count and a threshold for hiding the footer row come
 * from integer resources. The adapter's row count is the shown items plus an optional footer.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;

public class LocalPaginationHelper<T> {

    private int pageSize;
    private int maxPageSize;
    private int toTopThreshold;
    private int totalPageNumber = 0;
    private int currentPageNumber = -1;
    private List<T> originalItemList;
    private List<T> showingItems = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;

    public LocalPaginationHelper(RecyclerView.Adapter pAdapter, Context pContext) {
        mAdapter = pAdapter;
        pageSize = pContext.getResources().getInteger(R.integer.search_gallery_page_size);
        maxPageSize = pContext.getResources().getInteger(R.integer.search_gallery_max_page_size);
        toTopThreshold = pContext.getResources().getInteger(R.integer.search_gallery_to_top_threshold);
    }

    public void updateItemsWithLocalPagination(List<T> pOriginalItemList) {

        // Null or empty input is ignored, and the previously shown pages stay in place.
        if (pOriginalItemList == null || pOriginalItemList.size() == 0) {
            return;
        }
        showingItems.clear();
        originalItemList = pOriginalItemList;
        // Ceiling division: 25 items with a page size of 10 give 2 + 1 = 3 pages.
        totalPageNumber = originalItemList.size() / pageSize + (originalItemList.size() % pageSize > 0 ? 1 : 0);
        currentPageNumber = 0;
        if (totalPageNumber == 1) {
            showingItems.addAll(pOriginalItemList);
        } else {
            showingItems.addAll(pOriginalItemList.subList(0, pageSize));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void loadMore() {
        if (++currentPageNumber > totalPageNumber) {
            throw new IllegalStateException("Something wrong, impossible to be here.");
        } else {
            mAdapter.notifyItemRemoved(mAdapter.getItemCount());
            int startIndex = showingItems.size();
            // Loads a full page when it fits, otherwise the remainder: with 25 items and 20 shown,
            // 10 + 20 exceeds 25, so 25 % 10 = 5 items are added.
            int numberOfNewItemWillLoad = pageSize + startIndex <= originalItemList.size() ? pageSize : originalItemList.size() % pageSize;
            int endIndex = startIndex + numberOfNewItemWillLoad;
            showingItems.addAll(originalItemList.subList(startIndex, endIndex));
            // The inserted count also includes the footer row when getItemCount adds one.
            mAdapter.notifyItemRangeInserted(startIndex, numberOfNewItemWillLoad + getItemCount() - getShowingListSize());
        }
    }

    public T getItemDataAt(int pPosition) {
        return showingItems.get(pPosition);
    }

    public boolean isLastPage() {
        // Pages are numbered from 0, so the last page is totalPageNumber - 1.
        return currentPageNumber >= (totalPageNumber - 1);
    }

    public int getNumberOfRest() {
        return originalItemList.size() - showingItems.size();
    }

    public int getShowingListSize() {
        return showingItems.size();
    }

    private boolean shouldDisableToTop() {

        // The footer is dropped only once the last page is showing and the whole result has at
        // most toTopThreshold items.
        return isLastPage() && originalItemList != null && originalItemList.size() <= toTopThreshold;
    }

    public int getFooterTextId() {
        return isFooterRefineYourSearch() ? R.string.search_gallery_footer_to_refine_to_search : R.string.search_gallery_footer_to_top;
    }

    public boolean isFooterRefineYourSearch() {
        // True only when the result count equals the configured maximum exactly.
        return originalItemList != null && originalItemList.size() == maxPageSize;
    }

    public int getItemCount() {

        return shouldDisableToTop() ? getShowingListSize() : getShowingListSize() + 1;
    }
}
