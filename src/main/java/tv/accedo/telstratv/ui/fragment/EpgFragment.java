/*
 * Hosts the program guide: a scrolling grid of programs with a row of day-picker tabs kept in step
 * with the horizontal scroll. The grid's data source, adapter, data manager and layout manager are
 * built once and kept in EpgCache. Later view creations reattach those same objects to the new
 * view instead of rebuilding them. A single inner ComponentListener receives the scroll, tab,
 * click, reminder and location callbacks and routes them to the fragment's methods. An overlay
 * covers the guide when the user is not signed in or has not granted location. Guide data loads by
 * the triplets string that the location helper supplies.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.databinding.FragmentEpgBinding;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.EpgDayPickerViewModel;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgCache;
import tv.accedo.telstratv.ui.widget.epg.EpgDataManager;
import tv.accedo.telstratv.ui.widget.epg.EpgLayoutManager;
import tv.accedo.telstratv.ui.widget.epg.TTVEpgDataSource;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgProgramClickListener;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.UIUtil;

public class EpgFragment extends BaseFragment {

    private FragmentEpgBinding mBinding;

    private EpgDataManager mEpgDataManager;
    private EpgLayoutManager mEpgLayoutManager;
    private EpgAttributeHolder mEpgAttributes;
    private TTVEpgDataSource mEpgDataSource;
    private EpgAdapter mEpgAdapter;
    private LocationHelper mLocationHelper;

    /**
     * Created in onCreate and closed in onDestroy, so it lives across view recreations, unlike the
     * view-level listeners.
     */
    private ReminderManager mReminderManager;

    // cache of day picker metadata
    private List<EpgDayPickerViewModel> mDayPickerList;
    // cache of the current time segment index
    private int mCurrentTimeSegment = -1;
    /**
     * One shared instance, so each remove call in onDestroyView and onDestroy matches the object
     * that was added.
     */
    private ComponentListener mComponentListener;

    /**
     * The day list and listener are created with the fragment rather than the view. They and
     * mCurrentTimeSegment therefore keep their values when the view is rebuilt.
     */
    public EpgFragment() {
        super();
        mDayPickerList = new LinkedList<>();
        mComponentListener = new ComponentListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReminderManager = new ReminderManager(getContext());
        mReminderManager.addListener(mComponentListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mReminderManager != null) {
            mReminderManager.removeListener(mComponentListener);
            mReminderManager.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_epg, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMainActivity().setActiveScreen(1);

        mLocationHelper = DataManager.getInstance().getLocationHelper();
        mLocationHelper.addListener(mComponentListener);

        mBinding.noAuthOverlay.setButtonClickListener(mComponentListener);
        // Visibility is decided before initEpgView, because its first load falls back to the test
        // triplets only when this overlay is visible.
        setUpNoAuthOverlayVisibility();

        // Must run before buildDayPickerList, which reads mEpgAttributes as assigned in
        // initEpgView.
        initEpgView();
        buildDayPickerList();
        setUpDayPicker();
    }

    @Override
    public void onDestroyView() {
        // The cached components outlive this view in EpgCache, so the view is detached from them
        // here. The reminder listener is not removed here because it belongs to the onCreate and
        // onDestroy pair.
        mBinding.epgView.setLayoutManager(null);
        mBinding.epgView.setAdapter(null);
        mEpgDataSource.setProgramClickListener(null);
        mBinding.epgView.removeOnScrollListener(mComponentListener);
        mBinding.dayPicker.removeOnTabSelectedListener(mComponentListener);
        mLocationHelper.removeListener(mComponentListener);

        super.onDestroyView();
    }

    @Override
    protected void handleSessionStateChange(int newState) {
        // Only these session results can change the overlay; other states are ignored.
        switch (newState) {
            case SessionManager.LOGIN_SUCCESS:
            case SessionManager.LOGOUT_SUCCESS:
            case SessionManager.CHECK_NETWORK_AUTH_FINISHED:
                setUpNoAuthOverlayVisibility();
                break;
        }
    }

    /**
     * Init'ing EPG view.
     */
    private void initEpgView() {
        mBinding.epgView.addOnScrollListener(mComponentListener);
        mBinding.epgView.setIndicatorViews(mBinding.epgProgressBar, mBinding.emptyDataLabel);
        mEpgAttributes = mBinding.epgView.getAttributes();

        // check if we have an existing cache
        EpgCache cache = EpgCache.get();
        // if not, construct the data components and cache them
        if (cache == null) {
            // init data source
            mEpgDataSource = new TTVEpgDataSource(getContext());
            // The click listener is set on the data source in both branches, because a cached
            // source would otherwise keep whatever was set before, or the null set in
            // onDestroyView.
            mEpgDataSource.setProgramClickListener(mComponentListener);

            // init adapter
            mEpgAdapter = new EpgAdapter<>(getContext(), mEpgAttributes, mEpgDataSource);

            // init data manager
            mEpgDataManager = new EpgDataManager<>(mBinding.epgView, mEpgAdapter, mEpgDataSource,
                    mEpgAttributes, mBinding.epgView.getLoadingListener());

            // init layout manager
            mEpgLayoutManager = new EpgLayoutManager(mBinding.epgView, mEpgAdapter,
                    mEpgDataManager, mEpgAttributes);

            // caching components
            EpgCache.save(mEpgDataSource, mEpgAdapter, mEpgDataManager, mEpgLayoutManager);

            // init epg view
            mBinding.epgView.setDataComponents(mEpgDataSource, mEpgAdapter, mEpgDataManager, mEpgLayoutManager);

            // start the first load by the current user triplets
            if (!TextUtils.isEmpty(mLocationHelper.getTriplets())) {
                // Real triplets come first. Without them, the test triplets load only while the
                // overlay shows. A signed-in user with location granted but no triplets yet waits
                // for onTripletsAvailable.
                loadEpgByTriplets(mLocationHelper.getTriplets());
            } else if (mBinding.noAuthOverlay.getVisibility() == View.VISIBLE) {
                loadEpgByTriplets(TextUtils.join(",", EndpointConstants.testTriplets));
            }
        } else {
            mEpgDataSource = cache.getDataSource();
            mEpgDataSource.setProgramClickListener(mComponentListener);
            mEpgAdapter = cache.getEpgAdapter();
            mEpgDataManager = cache.getDataManager();
            mEpgLayoutManager = cache.getLayoutManager();

            // The cached managers still point at the old view, so they are redirected to the new
            // one, and the adapter is given the new view's attribute holder.
            mEpgDataManager.swapEpgView(mBinding.epgView);
            mEpgLayoutManager.swapEpgView(mBinding.epgView);
            mEpgAdapter.swapEpgAttributeHolder(mEpgAttributes);

            // re-apply all the data components to the epg view
            mBinding.epgView.setDataComponents(mEpgDataSource, mEpgAdapter, mEpgDataManager, mEpgLayoutManager);
        }
    }

    /**
     * Dynamically build day picker tab layout with properly formatted title.
     */
    private void setUpDayPicker() {
        if (mDayPickerList != null && !mDayPickerList.isEmpty()) {
            for (EpgDayPickerViewModel viewModel : mDayPickerList) {
                TabLayout.Tab dayTab = mBinding.dayPicker.newTab();
                dayTab.setText(viewModel.getTitle());
                mBinding.dayPicker.addTab(dayTab);
            }

            // if we navigate from another fragment, it is possible that
            // there might be some leftover states we need to recovery
            if (mCurrentTimeSegment > 0 && mCurrentTimeSegment < mDayPickerList.size()) {
                // Tab 0 is already selected when it is added first, so only later indexes are
                // restored. Only indexes below the tab count are restored.
                mBinding.dayPicker.getTabAt(mCurrentTimeSegment).select();
            }
        }
        // The listener is attached after the tabs are added and the selection is restored, so
        // neither step runs onTabSelected and scrolls the grid.
        mBinding.dayPicker.addOnTabSelectedListener(mComponentListener);
    }

    /**
     * Sign-in is checked before location permission, so a signed-out user sees the sign-in variant
     * even without permission. The overlay hides only when both conditions hold.
     */
    private void setUpNoAuthOverlayVisibility() {
        if (!getDataManager().getSessionManager().isAuthenticated()) {
            mBinding.noAuthOverlay.setHostPage(4);
            mBinding.noAuthOverlay.setVisibility(View.VISIBLE);
        } else if (mLocationHelper.getPermissionStatus() != LocationHelper.PermissionStatus.GRANTED) {
            mBinding.noAuthOverlay.setHostPage(5);
            mBinding.noAuthOverlay.setVisibility(View.VISIBLE);
        } else {
            mBinding.noAuthOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The triplets are set on the shared data source before the reload, so the reload fetches with
     * the new value.
     */
    private void loadEpgByTriplets(String triplets) {
        mEpgDataSource.setTriplets(triplets);
        mBinding.epgView.reload();
    }

    /**
     * Builds the list of day picker entries with their start times.
     */
    private void buildDayPickerList() {
        // The list lives on the fragment and is rebuilt on each onViewCreated, so it is cleared
        // first to keep tabs from repeating.
        mDayPickerList.clear();

        mDayPickerList.add(new EpgDayPickerViewModel("On Now", mEpgAttributes.getEpgStartTimeEpoch(), 0));
        // The Tonight entry appears only before 19:35 and is marked at 19:35 today with day offset
        // 0.
        if (EpgUtil.isBeforeTime(19, 35)) {
            mDayPickerList.add(new EpgDayPickerViewModel("Tonight", EpgUtil.getEpochTime(0, 19, 35), 0));
        }

        Date tempDate = new Date();
        Calendar tempCalendar = Calendar.getInstance();
        for (int i = 1; i <= mEpgAttributes.getDaysForward(); i ++) {

            // Advances one day per pass so that tempCalendar gives the weekday for day i.
            tempDate.setTime(tempDate.getTime() + TimeUnit.DAYS.toMillis(1));
            tempCalendar.setTime(tempDate);

            String dayOfWeek = i == 1? "Tomorrow" : UIUtil.getDayOfWeekString(tempCalendar.get(Calendar.DAY_OF_WEEK));

            // Day i starts at the guide start, plus the current day's remaining minutes, plus i-1
            // whole days. With 300 remaining minutes, day 1 is start + 300 min and day 2 is start
            // + 300 min + 1 day.
            long epoch = mEpgAttributes.getEpgStartTimeEpoch() +
                    mEpgAttributes.getCurrentDayRemainingMins() * TimeUnit.MINUTES.toMillis(1) +
                    TimeUnit.DAYS.toMillis(i - 1);
            mDayPickerList.add(new EpgDayPickerViewModel(dayOfWeek, epoch, i));
        }
    }

    /**
     * Each later entry's time mark becomes a pixel offset: minutes since the guide start times the
     * minute width. The result is the entry before the first offset that scrollX has not reached,
     * or the last index past every marker. With width 5 and marks at 0 and 300 minutes, the
     * offsets are 0 and 1500, so scrollX 1000 gives 0 and 1600 gives 1.
     */
    private int getSegmentIndexByScrollX(int scrollX) {
        if (mDayPickerList == null || mDayPickerList.isEmpty()) {
            return -1;
        }

        final long epoch = mEpgAttributes.getEpgStartTimeEpoch();
        final long minuteMillis = TimeUnit.MINUTES.toMillis(1);
        for (int i = 1; i < mDayPickerList.size(); i ++) {
            // pixel offset of the day marker
            if (scrollX < (mDayPickerList.get(i).getTimeMark() - epoch) / minuteMillis *
                    mEpgAttributes.getMinuteWidth()) {

                return i - 1;
            }
        }

        return mDayPickerList.size() - 1;
    }

    /**
     * A mark that falls within the current day's remaining minutes maps straight to pixels. For
     * example, Tonight 120 minutes after the start, with width 5, scrolls to 600.
     */
    private int getScrollXBySegmentIndex(int segmentIndex) {
        if (mDayPickerList == null || mDayPickerList.isEmpty()) {
            return -1;
        }

        long epoch = mEpgAttributes.getEpgStartTimeEpoch();
        long minuteMillis = TimeUnit.MINUTES.toMillis(1);
        long dayMillis = TimeUnit.DAYS.toMillis(1);
        long nextDayPickerMins = (mDayPickerList.get(segmentIndex).getTimeMark() - epoch) / minuteMillis;

        if (nextDayPickerMins < mEpgAttributes.getCurrentDayRemainingMins()) {
            return (int) (nextDayPickerMins * mEpgAttributes.getMinuteWidth());
        } else {
            // Later days are measured from the current time plus dayOffset days, not from the
            // stored mark. The result is that moment's minutes since the guide start times the
            // minute width.
            return (int) ((System.currentTimeMillis() + (mDayPickerList.get(segmentIndex).getDayOffset()) * dayMillis -
                    mEpgAttributes.getEpgStartTimeEpoch()) / minuteMillis * mEpgAttributes.getMinuteWidth());
        }
    }

    /**
     * A program that is on now goes to live TV handling. Any other program opens its detail
     * screen, but only while the main activity exists.
     */
    private void onProgramClick(EpgProgram program) {
        // track user clicks an EPG program
        OmnitureManager.trackEpgItemSelected(program);

        if (EpgUtil.isCurrentProgram(program)) {
            FragmentHelper.handleLiveTvProgram(getContext(), this, program, true);
        } else if (getMainActivity() != null){
            SpringboardActivity.startSpringboardActivity(getMainActivity(), program, "epg");
        }
    }

    /**
     * One object implements every callback this screen registers, so each registration and removal
     * can use mComponentListener.
     */
    private class ComponentListener extends RecyclerView.OnScrollListener implements
            View.OnClickListener, ReminderManager.ChangeListener, TabLayout.OnTabSelectedListener,
            LocationHelper.Listener, EpgProgramClickListener {

        @Override
        public void onClick(View v) {
            // Only the overlay's action button is handled. Signed-out users go to login and
            // everyone else gets the location permission request, matching the overlay's own
            // order.
            if (v.getId() == R.id.noAuthAction) {
                if (!getDataManager().getSessionManager().isAuthenticated()) {
                    getMainActivity().switchLogin(true);
                } else {
                    // user needs to allow location access
                    mLocationHelper.requestLocationPermission(LocationHelper.PermissionRequestReason.DISPLAY_EPG);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The scroll position maps to a segment, and a tab is selected only when the segment
            // changes. mCurrentTimeSegment is set before select(), so onTabSelected sees a
            // matching index and does not scroll back.
            int scrollX = ((EpgLayoutManager)mBinding.epgView.getLayoutManager()).getScrollX();
            int segmentIndex = getSegmentIndexByScrollX(scrollX);
            if (mCurrentTimeSegment != segmentIndex) {
                mCurrentTimeSegment = segmentIndex;
                mBinding.dayPicker.getTabAt(mCurrentTimeSegment).select();
            }
        }

        @Override
        public void onProgramClick(EpgProgram program) {
            EpgFragment.this.onProgramClick(program);
        }

        @Override
        public void onReminderAdded(ReminderItem reminderItem) {
            // Reminder callbacks can arrive without an adapter, because the listener is registered
            // in onCreate and the adapter is only assigned in onViewCreated.
            if (mEpgAdapter != null) {
                mEpgAdapter.updateProgramReminder(reminderItem, true);
            }
        }

        @Override
        public void onReminderRemoved(ReminderItem reminderItem) {
            if (mEpgAdapter != null) {
                mEpgAdapter.updateProgramReminder(reminderItem, false);
            }
        }

        @Override
        public void onAllRemindersRemoved() {
            if (mEpgAdapter != null) {
                mEpgAdapter.removeAllProgramReminder();
            }
        }

        @Override
        public void onTimeOffsetChanged(ReminderItem reminderItem, ReminderItem.TimeOffset oldTimeOffset) {
            // ignore
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs selected from onScrolled already match mCurrentTimeSegment and stop here. Only
            // tabs the user picks move the grid.
            if (tab.getPosition() == mCurrentTimeSegment) {
                // already showing this segment
                return;
            }

            EpgLayoutManager epgLayoutManager = (EpgLayoutManager) mBinding.epgView.getLayoutManager();

            // Scrolls only horizontally, keeps the current vertical position, and then redraws the
            // grid.
            epgLayoutManager.scrollTo(getScrollXBySegmentIndex(tab.getPosition()), epgLayoutManager.getScrollY());
            mBinding.epgView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // do nothing
        }

        @Override
        public void onLocationPermissionRequestResult(boolean granted, LocationHelper.PermissionRequestReason reason) {
            // The overlay is refreshed for every result, but loading follows only a grant
            // requested for this guide, and only while no triplets exist yet.
            setUpNoAuthOverlayVisibility();

            if (reason == LocationHelper.PermissionRequestReason.DISPLAY_EPG) {
                if (granted && TextUtils.isEmpty(mLocationHelper.getTriplets())) {
                    // no triplets available yet --> load with empty triplets
                    mBinding.epgProgressBar.setVisibility(View.VISIBLE);
                    loadEpgByTriplets("");
                }
            }
        }

        @Override
        public void onTripletsAvailable(String triplets) {
            // Each new triplets value reloads the guide through loadEpgByTriplets.
            loadEpgByTriplets(triplets);
        }
    }
}
