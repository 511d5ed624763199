/*
 * Base RecyclerView adapter that keeps a list of items, leaves row creation to
 * onCreateSimpleViewHolder and binding to the subclass's bind, and passes row clicks and long
 * clicks to an AdapterListener together with the clicked item. swapItems and clearData replace the
 * list and redraw every row. getItemsOffset lets subclasses shift adapter positions before items
 * are looked up.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.Shelf;

/**
 * The basic {@link RecyclerView.Adapter} class that features the ability to manage a list of items.
 * {@link SimpleViewHolder} is available by default.
 * <p/>
 * Any time that there is a subset of behaviour that can be shared amongst multiple views this should be
 * defined as a {@link RecyclerView.ViewHolder}
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.SimpleViewHolder> {

    protected final String TAG = getClass().getSimpleName();
    protected final int resourceId;
    protected final LayoutInflater inflater;
    protected final Context context;

    protected AdapterListener adapterListener;
    protected List<T> items;
    /**
     * Optional shelf that subclasses can read when binding, for example to build accessibility
     * text.
     */
    protected Shelf mShelf;

    public BaseAdapter(Context context, AdapterListener listener, int resourceId) {
        this.context = context;
        this.adapterListener = listener;
        this.resourceId = resourceId;
        this.inflater = LayoutInflater.from(context);
    }

    public void setShelf(Shelf shelf) {
        this.mShelf = shelf;
    }

    public Shelf getShelf() {
        return mShelf;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateSimpleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // The item is fetched before bind, so subclasses receive it directly instead of indexing
        // items themselves.
        T item = getItem(position);
        bind(holder, position, item);
    }

    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(resourceId, parent, false);
        return new SimpleViewHolder(view, this);
    }

    protected abstract void bind(final SimpleViewHolder holder, int position, final T item);

    @Override
    public int getItemCount() {
        // A null list, as left by clearData or before any swapItems, counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void onItemClick(int position, boolean longClick) {
        // getAdapterPosition returns NO_POSITION when the holder's position is not currently
        // known, such as during a pending layout update, so such clicks are dropped instead of
        // being looked up with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapterListener != null) {
            T item = getItem(position);
            adapterListener.onItemClick(position, item, longClick);
        }
    }

    public void swapItems(List<T> items) {
        // The list is held by reference, not copied, so later changes to it show up on the next
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    protected int getItemsOffset() {
        return 0;
    }

    public T getItem(int position) {
        // The offset is subtracted first: with an offset of 1, adapter position 3 reads
        // items.get(2). getItemCount does not add the offset.
        return items.get(position - getItemsOffset());
    }

    public void clearData() {
        items = null;
        notifyDataSetChanged();
    }

    public interface AdapterListener<T> {
        void onItemClick(int position, T data, boolean longClick);
    }

    protected static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView textViewTitle;
        ImageView imageViewPoster;
        BaseAdapter baseAdapter;

        public SimpleViewHolder(View itemView, BaseAdapter baseAdapter) {
            super(itemView);
            this.baseAdapter = baseAdapter;
            imageViewPoster = (ImageView) itemView.findViewById(R.id.image);
            textViewTitle = (TextView) itemView.findViewById(R.id.text);
            // Both listeners are attached to the whole row, so a tap anywhere on it counts as a
            // click on the item.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            baseAdapter.onItemClick(getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            baseAdapter.onItemClick(getAdapterPosition(), true);
            // Returning true consumes the long press, so it is not also delivered as a regular
            // click.
            return true;
        }
    }

}
