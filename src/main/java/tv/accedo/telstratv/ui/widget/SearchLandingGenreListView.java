/*
 * Extends the genre chip list for the search landing screen. Genres that match the search keyword
 * are moved to the front, and one selected position is kept across adapter rebuilds and
 * instance-state restores. setGenreList with a key reorders the list through
 * pushMatchedGenreToFront, then either builds the adapter through the parent or updates the
 * existing one, and finally scrolls to the selection after a short delay. createAdapter gives a
 * new adapter the current keyword and any position restored by onRestoreInstanceState. Every cast
 * of mAdapter here requires it to be a SearchLandingGenreListAdapter.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.ui.adapter.GenreListAdapter;
import tv.accedo.telstratv.ui.adapter.SearchLandingGenreListAdapter;

public class SearchLandingGenreListView extends GenreListView {

    /**
     * Last keyword of three or more characters; shorter or null keys never overwrite it.
     */
    String curSearchKey;
    /**
     * Position restored from saved state, or -1 for none. It is applied only when an adapter is
     * created.
     */
    int selectedPos = -1;


    public SearchLandingGenreListView(Context context) {
        super(context);
    }

    public SearchLandingGenreListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLandingGenreListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GenreListAdapter createAdapter(Collection<String> genreList, GenreListAdapter.GenreListener listener) {
        SearchLandingGenreListAdapter adapter = new SearchLandingGenreListAdapter(genreList, listener, curSearchKey, getContext());
        // A restored position is passed on only if it is 0 or more; otherwise the adapter keeps
        // its own default.
        if (selectedPos > -1) {
            adapter.setSelectedPosition(selectedPos);
        }
        return adapter;
    }


    @Override
    public void setGenreList(Collection<String> genreList, GenreListAdapter.GenreListener listener) {
        super.setGenreList(genreList, listener);
        // Reads the selection back after the parent has built the list, so the chosen chip is
        // scrolled into view.
        int pos = ((SearchLandingGenreListAdapter) mAdapter).getSelectedPosition();
        if (pos >= 0) {
            mBinding.genreTagRecyclerView.smoothScrollToPosition(pos);
        }
    }

    public void setGenreList(Collection<String> genreList, GenreListAdapter.GenreListener listener, String searchKey) {
        // Reordering comes first, so the adapter only ever sees the list with matches and the
        // separator already in place.
        List<String> tmpList = pushMatchedGenreToFront(genreList, searchKey);


        // The first call builds the adapter through the parent. Later calls keep the same adapter
        // and update its keyword before its list.
        if (mAdapter == null) {
            super.setGenreList(tmpList, listener);
        } else {
            ((SearchLandingGenreListAdapter) mAdapter).updateSearchKeyword(searchKey);
            mAdapter.updateGenreList(tmpList);
        }
        int pos = ((SearchLandingGenreListAdapter) mAdapter).getSelectedPosition();
        if (pos >= 0) {
            // The scroll is posted to run 200 ms later rather than at once. pos is effectively
            // final, so the anonymous runnable can capture it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.genreTagRecyclerView.smoothScrollToPosition(pos);
                }
            }, 200);
        }
    }

    /**
     * Push the genre containing serchKey in the genre's name to the front of list.
     *
     * @param originGenres genres to reorder; matched entries are removed from it
     * @param searchKey    current search keyword
     * @return matched genres, a separator if any matched, then the remaining genres
     */
    private List<String> pushMatchedGenreToFront(Collection<String> originGenres, String searchKey) {
        List<String> pushedGenres = new ArrayList<>();
        // A null key, or one under 3 characters, skips matching. The result is then the original
        // order with no separator, and curSearchKey is left unchanged.
        if (searchKey == null || searchKey.length() < 3) {
            //do nothing
        } else {
            curSearchKey = searchKey;
            Iterator<String> iterator = originGenres.iterator();
            while (iterator.hasNext()) {
                String genre = iterator.next();
                // An exact case-insensitive match goes to index 0, and partial matches are
                // appended in the order they are found. For example, key "act" over [Drama,
                // Action, Act] gives [Act, Action], then the separator, then [Drama].
                if (genre.equalsIgnoreCase(searchKey)) {
                    pushedGenres.add(0, genre);
                    // Removing through the iterator changes the caller's collection, so the input
                    // must support removal. Matched items leave it so they are not added a second
                    // time at the end.
                    iterator.remove();
                } else if (genre.toLowerCase().contains(searchKey.toLowerCase())) {
                    pushedGenres.add(genre);
                    iterator.remove();
                }
            }
        }

        if (!pushedGenres.isEmpty()) {
            // The separator is itself an item in the returned list, placed between the matches and
            // the rest.
            pushedGenres.add("........");
        }
        pushedGenres.addAll(originGenres);
        return pushedGenres;
    }


    /**
     * Does nothing before an adapter exists. Otherwise it clears the adapter's selection and
     * scrolls back to the first chip.
     */
    public void resetSelection() {
        if (mAdapter != null) {
            ((SearchLandingGenreListAdapter) mAdapter).resetSelection();
            mBinding.genreTagRecyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean hasAnyItemSelected() {
        // The instanceof check makes this false, rather than a crash, while no adapter exists.
        return mAdapter instanceof SearchLandingGenreListAdapter
                && ((SearchLandingGenreListAdapter) mAdapter).getSelectedPosition() >= 0;

    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        /**
         * Adapter selection at save time; it stays -1 when no adapter existed yet.
         */
        int selectedPos = -1;

        private SavedState(Parcel in) {
            super(in);
            selectedPos = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPos);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        if (mAdapter != null) {
            savedState.selectedPos = ((SearchLandingGenreListAdapter) mAdapter).getSelectedPosition();
        }
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only stored here; it takes effect the next time createAdapter runs, not on an adapter
        // that already exists.
        selectedPos = savedState.selectedPos;
    }
}
