/*
 * Loads channels and programs for a paged, multi-day program guide and feeds them to the grid's
 * adapter. The data source's observer and reload() drive fetchChannels(), which fills the full
 * channel list and a filtered copy; onVisibleRowsChanged() then requests programs per block of
 * channels (page) and day. Every callback is posted to the main thread before it touches shared
 * state. Each pending program request is tracked under its (page, day) key, so a late result from
 * a replaced or cancelled request is ignored. A LoadingListener hears when loads start and finish,
 * and when channels arrive.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.util.Callback;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

public class EpgDataManager<Channel, Program> {
    private RecyclerView recyclerView;
    private EpgAdapter<Channel, Program> epgAdapter;
    private EpgDataSource<Channel, Program> epgDataSource;
    private EpgAttributeHolder attrs;
    /**
     * Every channel the source returned, with program lists per day index; the page math below
     * indexes into this list, not the filtered one.
     */
    private EpgDatatype<Channel, List<Program>> data = new EpgDatatype<>();
    /**
     * Subset of data whose channels pass isChannelAllowed(); this is what the adapter shows, and
     * visible row numbers refer to positions in it.
     */
    private EpgDatatype<Channel, List<Program>> dataFiltered = new EpgDatatype<>();
    private Handler handlerMain = new Handler(Looper.getMainLooper());
    /**
     * Pending program requests keyed by (page, day); an entry exists only while its request is
     * pending, and its value is compared by identity to reject stale results.
     */
    private HashMap<Pair<Integer, Integer>, Object> programCancellables = new HashMap<>();
    private LoadingListener loadingListener;
    /**
     * Largest number of pixels any program was seen to reach before a loaded window's start or
     * past its end; it only grows, and clear() does not reset it.
     */
    private int maxOverlapPixels;
    private Object channelsCancellable;
    /**
     * Last reported visible filtered-row and day range, kept so reloads and filter changes can
     * refetch the same area.
     */
    private int firstVisibleRow, lastVisibleRow;
    private int firstVisibleDay, lastVisibleDay;

    public EpgDataManager(RecyclerView recyclerView, EpgAdapter<Channel, Program> epgAdapter, EpgDataSource<Channel, Program> epgDataSource, EpgAttributeHolder attrs, LoadingListener loadingListener) {
        this.recyclerView = recyclerView;
        this.epgAdapter = epgAdapter;
        this.epgDataSource = epgDataSource;
        this.attrs = attrs;
        this.loadingListener = loadingListener;
        this.firstVisibleRow = 0;
        // Initial estimate of the last visible row, e.g. a 60 px time bar, 540 px view and 100 px
        // rows give 600 / 100 + 1 = 7.
        this.lastVisibleRow = (attrs.getTimebarHeight() + recyclerView.getHeight()) / this.attrs.getRowHeight() + 1;
        // On a source change, pending work is cancelled and the filter re-applied; with no
        // channels yet they are fetched, otherwise the adapter gets the new filtered set and the
        // visible pages are requested again, or an empty result is reported.
        epgDataSource.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                cancelAll();
                filterData();
                if (data.isEmpty()) {
                    fetchChannels();
                } else {
                    epgAdapter.getModel().setData(dataFiltered);
                    epgAdapter.notifyDataSetChanged();
                    if (dataFiltered.isEmpty()) {
                        EpgDataManager.this.loadingListener.onLoadFinished(true);
                    } else {
                        EpgDataManager.this.onVisibleRowsChanged(firstVisibleRow, lastVisibleRow, firstVisibleDay, lastVisibleDay);
                    }
                }
            }
        });
    }

    // region Basic Getters

    public int getMaxOverlapPixels() {
        return maxOverlapPixels;
    }

    /**
     * Points the manager at another grid view and takes its listener and attributes; the adapter,
     * the loaded data and the data-source observer stay as they are.
     */
    public void swapEpgView(EpgView recyclerView) {
        this.recyclerView = recyclerView;
        this.loadingListener = recyclerView.getLoadingListener();
        this.attrs = recyclerView.getAttributes();
    }

    /**
     * Cancels pending requests and drops all channel and program data, so the next fetch starts
     * from an empty channel list.
     */
    public void clear() {
        cancelAll();
        data.clear();
        dataFiltered.clear();
        epgAdapter.clear();
    }

    public void reload() {
        clear();
        fetchChannels();
    }

    // endregion

    // region Handle Event

    public interface LoadingListener {
        void onLoadStarted(boolean loadChannels);
        void onLoadFinished(boolean isEmpty);
        void onChannelsLoaded();
    }

    /**
     * Stops any scroll in progress, cancels the channel request and every pending program request,
     * and sets the pages those requests covered back to null so isPageMissing() reports them on
     * the next visible-range update.
     */
    public void cancelAll() {
        recyclerView.stopScroll();
        if (this.channelsCancellable != null) {
            tryCancel(this.channelsCancellable);
            this.channelsCancellable = null;
        }
        for (Map.Entry<Pair<Integer, Integer>, Object> entry : programCancellables.entrySet()) {
            Pair<Integer, Integer> pageKey = entry.getKey();
            tryCancel(entry.getValue()); // cancel request
            setPageValue(pageKey.first, pageKey.second, null); // clear data - will be fetched again later if onVisibleRowsChanged() is triggered
        }
        programCancellables.clear();
        // The flag passed is true when no channels are loaded.
        this.loadingListener.onLoadFinished(data.isEmpty());
    }

    /**
     * Records the visible range and requests every (page, day) pair in it that still lacks
     * programs. Rows are filtered positions, turned into indices in the full list before dividing
     * by the page size; e.g. with a page size of 10, filtered rows 3 and 14 mapping to real
     * indices 5 and 22 cover pages 0 to 2.
     */
    public void onVisibleRowsChanged(int firstVisibleRow, int lastVisibleRow, int firstDay, int lastDay) {
        this.firstVisibleRow = firstVisibleRow;
        this.lastVisibleRow = lastVisibleRow;
        this.firstVisibleDay = firstDay;
        this.lastVisibleDay = lastDay;

        int firstIndex = filteredIndexToRealIndex(firstVisibleRow),
            lastIndex  = filteredIndexToRealIndex(lastVisibleRow);

        if (firstIndex < 0 || lastIndex < 0) return; // invalid indices - out of bounds

        int firstPage = firstIndex / attrs.getPageSizeVertical();
        int lastPage  = lastIndex  / attrs.getPageSizeVertical();

        // fetch missing data for paging: day + page
        for (int day = firstDay; day <= lastDay; day++) {
            for (int page = firstPage; page <= lastPage; page++) {
                // The empty list marks the page as requested, so a later call does not fetch it
                // again before the result arrives.
                if (isPageMissing(page, day)) {
                    setPageValue(page, day, new ArrayList<Program>()); // initialize value - temporary, will update later in +fetchPrograms()
                    fetchPrograms(page, day);
                }
            }
        }
    }

    // endregion

    // region Fetch Data: Channels & Programs

    private void fetchChannels() {
        loadingListener.onLoadStarted(true);
        tryCancel(channelsCancellable);
        // The handle is kept so a newer fetch or cancelAll() can cancel it; it is cleared once the
        // result arrives.
        channelsCancellable = epgDataSource.onRequestChannels(new Callback<List<Channel>>() {
            @Override
            public void execute(final List<Channel> channels) {
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        channelsCancellable = null;

                        // A null list is reported as an empty load; a non-null list replaces all
                        // previously loaded channels and their programs.
                        if (channels != null) {
                            data.clear();
                            data.putChannels(channels);
                            filterData();

                            epgAdapter.getModel().setData(dataFiltered);
                            epgAdapter.notifyDataSetChanged();

                            loadingListener.onLoadFinished(channels == null || channels.isEmpty());
                            loadingListener.onChannelsLoaded();
                            // The grid fades in from fully transparent over 200 ms.
                            recyclerView.setAlpha(0);
                            recyclerView.animate().setDuration(200).alpha(1);
                            // Posted again so the visible-range fetch runs in a later main-thread
                            // message, after this runnable and the adapter notification complete;
                            // it reuses the range stored from the last report.
                            handlerMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    onVisibleRowsChanged(firstVisibleRow, lastVisibleRow, firstVisibleDay, lastVisibleDay);
                                }
                            });
                        } else {
                            loadingListener.onLoadFinished(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Day 0 uses the initial request, which also returns day 1; every other day is fetched on its
     * own.
     */
    private void fetchPrograms(int page, int day) {
        if (day == 0) {
            fetchInitialPrograms(page);
        } else {
            fetchProgramsByDay(page, day);
        }
    }

    /**
     * Requests day 0 and day 1 programs for one page's channels in a single call. A missing map
     * for either day sets that day back to null for the page, so it is requested again later.
     */
    private void fetchInitialPrograms(final int page) {
        long startTimeMillis = System.currentTimeMillis();
        // Rounds the current time down to a whole epoch hour, e.g. 10:37:12 becomes 10:00:00; this
        // starts the day 0 overlap window.
        final long initStartTimeMillis = startTimeMillis - (startTimeMillis % TimeUnit.HOURS.toMillis(1));
        // Day 0 overlap is measured up to endTimeMillis and day 1 overlap between endTimeMillis
        // and afterMillis.
        final long endTimeMillis = EpgUtil.getEpochTime(1, 0, 0);
        final long afterMillis = EpgUtil.getEpochTime(2, 0, 0);

        final Pair<Integer, Integer> pageKey = new Pair<>(page, 0);

        loadingListener.onLoadStarted(false);
        tryCancel(programCancellables.get(pageKey)); // cancel last invocation
        // The handle is only known after the request call returns, so the callback reads it
        // through this array; when the request is made on the main thread, the posted body cannot
        // run before the array and the map entry are set.
        final Object[] requestHolder = new Object[1];
        Object cancellable = epgDataSource.onRequestInitialPrograms(getChannelsForPage(page), new Callback<List<Map<Channel, List<Program>>>>() {
            @Override
            public void execute(final List<Map<Channel, List<Program>>> result) {
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result whose request was cancelled or replaced is dropped.
                        if (!programCancellables.containsKey(pageKey) || programCancellables.get(pageKey) != requestHolder[0]) {
                            return;
                        }
                        programCancellables.remove(pageKey);
                        // The last outstanding program request finishing ends the loading state.
                        if (programCancellables.isEmpty()) {
                            loadingListener.onLoadFinished(false);
                        }
                        // Index 0 is day 0 and index 1 is day 1; a null or short list leaves the
                        // matching map null.
                        Map<Channel, List<Program>> initialMap = result == null || result.size() < 1 ? null : result.get(0);
                        Map<Channel, List<Program>> subsequentMap = result == null || result.size() < 2 ? null : result.get(1);

                        if (initialMap == null) {
                            setPageValue(page, 0, null);
                        } else {
                            updateMaxOverlapMillis(initialMap, initStartTimeMillis, endTimeMillis);
                            for (Map.Entry<Channel, List<Program>> entry : initialMap.entrySet()) {
                                // Programs go into the full set and, for channels that passed the
                                // filter, into the filtered set the adapter shows.
                                data.putChannelWithPrograms(0, entry.getKey(), entry.getValue());
                                if (dataFiltered.containsChannel(entry.getKey())) {
                                    dataFiltered.putChannelWithPrograms(0, entry.getKey(), entry.getValue());
                                }
                            }
                            epgAdapter.getModel().updateData(0, initialMap);
                        }

                        if (subsequentMap == null) {
                            setPageValue(page, 1, null);
                        } else {
                            updateMaxOverlapMillis(subsequentMap, endTimeMillis, afterMillis);
                            for (Map.Entry<Channel, List<Program>> entry : subsequentMap.entrySet()) {
                                data.putChannelWithPrograms(1, entry.getKey(), entry.getValue());
                                if (dataFiltered.containsChannel(entry.getKey())) {
                                    dataFiltered.putChannelWithPrograms(1, entry.getKey(), entry.getValue());
                                }
                            }
                            epgAdapter.getModel().updateData(1, subsequentMap);
                        }

                        epgAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Stored after the call so the posted callback can recognise this request as the current
        // one for its key.
        requestHolder[0] = cancellable;
        programCancellables.put(pageKey, cancellable);
    }

    /**
     * Fetches one day's programs for a page; on a null result that day is set back to null for the
     * page so it will be requested again.
     */
    private void fetchProgramsByDay(final int page, final int day) {
        long epochTime = EpgUtil.getEpochTime(0, 0, 0);
        // Day start is getEpochTime(0, 0, 0) plus whole days, e.g. day 3 adds 3 × 86,400,000 ms;
        // the overlap window spans from there to one day later.
        epochTime = epochTime + (day * TimeUnit.DAYS.toMillis(1L));
        final long startTimeMillis = epochTime;

        final Pair<Integer, Integer> pageKey = new Pair<>(page, day);

        loadingListener.onLoadStarted(false);
        tryCancel(programCancellables.get(pageKey)); // cancel last invocation
        final Object[] requestHolder = new Object[1];
        Object cancellable = epgDataSource.onRequestProgramsByDay(getChannelsForPage(page), day, new Callback<Map<Channel, List<Program>>>() {
            @Override
            public void execute(final Map<Channel, List<Program>> result) {
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result whose request was cancelled or replaced is dropped.
                        if (!programCancellables.containsKey(pageKey) || programCancellables.get(pageKey) != requestHolder[0]) {
                            return;
                        }
                        programCancellables.remove(pageKey);
                        if (programCancellables.isEmpty()) {
                            loadingListener.onLoadFinished(false);
                        }
                        if (result == null) {
                            setPageValue(page, day, null);
                        } else {
                            updateMaxOverlapMillis(
                                result,
                                startTimeMillis,
                                startTimeMillis + TimeUnit.DAYS.toMillis(1));
                            for (Map.Entry<Channel, List<Program>> entry : result.entrySet()) {
                                data.putChannelWithPrograms(day, entry.getKey(), entry.getValue());
                                if (dataFiltered.containsChannel(entry.getKey())) {
                                    dataFiltered.putChannelWithPrograms(day, entry.getKey(), entry.getValue());
                                }
                            }

                            epgAdapter.getModel().updateData(day, result);
                            epgAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
        requestHolder[0] = cancellable;
        programCancellables.put(pageKey, cancellable);
    }

    /**
     * Rebuilds the filtered set from scratch, keeping each allowed channel with all of its loaded
     * days.
     */
    private void filterData() {
        dataFiltered.clear();
        for (Channel channel : data.keySet()) {
            if (epgDataSource.isChannelAllowed(channel)) {
                dataFiltered.putChannelWithProgramsByDays(channel, data.getProgramsByDays(channel));
            }
        }
    }

    // endregion

    // region Utilities

    private void updateMaxOverlapMillis(Map<Channel, List<Program>> map, long startTimeMillis, long endTimeMillis) {
        // Only the first and last program of each list are checked: the first against the window
        // start, the last against the window end. E.g. a window from 10:00 and a first program
        // from 9:30 give a 30-minute overlap; programs inside the window give negative values,
        // which never raise the maximum since it starts at 0.
        for (List<Program> programs : map.values()) {
            if (programs.isEmpty()) continue;

            // check if first program has overlap on the startTimeMillis
            Program program = programs.get(0);
            long overlapMillis = startTimeMillis - epgDataSource.getStartTimeMillis(program);
            int pixel = millisToPixels(overlapMillis);
            if (maxOverlapPixels < pixel) {
                maxOverlapPixels = pixel;
            }

            // check if last program has overlap on the endTimeMillis
            program = programs.get(programs.size() - 1);
            overlapMillis = epgDataSource.getEndTimeMillis(program) - endTimeMillis;
            pixel = millisToPixels(overlapMillis);
            if (maxOverlapPixels < pixel) {
                maxOverlapPixels = pixel;
            }
        }
    }

    /**
     * Truncates to whole minutes before scaling, e.g. 90 s with a minute width of 4 gives 1 × 4 =
     * 4 pixels; the leftover 30 s is lost.
     */
    private int millisToPixels(long millis) {
        return (int)(millis / TimeUnit.MINUTES.toMillis(1) * attrs.getMinuteWidth());
    }

    /**
     * A page covers real channel indices from page × page size up to the next page's start,
     * clipped to the channel count. It is missing for a day if any filtered channel in that range
     * has a null program list for the day; channels outside the filter are ignored.
     */
    private boolean isPageMissing(int page, int day) {

        int cStart = page * attrs.getPageSizeVertical(),
            cEnd   = cStart + attrs.getPageSizeVertical();

        for (int i = cStart, iEnd = Math.min(cEnd, data.size()); i < iEnd; i++) {
            Channel channel = data.getChannel(i);
            if (dataFiltered.containsChannel(channel) && data.getPrograms(channel, day) == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the day's list for every channel in the page's range, filtered or not; null marks the
     * page missing, an empty list marks it requested.
     */
    private void setPageValue(int page, int day, List<Program> value) {
        int cStart = page * attrs.getPageSizeVertical(),
            cEnd   = cStart + attrs.getPageSizeVertical();

        for (int i = cStart, iEnd = Math.min(cEnd, data.size()); i < iEnd; i++) {
            Channel channel = data.getChannel(i);
            data.putChannelWithPrograms(day, channel, value);
        }
    }

    /**
     * Takes the non-null channels of the page's range from the full list, so filtered-out channels
     * in that range are requested too.
     */
    private List<Channel> getChannelsForPage(int page) {

        int cStart = page * attrs.getPageSizeVertical(),
            cEnd   = cStart + attrs.getPageSizeVertical();

        ArrayList<Channel> channelsForPage = new ArrayList<>();

        for (int i = cStart, iEnd = Math.min(cEnd, data.size()); i < iEnd; i++) {
            if (data.getChannel(i) != null) {
                channelsForPage.add(data.getChannel(i));
            }
        }

        return channelsForPage;
    }

    /**
     * Clamps a filtered row into the filtered range and returns that channel's index in the full
     * list, e.g. row 12 with 5 filtered channels becomes filtered row 4; returns -1 when no
     * channel passes the filter.
     */
    private int filteredIndexToRealIndex(int index) {
        if (dataFiltered.isEmpty()) return -1;

        index = Math.max(0, Math.min(index, dataFiltered.size() - 1));
        return data.getChannelIndex(dataFiltered.getChannel(index));
    }

    /**
     * Only ServiceTask handles are cancelled; any other handle, null included, is ignored.
     */
    private void tryCancel(Object cancellable) {
        if (cancellable instanceof ServiceTask) {
            ServiceTask serviceTask = (ServiceTask) cancellable;
            serviceTask.cancel();
        }
    }

    // endregion
}
