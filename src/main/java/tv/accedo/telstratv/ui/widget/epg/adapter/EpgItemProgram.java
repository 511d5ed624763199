package tv.accedo.telstratv.ui.widget.epg.adapter;

import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;

public class EpgItemProgram<Channel, Program> implements EpgItem {


    private Channel channel;
    private Program program;

    private int left;
    private int top;
    private int right;
    private int bottom;

    private EpgDataSource<Channel, Program> epgDataSource = null;


    public Channel getChannel() {
        return this.channel;
    }

    public Program getProgram() {
        return this.program;
    }

    public int getLeft () { return this.left; }
    public int getTop () { return this.top; }
    public int getRight () { return this.right; }
    public int getBottom () { return this.bottom; }

    public EpgItemProgram(EpgAttributeHolder attrs, EpgDataSource<Channel, Program> epgDataSource, Channel channel, Program program) {
        // Method for creating a new programItem for the EPG.
        // left and right indicates its x-location in the epg view and top and bottom is its  y-location.

        // Get the starting time and the endtime of the program.
        long s = Math.max(epgDataSource.getStartTimeMillis(program), attrs.getEpgStartTimeEpoch());
        // Only the start is clamped to the EPG start. A program that began earlier is cut at the
        // left edge but keeps its real end.
        long e = epgDataSource.getEndTimeMillis(program);
        // And calculate the starting minute and ending minute of the program.
        final int startMinute = (int)((s-attrs.getEpgStartTimeEpoch()) / 1000L / 60L);
        // Integer division truncates to whole minutes, so 90,000 ms after the EPG start becomes
        // minute 1.
        final int endMinute = (int)((e-attrs.getEpgStartTimeEpoch()) / 1000L / 60L);
        final int durationMinutes = endMinute - startMinute;

        this.epgDataSource = epgDataSource;
        this.channel = channel;
        this.program = program;

        // For example, channelsWidth 200, minuteWidth 4, startMinute 30 and a 60 minute duration
        // give left 320 and right 560.
        this.left = attrs.getChannelsWidth() + startMinute * attrs.getMinuteWidth();
        // Every program item gets the same top, the timebar height.
        this.top = attrs.getTimebarHeight();
        this.right = this.left + durationMinutes * attrs.getMinuteWidth();
        this.bottom = this.top + attrs.getRowHeight();
    }

    @Override
    public boolean isStickyHorizontaly() {
        return false;
    }

    @Override
    public boolean isStickyVerticaly() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return EpgAdapter.ITEMTYPE_PROGRAM;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
        epgDataSource.onBindProgram(viewHolder, channel, program);
    }

}
