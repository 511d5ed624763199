package tv.accedo.telstratv.ui.widget.epg;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapterModel;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgItem;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * Lays out the EPG grid: one row per channel below the time bar, time running from left to right
 * from the EPG start. Items carry their position in EPG coordinates (x from the left edge of the
 * channel column, y from the top of the time bar, every program and channel placed in the first
 * row); this class moves them to their channel's row and by the scroll offset. The channel column
 * stays in place while scrolling sideways and the time bar stays at the top.
 *
 * Only the items in view are attached. After every layout the visible rows and days are handed
 * to the EpgDataManager, which loads the programs that are still missing.
 */
public class EpgLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Told the day, counted from today as the EpgDataManager counts it, shown at the left edge of
     * the programs whenever it changes.
     */
    public interface OnDayChangeListener {
        void onDayChanged(int day);
    }

    private static final int AXIS_NONE = 0;
    private static final int AXIS_HORIZONTAL = 1;
    private static final int AXIS_VERTICAL = 2;

    private EpgAdapter epgAdapter;
    private EpgDataManager epgDataManager;
    private EpgAttributeHolder attrs;
    private OnDayChangeListener onDayChangeListener;

    private final Handler handlerMain = new Handler(Looper.getMainLooper());

    private int scrollX;
    private int scrollY;

    /**
     * Last range handed to the data manager. -1 means nothing was handed on yet.
     */
    private int firstVisibleRow = -1;
    private int lastVisibleRow = -1;
    private int firstVisibleDay = -1;
    private int lastVisibleDay = -1;
    private int currentDay = Integer.MIN_VALUE;

    /**
     * With diagonal scrolling off, a drag follows only the axis it first moved along by more than
     * the detection offset, until the scroll comes to rest.
     */
    private int lockedAxis = AXIS_NONE;
    private int dragDistanceX;
    private int dragDistanceY;

    public EpgLayoutManager(EpgView epgView, EpgAdapter epgAdapter, EpgDataManager epgDataManager, EpgAttributeHolder attrs) {
        this.epgAdapter = epgAdapter;
        this.epgDataManager = epgDataManager;
        this.attrs = attrs;
    }

    /**
     * Points this manager at a new view of the same guide. The scroll position is kept.
     */
    public void swapEpgView(EpgView epgView) {
        this.attrs = epgView.getAttributes();
    }

    public void setOnDayChangeListener(OnDayChangeListener listener) {
        this.onDayChangeListener = listener;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Jumps to the given offsets. They are clamped to the grid once its size is known.
     */
    public void scrollTo(int x, int y) {
        scrollX = x;
        scrollY = y;
        if (getWidth() > 0 && getHeight() > 0) {
            clampScroll();
        }
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        clampScroll();
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || !followsAxis(AXIS_HORIZONTAL, dx)) {
            return 0;
        }
        int newScrollX = Math.max(0, Math.min(scrollX + dx, getMaxScrollX()));
        int consumed = newScrollX - scrollX;
        scrollX = newScrollX;
        if (consumed != 0) {
            fill(recycler, state);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || !followsAxis(AXIS_VERTICAL, dy)) {
            return 0;
        }
        int newScrollY = Math.max(0, Math.min(scrollY + dy, getMaxScrollY()));
        int consumed = newScrollY - scrollY;
        scrollY = newScrollY;
        if (consumed != 0) {
            fill(recycler, state);
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            lockedAxis = AXIS_NONE;
            dragDistanceX = 0;
            dragDistanceY = 0;
        }
    }

    /**
     * Decides whether a scroll step along the given axis is taken. Always true with diagonal
     * scrolling on.
     */
    private boolean followsAxis(int axis, int delta) {
        if (attrs.isDiagonalScrollEnabled()) {
            return true;
        }
        if (lockedAxis == AXIS_NONE) {
            if (axis == AXIS_HORIZONTAL) {
                dragDistanceX += Math.abs(delta);
            } else {
                dragDistanceY += Math.abs(delta);
            }
            int offset = attrs.getDiagonalScrollDetectionOffset();
            if (dragDistanceX > offset || dragDistanceY > offset) {
                lockedAxis = dragDistanceX >= dragDistanceY ? AXIS_HORIZONTAL : AXIS_VERTICAL;
            }
            // Small moves before the axis is known are taken in both directions.
            return true;
        }
        return lockedAxis == axis;
    }

    private int getRowCount() {
        return epgAdapter.getModel().getEpgItemChannels().size();
    }

    private int getMaxScrollX() {
        int gridWidth = attrs.getChannelsWidth() + attrs.getTotalMinutes() * attrs.getMinuteWidth();
        return Math.max(0, gridWidth - getWidth());
    }

    private int getMaxScrollY() {
        int gridHeight = attrs.getTimebarHeight() + getRowCount() * attrs.getRowHeight() + attrs.getExtraPaddingBottom();
        return Math.max(0, gridHeight - getHeight());
    }

    private void clampScroll() {
        scrollX = Math.max(0, Math.min(scrollX, getMaxScrollX()));
        scrollY = Math.max(0, Math.min(scrollY, getMaxScrollY()));
    }

    /**
     * The day index the EpgDataManager uses for the time at x (EPG coordinates): 0 is today, 1
     * tomorrow, counted in whole days from today's midnight. Limited to the days the guide holds.
     */
    private int getDayAt(int x) {
        long time = attrs.getEpgStartTimeEpoch()
                + (long) (x - attrs.getChannelsWidth()) / attrs.getMinuteWidth() * TimeUnit.MINUTES.toMillis(1);
        long millisFromToday = time - EpgUtil.getEpochTime(0, 0, 0);
        int day = (int) Math.floor(millisFromToday / (double) TimeUnit.DAYS.toMillis(1));
        return Math.max(-attrs.getDaysBackwards(), Math.min(day, attrs.getDaysForward()));
    }

    @SuppressWarnings("unchecked")
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        EpgAdapterModel model = epgAdapter.getModel();
        int channelsWidth = attrs.getChannelsWidth();
        int timebarHeight = attrs.getTimebarHeight();
        int rowHeight = attrs.getRowHeight();
        int rowCount = getRowCount();

        int firstRow = Math.max(0, scrollY / rowHeight);
        int lastRow = Math.min(rowCount - 1, (scrollY + getHeight() - timebarHeight) / rowHeight);

        // The program area in EPG coordinates: right of the channel column, below the time bar.
        int areaLeft = scrollX + channelsWidth;
        int areaRight = scrollX + getWidth();
        int firstDay = getDayAt(areaLeft);
        int lastDay = getDayAt(areaRight);
        // A day's list may hold programs that started up to maxOverlapPixels before that day, so
        // the lists are searched from the day that far left of the view.
        int firstSearchedDay = getDayAt(areaLeft - epgDataManager.getMaxOverlapPixels());

        // Programs first, channels and time bar after them: views added later are drawn on top,
        // so the channel column and the time bar cover the programs scrolled under them.
        EpgDatatype programItems = model.getEpgItemPrograms();
        List<? extends EpgItem> channelItems = model.getEpgItemChannels();
        for (int row = firstRow; row <= lastRow && row < programItems.size(); row++) {
            List<EpgItem> rowItems = new ArrayList<>();
            for (int day = firstSearchedDay; day <= lastDay; day++) {
                List<EpgItem> dayItems = (List<EpgItem>) programItems.getPrograms(row, day);
                if (dayItems == null) {
                    continue;
                }
                for (EpgItem item : dayItems) {
                    if (item.getRight() > areaLeft && item.getLeft() < areaRight) {
                        rowItems.add(item);
                    }
                }
            }
            layoutRowPrograms(recycler, state, model, rowItems, row);
        }

        for (int row = firstRow; row <= lastRow; row++) {
            EpgItem channel = channelItems.get(row);
            int top = channel.getTop() + row * rowHeight - scrollY;
            layoutItem(recycler, state, model, channel, channel.getLeft(), top, channel.getRight(), top + rowHeight);
        }

        // Scrolling time bar cells go before the sticky corner cell, which covers them.
        List<EpgItem> timebarItems = model.getEpgItemTimebars();
        for (EpgItem item : timebarItems) {
            if (!item.isStickyHorizontaly() && item.getRight() > areaLeft && item.getLeft() < areaRight) {
                layoutItem(recycler, state, model, item, item.getLeft() - scrollX, item.getTop(), item.getRight() - scrollX, item.getBottom());
            }
        }
        for (EpgItem item : timebarItems) {
            if (item.isStickyHorizontaly()) {
                layoutItem(recycler, state, model, item, item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
            }
        }

        // Views not placed again go back to the pool.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }

        notifyVisibleRange(rowCount, firstRow, lastRow, firstDay, lastDay);
    }

    /**
     * Places one row's programs left to right. A program that crosses midnight comes in the lists
     * of both days; it is placed once. A program running into the start of the next one is cut at
     * that start, so cards never lie over each other.
     */
    private void layoutRowPrograms(RecyclerView.Recycler recycler, RecyclerView.State state, EpgAdapterModel model,
                                   List<EpgItem> rowItems, int row) {
        Collections.sort(rowItems, new Comparator<EpgItem>() {
            @Override
            public int compare(EpgItem a, EpgItem b) {
                return a.getLeft() != b.getLeft() ? Integer.compare(a.getLeft(), b.getLeft()) : Integer.compare(a.getRight(), b.getRight());
            }
        });

        int channelsWidth = attrs.getChannelsWidth();
        int rowOffset = row * attrs.getRowHeight() - scrollY;
        for (int i = 0; i < rowItems.size(); i++) {
            EpgItem item = rowItems.get(i);
            if (i > 0 && rowItems.get(i - 1).getLeft() == item.getLeft()) {
                continue;
            }
            int right = item.getRight();
            for (int j = i + 1; j < rowItems.size(); j++) {
                if (rowItems.get(j).getLeft() > item.getLeft()) {
                    right = Math.min(right, rowItems.get(j).getLeft());
                    break;
                }
            }

            int left = item.getLeft() - scrollX;
            right -= scrollX;
            // Sticky programs keep their start at the channel column while they run under it.
            if (attrs.isStickyProgramsEnabled() && left < channelsWidth && right > channelsWidth) {
                left = channelsWidth;
            }
            int top = item.getTop() + rowOffset;
            layoutItem(recycler, state, model, item, left, top, right, top + attrs.getRowHeight());
        }
    }

    private void layoutItem(RecyclerView.Recycler recycler, RecyclerView.State state, EpgAdapterModel model,
                            EpgItem item, int left, int top, int right, int bottom) {
        if (right <= left || bottom <= top) {
            return;
        }
        int position = model.getItemIndex(item);
        if (position < 0 || position >= state.getItemCount()) {
            return;
        }
        View view = recycler.getViewForPosition(position);
        addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        layoutDecorated(view, left, top, right, bottom);
    }

    /**
     * Hands a changed range to the data manager and a changed day to the listener. Both are
     * posted, so they do not run inside a layout pass.
     */
    private void notifyVisibleRange(int rowCount, final int firstRow, final int lastRow, final int firstDay, final int lastDay) {
        if (rowCount > 0 && (firstRow != firstVisibleRow || lastRow != lastVisibleRow
                || firstDay != firstVisibleDay || lastDay != lastVisibleDay)) {
            firstVisibleRow = firstRow;
            lastVisibleRow = lastRow;
            firstVisibleDay = firstDay;
            lastVisibleDay = lastDay;
            final EpgDataManager dataManager = epgDataManager;
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    dataManager.onVisibleRowsChanged(firstRow, lastRow, firstDay, lastDay);
                }
            });
        }

        if (firstDay != currentDay) {
            currentDay = firstDay;
            final OnDayChangeListener listener = onDayChangeListener;
            if (listener != null) {
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDayChanged(firstDay);
                    }
                });
            }
        }
    }
}
