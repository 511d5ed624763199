/*
 * Hosts a scrollable programme guide as a RecyclerView whose layout manager, adapter, data manager
 * and data source are all supplied through setDataComponents. That call starts a data-source
 * refresh and a repeating adapter redraw on the interval from the attribute holder. Window focus
 * pauses and resumes that cycle. The loading listener toggles optional progress and empty views
 * and applies a saved scroll offset once channels arrive. Between state restore, state save and
 * that first channel load, the offset is held in restoredX and restoredY.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgItem;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

public class EpgView extends RecyclerView {

    private EpgDataSource epgDataSource;
    private EpgAttributeHolder epgAttributeHolder;
    private EpgAdapter epgAdapter;
    private EpgDataManager epgDataManager;
    private EpgLayoutManager epgLayoutManager;
    private View emptyView;
    private View progressView;
    private int restoredX;
    private int restoredY;

    /**
     * Redraws all bound items, then re-posts itself, so it repeats every updateFrequencySeconds
     * seconds until removeCallbacks stops it; a frequency of 60 gives a delay of 60000 ms.
     */
    private Runnable runnableUpdate = new Runnable() {
        public void run() {
            if (epgAdapter != null) {
                epgAdapter.notifyDataSetChanged();
            }
            postDelayed(this, epgAttributeHolder.getUpdateFrequencySeconds() * 1000);
        }
    };

    /**
     * Handed out by getLoadingListener so the data manager's load events can drive the indicator
     * views and the pending restore offset.
     */
    private EpgDataManager.LoadingListener loadingListener = new EpgDataManager.LoadingListener() {
        @Override
        public void onChannelsLoaded() {
            // A saved scroll position can only be applied once channels exist. It is applied on
            // the first channel load and then cleared.
            if (restoredX != 0 || restoredY != 0) {
                epgLayoutManager.scrollTo(restoredX, restoredY);
                epgAdapter.notifyDataSetChanged();
                restoredX = 0;
                restoredY = 0;
            }
        }

        @Override
        public void onLoadStarted(boolean hasChannels) {
            // hasChannels is not consulted: while a load runs, progress is shown and the empty
            // view is hidden.
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadFinished(boolean isEmpty) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        }
    };

    public EpgView(Context context) {
        super(context);
        init(context, null);
    }

    public EpgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Has no effect before setDataComponents, because the layout manager is still null then.
     */
    public void setOnDayChangeListener(EpgLayoutManager.OnDayChangeListener listener) {
        if (epgLayoutManager != null) {
            epgLayoutManager.setOnDayChangeListener(listener);
        }
    }

    public EpgAttributeHolder getAttributes() {
        return epgAttributeHolder;
    }

    public EpgDataManager.LoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * Either view may be null. Each one is mirrored horizontally with a scale of -1 when EpgUtil
     * reports a right-to-left layout for this view, and kept at 1 otherwise.
     */
    public void setIndicatorViews(View progressView, View emptyView) {
        this.progressView = progressView;
        this.emptyView = emptyView;
        if (this.progressView != null) {
            this.progressView.setScaleX(EpgUtil.isRtl(this) ? -1 : 1);
        }
        if (this.emptyView != null) {
            this.emptyView.setScaleX(EpgUtil.isRtl(this) ? -1 : 1);
        }
    }

    /**
     * All four arguments must be non-null, because the data source is dereferenced right away. The
     * layout manager is set before the adapter; then the data source is notified to start loading
     * and the periodic redraw is scheduled.
     */
    public void setDataComponents(EpgDataSource epgDataSource, EpgAdapter epgAdapter,
            EpgDataManager epgDataManager, EpgLayoutManager epgLayoutManager) {
        this.epgDataSource = epgDataSource;
        this.epgAdapter = epgAdapter;
        this.epgDataManager = epgDataManager;
        this.epgLayoutManager = epgLayoutManager;
        setLayoutManager(this.epgLayoutManager);
        setAdapter(this.epgAdapter);
        this.epgDataSource.notifyDataSetChanged();
        postDelayed(runnableUpdate, epgAttributeHolder.getUpdateFrequencySeconds() * 1000);
    }

    /**
     * Regaining focus re-notifies the data source and restarts the periodic redraw. Losing focus
     * calls cancelAll on the data manager and removes the queued redraw.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (epgDataSource != null) {
                epgDataSource.notifyDataSetChanged();
            }
            postDelayed(runnableUpdate, epgAttributeHolder.getUpdateFrequencySeconds() * 1000);
        } else {
            if (epgDataManager != null) {
                epgDataManager.cancelAll();
            }
            removeCallbacks(runnableUpdate);
        }
    }

    /**
     * Returns early in the layout editor, so the attribute holder stays null there. Item
     * animations are switched off so the repeated notifyDataSetChanged calls redraw without
     * animating.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        epgAttributeHolder = new EpgAttributeHolder(this, attrs);
        setHasFixedSize(true);
        setItemAnimator(null);
        setItemViewCacheSize(epgAttributeHolder.getViewCacheSize());
    }

    /**
     * Centres the first hairline item: with its left at 3000, a hairline text width of 40 and a
     * layout width of 1920, the target is 3000 - 20 - 960 = 2020. Nothing happens when there is no
     * hairline.
     */
    public void scrollToHairline(boolean smooth) {
        if (epgLayoutManager != null && epgAdapter != null) {
            List<EpgItem> hairlineList = epgAdapter.getModel().getEpgItemHairlines();
            if (hairlineList != null && !hairlineList.isEmpty()) {
                EpgItem item = hairlineList.get(0);
                int centerX = item.getLeft() - epgAttributeHolder.getHairlineTextWidth() / 2 - epgLayoutManager.getWidth() / 2;
                // The smooth path also scrolls vertically back to 0, while the direct path keeps
                // the current vertical offset.
                if (smooth) {
                    smoothScrollBy(centerX - epgLayoutManager.getScrollX(), 0 - epgLayoutManager.getScrollY());
                } else {
                    epgLayoutManager.scrollTo(centerX, epgLayoutManager.getScrollY());
                    epgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The target x counts whole days plus hours from the timeline start. With a minute width of 5,
     * hourWidth is 300 and dayWidth is 7200, so daysBackwards 7, dayOffset 0 and hour 20 give 7 *
     * 7200 + 20 * 300 = 56400.
     */
    public void scrollToDayOffset(int dayOffset, int hour, boolean smooth) {
        if (epgLayoutManager != null && epgAdapter != null) {
            int hourWidth = epgAttributeHolder.getMinuteWidth() * 60;
            int dayWidth = hourWidth * 24;
            int startXOffset = (epgAttributeHolder.getDaysBackwards() + dayOffset) * dayWidth + hour * hourWidth;
            if (smooth) {
                smoothScrollBy(startXOffset - epgLayoutManager.getScrollX(), 0);
            } else {
                // After this direct jump the adapter is notified so items are rebound at the new
                // offset.
                epgLayoutManager.scrollTo(startXOffset, epgLayoutManager.getScrollY());
                epgAdapter.notifyDataSetChanged();
            }
        }
    }

    public void refresh() {
        if (epgAdapter != null) {
            epgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The view cache size is read again from the attribute holder after the data manager reloads.
     */
    public void reload() {
        if (epgDataManager != null) {
            epgDataManager.reload();
        }
        setItemViewCacheSize(epgAttributeHolder.getViewCacheSize());
    }

    public void clear() {
        if (epgDataManager != null) {
            epgDataManager.clear();
        }
    }

    /**
     * When the current offset is 0,0, the pending restore offset is saved instead. That way a
     * position that was restored, but not yet applied because channels have not loaded, survives
     * another save. Without a layout manager, X and Y are not set here.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        EpgSavedState epgSavedState = new EpgSavedState(super.onSaveInstanceState());
        if (epgLayoutManager != null) {
            if (epgLayoutManager.getScrollX() == 0 && epgLayoutManager.getScrollY() == 0) {
                epgSavedState.X = restoredX;
                epgSavedState.Y = restoredY;
            } else {
                epgSavedState.X = epgLayoutManager.getScrollX();
                epgSavedState.Y = epgLayoutManager.getScrollY();
            }
        }
        return epgSavedState;
    }

    /**
     * The state must be an EpgSavedState. The offset is applied at once if a layout manager
     * exists, and it is also kept so onChannelsLoaded can apply it again and clear it.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        EpgSavedState epgSavedState = (EpgSavedState) state;
        restoredX = epgSavedState.X;
        restoredY = epgSavedState.Y;
        if (epgLayoutManager != null && (restoredX != 0 || restoredY != 0)) {
            epgLayoutManager.scrollTo(restoredX, restoredY);
        }
        super.onRestoreInstanceState(epgSavedState.getSuperState());
    }
}
