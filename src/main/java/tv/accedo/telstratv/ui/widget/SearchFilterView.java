/*
 * Provides a horizontal pair of mutually exclusive toggles, one for movies and one for series,
 * that together act as a three-state search filter. Clicks from both toggles are wired through the
 * data binding to onClick. onClick updates the toggles' selected flags first and then derives the
 * FilterType from them; changeState stores that value and passes it to the optional listener.
 * resetSelection clears the toggles and the state without notifying anyone. The state is saved as
 * the enum ordinal, and on restore the matching toggle is selected again.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.WidgetSearchFilterBinding;

public class SearchFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Mirrors which toggle is selected. It is kept in step by changeState, resetSelection and
     * onRestoreInstanceState, and read by getFilterState.
     */
    private FilterType currentState = FilterType.NOT_SELECTED;
    /**
     * Optional; while it is null, state changes are only recorded, not reported.
     */
    private SearchFilterListener searchFilterListener;
    private WidgetSearchFilterBinding mBinding;

    public SearchFilterView(Context context) {
        super(context);
        init(context);
    }

    public SearchFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void onClick(View view) {
        // Clicking a selected toggle deselects it and leaves neither selected. Clicking an
        // unselected toggle selects it and clears the other, so clicks never leave both selected.
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
            if (view.getId() == mBinding.movieToggle.getId()) {
                mBinding.tvShowToggle.setSelected(false);
            } else {
                mBinding.movieToggle.setSelected(false);
            }
        }
        // The state is derived from the toggles after the update. For example, tapping the already
        // selected movie toggle leaves both off and yields NOT_SELECTED. Tapping the series toggle
        // yields SERIES, because the clicked view is then the selected one.
        if (!mBinding.movieToggle.isSelected() && !mBinding.tvShowToggle.isSelected()) {
            changeState(FilterType.NOT_SELECTED);
        } else {
            changeState(view.getId() == mBinding.movieToggle.getId() ? FilterType.MOVIES : FilterType.SERIES);
        }
    }


    /**
     * The single place where a click-driven state is stored; the listener is called only if one
     * has been set.
     */
    private void changeState(FilterType state) {
        currentState = state;
        if (searchFilterListener != null) {
            searchFilterListener.onFilterSelected(state);
        }
    }


    /**
     * Shared by every constructor. The weight sum of 2 is the total that the children's layout
     * weights are measured against. Inflating with attach true puts the binding root inside this
     * view. The click listener on the binding routes both toggles' clicks to onClick.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWeightSum(2);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.widget_search_filter, this, true);
        mBinding.setClickListener(this);
        mBinding.movieToggle.setText(R.string.search_filter_movie_btn_title);
        mBinding.tvShowToggle.setText(R.string.search_filter_shows_btn_title);
    }


    public interface SearchFilterListener {
        void onFilterSelected(FilterType state);
    }

    public void setSearchFilterListener(SearchFilterListener searchFilterListener) {
        this.searchFilterListener = searchFilterListener;
    }


    /**
     * Clears both toggles and the state like a click would, but never calls the listener.
     */
    public void resetSelection() {
        mBinding.movieToggle.setSelected(false);
        mBinding.tvShowToggle.setSelected(false);
        currentState = FilterType.NOT_SELECTED;
    }

    public FilterType getFilterState() {
        return currentState;
    }


    public enum FilterType {
        NOT_SELECTED,
        MOVIES,
        SERIES;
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
         * FilterType ordinal captured at save time; it stays -1 only if nothing was assigned
         * before writing.
         */
        int selectedFilter = -1;

        private SavedState(Parcel in) {
            super(in);
            selectedFilter = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedFilter);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Saved as an ordinal, so reordering the enum constants would change what existing saved
        // values restore to.
        savedState.selectedFilter = currentState.ordinal();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The saved ordinal indexes values() and maps back to the constant that was saved, e.g. 2
        // gives SERIES.
        currentState = FilterType.values()[savedState.selectedFilter];
        // Toggles are only turned on here, never off, so restoring NOT_SELECTED leaves them as
        // they already are.
        if (mBinding != null) {
            switch (currentState) {
                case MOVIES:
                    mBinding.movieToggle.setSelected(true);
                    break;
                case SERIES:
                    mBinding.tvShowToggle.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }
}
