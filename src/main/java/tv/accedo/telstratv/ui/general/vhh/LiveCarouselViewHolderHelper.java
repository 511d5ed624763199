/*
 * Shows one horizontal row of live or upcoming TV programs inside a general recycler list.
 * onViewHolderCreated builds the inner list, the touch handling and the location overlay once.
 * bindData then chooses one of three states from the location data and the permission, and only
 * the state that has location data starts a fetch. loadLiveCarouselData shows the last successful
 * list again, cancels any earlier fetch and starts a new one whose callback fills the adapter.
 * While the row's root view is attached, refreshRunnable repeats that load every minute. The
 * binding and root view are fields, so the helper works on the holder most recently passed to
 * onViewHolderCreated.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.Cancelable;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.databinding.ModuleItemHorizontalBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.EpgService;
import tv.accedo.telstratv.ui.adapter.LiveCarouselAdapter;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;
import tv.accedo.telstratv.ui.widget.LinearDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.UIUtil;

public class LiveCarouselViewHolderHelper implements ViewHolderHelper<CmsCarousel>, View.OnAttachStateChangeListener {
    /**
     * Refresh period of one minute, which is 60 000 ms and fits in an int.
     */
    private static final int REFRESH_INTERVAL = (int) TimeUnit.MINUTES.toMillis(1);

    /**
     * May be null; every use checks it first.
     */
    private OnLiveTvClickListener mOnLiveTvClickListener;

    private ModuleItemHorizontalBinding carouselBinding;
    /**
     * Handle for the fetch in flight; clearLoading sets it back to null when a fetch ends or
     * cancel() is called.
     */
    private Cancelable task;
    /**
     * Set only on a successful load. Once it is set, loadLiveCarouselData re-applies this list
     * while a fresh fetch runs, so the periodic refresh keeps it current.
     */
    private List<EpgProgram> liveCarousel;
    private View rootView;
    private View locationDisabledOverlay;
    /**
     * Each run reloads and then posts itself again after REFRESH_INTERVAL, giving a loop every
     * minute. Removing pending copies first keeps only one chain alive. onViewAttachedToWindow
     * starts the loop and onViewDetachedFromWindow stops it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadLiveCarouselData();
            rootView.removeCallbacks(this);
            rootView.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    /**
     * Supplied by the owner of the list; it receives program taps and taps on the guide link.
     */
    public interface OnLiveTvClickListener {
        void onLiveTvItemClicked(EpgProgram epgProgram);

        void onTvGuideClicked(CmsCarousel carousel);
    }

    public LiveCarouselViewHolderHelper(OnLiveTvClickListener l) {
        mOnLiveTvClickListener = l;
    }

    @Override
    public boolean isMyData(CmsCarousel cmsCarousel, int position) {
        // Claims only carousels whose alias equals LIVE_CAROUSEL_ALIAS ignoring case, so
        // "TTVA-LIVETV-CAROUSEL" also matches.
        return ViewHolderConstants.LIVE_CAROUSEL_ALIAS.equalsIgnoreCase(cmsCarousel.getAlias());
    }

    @Override
    public int layoutId() {
        return R.layout.module_item_horizontal;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
        // Stored in fields because bindData, loadLiveCarouselData and the refresh runnable all
        // reach the views through them.
        carouselBinding = (ModuleItemHorizontalBinding) holder.getViewDataBinding();
        this.rootView = holder.getConvertView();
        Context context = carouselBinding.getRoot().getContext();
        // The cast to EpgProgram holds because swapItems is only ever given EpgProgram lists.
        LiveCarouselAdapter liveCarouselAdapter = new LiveCarouselAdapter(context, (position, item, isSelected) -> {
            if (mOnLiveTvClickListener != null) {
                mOnLiveTvClickListener.onLiveTvItemClicked((EpgProgram) item);
            }
        }, R.layout.list_item_live_carousel);

        // Nested scrolling is off so sideways scrolling in this row is not passed on to the
        // vertical parent.
        carouselBinding.recyclerHorizontal.setNestedScrollingEnabled(false);
        carouselBinding.recyclerHorizontal.addItemDecoration(new LinearDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        carouselBinding.recyclerHorizontal.setLayoutManager(manager);
        carouselBinding.recyclerHorizontal.setAdapter(liveCarouselAdapter);
        // On each move the listener compares the travel since the last event. From (100,100) to
        // (130,110), dx 30 beats dy 10, so the parent is told not to intercept and the row scrolls
        // sideways. From (100,100) to (105,140) the parent may take the gesture and scroll
        // vertically. Returning false leaves every event to the RecyclerView.
        carouselBinding.recyclerHorizontal.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float lastX, lastY;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch(e.getAction()) {
                    // Track the initial touch location
                    case MotionEvent.ACTION_DOWN:
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    // When the finger moves, determine the direction and request whether or not the parent should intercept
                    case MotionEvent.ACTION_MOVE:
                        if(Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) holder.itemView.getParent().requestDisallowInterceptTouchEvent(true);
                        else holder.itemView.getParent().requestDisallowInterceptTouchEvent(false);
                        lastX = e.getX();
                        lastY = e.getY();
                        break;
                    // Let parent handle touches again on ACTION_UP
                    case MotionEvent.ACTION_UP:
                        holder.itemView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        carouselBinding.recyclerHorizontal.addOnScrollListener(new RecyclerViewPreloader<>(liveCarouselAdapter, 6));

        // A fixed height from the live program cell dimension keeps the row the same size while it
        // is empty or loading.
        ViewGroup.LayoutParams recyclerParams = carouselBinding.recyclerHorizontal.getLayoutParams();
        recyclerParams.height = UIUtil.getDimension(context, R.dimen.live_program_cell_height);
        carouselBinding.recyclerHorizontal.setLayoutParams(recyclerParams);
        // Attach and detach of the root drive the periodic refresh.
        carouselBinding.getRoot().addOnAttachStateChangeListener(this);

        carouselBinding.textTitleRight.setText(R.string.nav_tv_guide);

        // Inflated once without attaching, so showLocationDisabledOverlay can add and remove the
        // same view on every bind.
        locationDisabledOverlay = LayoutInflater.from(rootView.getContext())
                .inflate(R.layout.widget_location_disabled_overlay, carouselBinding.overlayContainer, false);
        // Reports the tap to analytics, then asks for location permission only when a
        // LocationHelper exists.
        locationDisabledOverlay.findViewById(R.id.turnOnLocation).setOnClickListener(v -> {
            OmnitureManager.trackLocationButtonClicked();
            if (DataManager.getInstance().getLocationHelper() != null) {
                DataManager.getInstance().getLocationHelper().requestLocationPermission(LocationHelper.PermissionRequestReason.DISPLAY_LIVE_CAROUSEL);
            }
        });
    }

    /**
     * An active current device gets "live now" at any time. Otherwise the header is "live tonight"
     * while isBeforeTime(19, 35) holds and "live now" after that. This matches the choice in the
     * fetch's call(), so the header and the content agree.
     */
    private int decideLeftTitleStr(boolean isCurrentRokuActive) {
        return isCurrentRokuActive || !EpgUtil.isBeforeTime(19, 35) ?
                R.string.live_carousel_header_livenow : R.string.live_carousel_header_livetonight;
    }

    @Override
    public void bindData(GeneralViewHolder holder, CmsCarousel itemData, int position) {
        RokuDevice currentRoku = RokuManager.getInstance().getCurrentRokuDevice();
        int roStrId = decideLeftTitleStr(currentRoku != null && currentRoku.isActive());
        carouselBinding.textTitleLeft.setText(roStrId);
        // Set on every bind so a tap on the guide link carries the carousel that is bound now.
        carouselBinding.textTitleRight.setOnClickListener(v -> {
            if (mOnLiveTvClickListener != null) {
                mOnLiveTvClickListener.onTvGuideClicked(itemData);
            }
        });

        LocationHelper locationHelper = DataManager.getInstance().getLocationHelper();

        // There are three states. If location triplets exist, the list is fetched. If permission
        // is granted but there are no triplets yet, only the spinner shows and no fetch starts
        // here. Otherwise the overlay asks the user to enable location and the list is hidden from
        // accessibility services.
        if (!TextUtils.isEmpty(DataManager.getInstance().getLocationHelper().getTriplets())) {
            showLocationDisabledOverlay(false);
            loadLiveCarouselData();
            // Tells screen-reader users that the row scrolls sideways, built from the header text
            // just set.
            carouselBinding.textTitleLeft.setContentDescription(String.format("%s. Horizontal scroll available.", carouselBinding.textTitleLeft.getText()));
        } else if (locationHelper.getPermissionStatus() == LocationHelper.PermissionStatus.GRANTED) {
            showLocationDisabledOverlay(false);
            carouselBinding.viewLoading.setVisibility(View.VISIBLE);
            carouselBinding.recyclerHorizontal.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Clears the description that the disabled state may have left on the root.
            rootView.setContentDescription(null);
            carouselBinding.textTitleLeft.setContentDescription(String.format("%s. Horizontal scroll available.", carouselBinding.textTitleLeft.getText()));
        } else {
            showLocationDisabledOverlay(true);
            rootView.setContentDescription(String.format("%s list is disabled. Enable location services button", carouselBinding.textTitleLeft.getText()));
            carouselBinding.recyclerHorizontal.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Both branches clear the container first, so the overlay is never added twice; addView on a
     * view that already has a parent throws IllegalStateException.
     */
    private void showLocationDisabledOverlay(boolean show) {
        if (show) {
            carouselBinding.overlayContainer.removeAllViews();
            carouselBinding.overlayContainer.addView(locationDisabledOverlay);
        } else {
            carouselBinding.overlayContainer.removeAllViews();
        }
    }


    /**
     * Shows the cached list, if any, while a fresh list is fetched.
     */
    private void loadLiveCarouselData() {
        RokuDevice activeRoku = RokuManager.getInstance().getCurrentRokuDevice();
        // Worked out again on every load, so a refresh after the cut-off switches the header from
        // "live tonight" to "live now".
        carouselBinding.textTitleLeft.setText(decideLeftTitleStr(activeRoku != null && activeRoku.isActive()));
        // After the first success the cached list is shown at once while the new fetch runs; the
        // spinner appears only when nothing has loaded yet.
        if (this.liveCarousel != null) {
            ((LiveCarouselAdapter) carouselBinding.recyclerHorizontal.getAdapter()).swapItems(liveCarousel);
        } else {
            carouselBinding.viewLoading.setVisibility(View.VISIBLE);
        }
        // clear last task if necessary
        clearTask();

        // The earlier fetch is cancelled before this one starts, so a slow older response can't
        // replace newer data. The handle from executeAndReturn is kept so the next load or
        // cancel() can stop this fetch.
        task = new ServiceTask<List<EpgProgram>>(new ServiceCallback<List<EpgProgram>>() {
            @Override
            public void onSuccess(List<EpgProgram> epgPrograms) {
                // Marks that no fetch is running, then caches the result so later loads and
                // refreshes can show it straight away.
                clearLoading();
                liveCarousel = epgPrograms;
                carouselBinding.viewLoading.setVisibility(View.GONE);
                ((LiveCarouselAdapter) carouselBinding.recyclerHorizontal.getAdapter()).swapItems(liveCarousel);
            }

            @Override
            public void onError(ServiceException exception) {
                // On failure the previous list, if any, stays on screen and only the spinner is
                // hidden.
                clearLoading();
                carouselBinding.viewLoading.setVisibility(View.GONE);
            }
        }) {
            @Override
            public List<EpgProgram> call() throws ServiceException {
                // Triplets and the device state are read at fetch time, so each refresh uses
                // current values.
                String triplets = DataManager.getInstance().getLocationHelper().getTriplets();
                RokuDevice currentRoku = RokuManager.getInstance().getCurrentRokuDevice();

                // without an active Roku, tonight's programs are shown until the cut-off time
                EpgService epgService = ServiceManager.getEpgService();
                if (currentRoku == null || !currentRoku.isActive()) {
                    if (EpgUtil.isBeforeTime(19, 35)) {
                        return epgService.retrieveTonightPrograms(triplets);
                    }
                }
                // An active device always gets the programs on now, whatever the time.
                return epgService.retrieveCurrentPrograms(triplets);
            }
        }.executeAndReturn();
    }

    /**
     * Stops the fetch in flight but not the refresh timer, so the next tick while attached starts
     * a new fetch.
     */
    public void cancel() {
        clearTask();
        clearLoading();
    }

    /**
     * Cancels without clearing the field; the next assignment or clearLoading replaces it.
     */
    private void clearTask() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Only drops the reference to the task; it leaves the spinner and the views alone.
     */
    private void clearLoading() {
        task = null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Removing first keeps a repeated attach from stacking two timers. The first refresh comes
        // one interval after attach, because bindData already did the immediate load.
        rootView.removeCallbacks(refreshRunnable);
        rootView.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // A fetch already running is not cancelled here; only future refreshes stop.
        rootView.removeCallbacks(refreshRunnable);
    }

}
