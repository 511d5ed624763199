/*
 * Shows genre tags in a horizontally scrolling RecyclerView inflated into this horizontal
 * LinearLayout. init sets up the list's spacing and layout manager once, when the view is
 * constructed. setGenreList creates the adapter on its first call and after that only passes new
 * tags to it.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collection;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SpringboardGenresBinding;
import tv.accedo.telstratv.ui.adapter.GenreListAdapter;

public class GenreListView extends LinearLayout {

    GenreListAdapter mAdapter;
    SpringboardGenresBinding mBinding;

    public GenreListView(Context context) {
        super(context);
        init();
    }

    public GenreListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenreListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setGenreList(Collection<String> tagStrList, GenreListAdapter.GenreListener listener) {
        // The listener is used only when the adapter is first created; listeners passed in later
        // calls are not used.
        if (mAdapter == null) {
            mAdapter = createAdapter(tagStrList, listener);
            mBinding.genreTagRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateGenreList(tagStrList);
    }

    /**
     * Subclasses can override this to supply a different GenreListAdapter.
     */
    protected GenreListAdapter createAdapter(Collection<String> tagStrList, GenreListAdapter.GenreListener listener) {
        return new GenreListAdapter(tagStrList, listener);
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.springboard_genres, this, true);
        // With nested scrolling off, the list does not pass its scrolling on to scrolling parents.
        mBinding.genreTagRecyclerView.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that content changes don't change its own size.
        mBinding.genreTagRecyclerView.setHasFixedSize(true);
        mBinding.genreTagRecyclerView.addItemDecoration(new LinearDividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        mBinding.genreTagRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

}
