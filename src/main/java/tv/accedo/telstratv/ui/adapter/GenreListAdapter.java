/*
 * Shows genre strings as clickable text tags. One click listener is shared by all tags. It reads
 * the position stored in the view's tag during onBindViewHolder and reports the genre at that
 * position. The list is copied at construction and is later replaced in place by updateGenreList,
 * which refreshes every row.
 */
package tv.accedo.telstratv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.accedo.telstratv.R;

public class GenreListAdapter extends RecyclerView.Adapter<GenreListAdapter.GenreTagViewHolder> {

    public interface GenreListener {
        void onGenreItemClicked(String genre);
    }

    protected List<String> mGenreList;
    protected GenreListener mGenreListener;
    private View.OnClickListener mOnClickListener;

    public GenreListAdapter(Collection<String> genreList, GenreListener listener) {
        // The collection is copied, so later changes to the caller's collection do not reach the
        // adapter. Duplicates are kept, in the collection's iteration order.
        mGenreList = new ArrayList<>();
        mGenreList.addAll(genreList);
        mGenreListener = listener;
        mOnClickListener = createOnClickListener();
    }

    protected View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGenreListener != null) {
                    // The position comes from the tag set at bind time, and the list is read at
                    // click time, so the click reports whatever genre is currently at that index.
                    int position = (int)view.getTag();
                    mGenreListener.onGenreItemClicked(mGenreList.get(position));
                }
            }
        };
    }

    public void updateGenreList(Collection<String> genres) {
        mGenreList.clear();
        mGenreList.addAll(genres);
        notifyDataSetChanged();
    }

    @Override
    public GenreTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView genreTag = (TextView)LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_genre_text, parent, false);
        // One listener instance is attached to every created tag.
        genreTag.setOnClickListener(mOnClickListener);
        return new GenreTagViewHolder(genreTag);
    }

    @Override
    public void onBindViewHolder(GenreTagViewHolder holder, int position) {
        String item = mGenreList.get(position);
        holder.bindData(item);
        // The tag is rewritten on every bind because recycled views move between positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (mGenreList == null) ? 0 : mGenreList.size();
    }

    protected class GenreTagViewHolder extends RecyclerView.ViewHolder {
        public GenreTagViewHolder(TextView itemView) {
            super(itemView);
        }

        void bindData(String genre) {
            TextView tv = (TextView)itemView;
            tv.setText(genre);
        }
    }
}
