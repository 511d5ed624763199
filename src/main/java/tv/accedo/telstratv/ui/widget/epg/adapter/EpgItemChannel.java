package tv.accedo.telstratv.ui.widget.epg.adapter;

import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;

/**
 * The channel cell at the start of a row. Like the program items it is placed in the first row;
 * the layout manager moves it down to the row of its channel and keeps it in the channel column
 * while the grid scrolls sideways.
 */
public class EpgItemChannel<Channel, Program> implements EpgItem {

    private Channel channel;

    private int left;
    private int top;
    private int right;
    private int bottom;

    private EpgDataSource<Channel, Program> epgDataSource;

    public EpgItemChannel(EpgAttributeHolder attrs, EpgDataSource<Channel, Program> epgDataSource, Channel channel) {
        this.epgDataSource = epgDataSource;
        this.channel = channel;

        this.left = 0;
        this.top = attrs.getTimebarHeight();
        this.right = attrs.getChannelsWidth();
        this.bottom = this.top + attrs.getRowHeight();
    }

    public int getLeft () { return this.left; }
    public int getTop () { return this.top; }
    public int getRight () { return this.right; }
    public int getBottom () { return this.bottom; }

    @Override
    public boolean isStickyHorizontaly() {
        return true;
    }

    @Override
    public boolean isStickyVerticaly() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return EpgAdapter.ITEMTYPE_CHANNEL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
        epgDataSource.onBindChannel(viewHolder, channel);
    }
}
