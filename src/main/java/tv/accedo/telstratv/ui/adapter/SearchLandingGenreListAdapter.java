/*
 * Shows search landing genre chips with single selection, where a second tap on the selected chip
 * clears it. A funnel icon marks genres that do not match the current search text.
 * selectedPosition is shared by the click handler, binding and the public accessors, with -1
 * meaning none. Clicks report the chosen genre, or an empty string on deselect, to the
 * GenreListener and refresh only the affected rows. The entry whose text is the string of dots is
 * drawn as a non-clickable divider.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collection;

import tv.accedo.telstratv.R;

public class SearchLandingGenreListAdapter extends GenreListAdapter {
    /**
     * Either -1 or an index into mGenreList.
     */
    private int selectedPosition = -1;
    private int genrePadding;
    private String mCurSearchKey;
    private Context mContext;

    public SearchLandingGenreListAdapter(Collection<String> genreList, GenreListener listener, String currSearchKey, Context context) {
        super(genreList, listener);
        mCurSearchKey = currSearchKey;
        // Converts 16 dp to pixels for the display density; at density 2.0 this gives 32 px.
        genrePadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        mContext = context;
    }

    @Override
    protected View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mGenreListener != null) {
                    int position = (int) view.getTag();
                    // Tapping the selected genre sends an empty string to the listener and redraws
                    // that row unselected.
                    if (position == SearchLandingGenreListAdapter.this.selectedPosition) { // for re-select
                        mGenreListener.onGenreItemClicked("");
                        selectedPosition = -1;
                        notifyItemChanged(position);
                    } else {
                        String selectedGenre = mGenreList.get(position);
                        mGenreListener.onGenreItemClicked(selectedGenre);
                        // The old row is refreshed so it loses its selected state; the new row is
                        // refreshed after the index moves.
                        if (SearchLandingGenreListAdapter.this.selectedPosition >= 0) {
                            notifyItemChanged(selectedPosition);
                        }
                        SearchLandingGenreListAdapter.this.selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
        };
    }

    /**
     * Rows are not refreshed here; the new keyword takes effect on the next bind.
     */
    public void updateSearchKeyword(String currSearchKey) {
        mCurSearchKey = currSearchKey;
    }

    @Override
    public void onBindViewHolder(GenreTagViewHolder holder, int genrePosition) {
        // Every property is set in both branches because holders are recycled between divider and
        // genre rows. Without this, a divider's cleared padding or background could carry over to
        // a genre row.
        if(mGenreList.get(genrePosition).equals("........")) {
            holder.itemView.setBackgroundResource(R.drawable.ic_divider);
            ((TextView)holder.itemView).setText("");
            holder.itemView.setClickable(false);
            ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setClickable(true);
            holder.itemView.setBackgroundResource(R.drawable.bg_search_landing_genre_item);
            holder.itemView.setPadding(genrePadding, 0, genrePadding, 0);
            super.onBindViewHolder(holder, genrePosition);
            holder.itemView.setSelected(genrePosition == selectedPosition);
            boolean searchMatched = false;
            // Matching is a case-insensitive substring test and needs at least 3 characters. With
            // key "com", "Comedy" matches. With key "co", nothing matches, so every genre gets the
            // funnel.
            if(!TextUtils.isEmpty(mCurSearchKey) && mCurSearchKey.length() >= 3) {
                searchMatched = mGenreList.get(genrePosition).toLowerCase().contains(mCurSearchKey.toLowerCase());
            }
            // The funnel is white on a selected chip. Left padding is halved to make room, for
            // example from 32 px to 16 px.
            if(!searchMatched && !TextUtils.isEmpty(mCurSearchKey)) {
                ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(mContext, holder.itemView.isSelected() ?
                                R.drawable.ic_funnel_white : R.drawable.ic_funnel), null, null, null);
                holder.itemView.setPadding(genrePadding/2, 0, genrePadding, 0);
            } else {
                ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
            }
        }
    }

    /**
     * Notifies only when something was selected.
     */
    public void resetSelection() {
        int lastSelection = selectedPosition;
        if (selectedPosition > -1) {
            selectedPosition = -1;
            notifyItemChanged(lastSelection);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify, so the caller must refresh the affected rows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
