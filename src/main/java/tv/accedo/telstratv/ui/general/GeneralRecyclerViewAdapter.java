/*
 * RecyclerView adapter over its own copy of the items, which hands view type choice, holder
 * creation and binding to the ViewHolderHelper styles added through addItemStyles. Rows are
 * inflated through data binding from the chosen style's layout. A tap on a row reports the item
 * under it at tap time to the optional item listener.
 */
package tv.accedo.telstratv.ui.general;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GeneralRecyclerViewAdapter<T> extends RecyclerView.Adapter<GeneralViewHolder> {

    private AdapterHelper<T> mAdapterHelper;

    /**
     * Owned copy: the constructor and swapData copy into it, and a null list passed to swapData
     * leaves it empty.
     */
    protected List<T> data;

    private RecyclerViewItemListener<T> mItemListener;

    public GeneralRecyclerViewAdapter(List<T> data) {
        this.data = new ArrayList<>();
        this.data.clear();
        this.data.addAll(data);
        mAdapterHelper = new AdapterHelper<>();
    }

    public void swapData(List<T> _data) {
        this.data.clear();
        if (_data != null) {
            this.data.addAll(_data);
        }
        notifyDataSetChanged();
    }

    private boolean hasMultipleViewStyle() {
        return mAdapterHelper.getItemViewStylesCount() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With no style added this falls back to the default type, yet onCreateViewHolder still
        // looks up a helper for that type, so at least one style must be added before rows are
        // created.
        if (hasMultipleViewStyle()) {
            return mAdapterHelper.getItemViewType(data.get(position), position);
        } else {
            return super.getItemViewType(position);
        }
    }

    // Called when a new ViewHolder is created
    @NonNull
    @Override
    public GeneralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderHelper viewHolderHelper = mAdapterHelper.getViewHolderHelper(viewType);
        GeneralViewHolder generalViewHolder =
                GeneralViewHolder.createGeneralViewHolder(parent.getContext(), parent,
                        viewHolderHelper.layoutId());
        viewHolderHelper.onViewHolderCreated(generalViewHolder);
        return generalViewHolder;
    }

    // Used when handling items, it applies previously created ViewHolder
    @Override
    public void onBindViewHolder(@NonNull GeneralViewHolder viewHolder, int position) {
        // Re-set on every bind, so a recycled holder's click always reads its current position.
        setListener(viewHolder);
        mAdapterHelper.bindData(viewHolder, data.get(position),
                viewHolder.getAdapterPosition());
    }

    private void setListener(final GeneralViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemListener != null) {
                    // Read at tap time rather than at bind time, so the reported item follows
                    // inserts and removals; NO_POSITION means the row no longer maps to an item.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mItemListener.onItemClick(view, data.get(position), position);
                }
            }
        });
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void addItemStyles(ViewHolderHelper<T> viewHolderHelper) {
        mAdapterHelper.addHelper(viewHolderHelper);
    }

    public void setItemListener(RecyclerViewItemListener<T> itemListener) {
        mItemListener = itemListener;
    }
}
