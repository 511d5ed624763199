package tv.accedo.telstratv.ui.widget.epg.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The utility interface for items inside {@link EpgAdapterModel}.
 */
public interface EpgItem {

    /**
     * Left position of the item in the EPG coordinate system.
     */
    int getLeft();

    /**
     * Top position of the item in the EPG coordinate system.
     */
    int getTop();

    /**
     * Right position of the item in the EPG coordinate system.
     */
    int getRight();

    /**
     * Bottom position of the item in the EPG coordinate system.
     */
    int getBottom();

    /**
     * @return Whether the item is horizontally sticky during scrollings.
     */
    boolean isStickyHorizontaly();

    /**
     * @return Whether the item is vertically sticky during scrollings.
     */
    boolean isStickyVerticaly();

    /**
     * Must be one of the EpgAdapter ITEMTYPE constants. EpgAdapter.onCreateViewHolder picks the
     * holder by this value, and an unknown value gets a program holder.
     */
    int getItemViewType();

    /**
     * After the EPG item has been created you should inflate the view with certain data.
     *
     * @param viewHolder The viewHolder of the EPG item
     */
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder);
}
