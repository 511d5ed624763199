package tv.accedo.telstratv.ui.widget.epg.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;

/**
 * One cell of the time bar at the top of the grid, spanning one timebar stepping. The cell over
 * the channel column has no time (-1) and stays in place in both directions; the others scroll
 * sideways with the programs but stay at the top.
 */
public class EpgItemTimeBar<Channel, Program> implements EpgItem {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private long timeMillis;
    private long steppingMillis;

    private EpgDataSource<Channel, Program> epgDataSource;

    public EpgItemTimeBar(EpgAttributeHolder attrs, EpgDataSource<Channel, Program> epgDataSource, int left, int right, long timeMillis) {
        this.epgDataSource = epgDataSource;
        this.left = left;
        this.top = 0;
        this.right = right;
        this.bottom = attrs.getTimebarHeight();
        this.timeMillis = timeMillis;
        this.steppingMillis = TimeUnit.MINUTES.toMillis(attrs.getTimebarMinuteStepping());
    }

    public int getLeft () { return this.left; }
    public int getTop () { return this.top; }
    public int getRight () { return this.right; }
    public int getBottom () { return this.bottom; }

    @Override
    public boolean isStickyHorizontaly() {
        return timeMillis < 0;
    }

    @Override
    public boolean isStickyVerticaly() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return EpgAdapter.ITEMTYPE_TIMEBAR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
        // The cell whose span holds the current time is the present one. Items are rebound on
        // the EpgView refresh timer, so the marker moves on as time passes.
        long now = System.currentTimeMillis();
        boolean isPresentTime = timeMillis >= 0 && timeMillis <= now && now < timeMillis + steppingMillis;
        epgDataSource.onBindTimeBar(viewHolder, timeMillis, isPresentTime);
    }
}
