/*
 * Caches carousel data by request key and schedules loads for entries that are missing or expired
 * on AsyncTasks. It reports start, success and failure to a listener tied to a view.
 * displayCarousel is the entry point: it serves fresh cached data at once, or else attaches the
 * view to a pending queue entry or a running task, and loadNextIfPossible then moves queued
 * requests into tasks up to the pool size. The cache, queue and task list are shared state created
 * by init, which must run before any other instance call. Because views are recycled, a view's
 * older requests are detached when the view is reused.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Singleton class responsible for requesting and caching the data related to carousels
 */
public class CarouselManager {

    private static CarouselManager mInstance;

    /**
     * Holds up to 60 entries, because LruCache counts each entry as one when sizeOf is not
     * overridden. The least recently used entries are evicted first.
     */
    private LruCache<CarouselInput, CarouselData> mMemoryCache;
    /**
     * Used as a stack: push adds to the front and pop takes from the front, so the most recently
     * requested carousel loads first.
     */
    private LinkedBlockingDeque<QueuedCarousel> mItemsQueue;
    private List<CarouselTask> mLoadingTasks;
    /**
     * Upper bound on how many tasks may be running when a new one is started.
     */
    private int mDefaultPoolSize = 2;

    public static CarouselManager getInstance() {
        if(mInstance == null) {
            mInstance = new CarouselManager();
        }
        return mInstance;
    }

    public CarouselManager() {

    }

    /**
     * Creates the shared collections only once, so later calls keep the existing cache and queue.
     */
    public void init(Context context) {
        if(mMemoryCache == null) {
            mMemoryCache = new LruCache<>(60);
            mItemsQueue = new LinkedBlockingDeque<>();
            mLoadingTasks = new ArrayList<>();
        }
    }

    /**
     * Keeps the first data stored for a key. A later put for the same key is ignored until that
     * entry is evicted or removed, and null keys or data are dropped.
     */
    public void addObjectToMemoryCache(CarouselInput key, CarouselData ribbonData) {
        synchronized (mMemoryCache) {
            if(key == null || ribbonData == null) return;
            if (mMemoryCache.get(key) == null) {
                mMemoryCache.put(key, ribbonData);
            }
        }
    }

    public boolean containsRibbon(CarouselInput key) {
        return mMemoryCache.get(key) != null;
    }

    /**
     * Cancelled tasks go through onCancelled, which does nothing, so their listeners get neither a
     * loaded nor an error callback.
     */
    public void stopLoading() {
        synchronized (mItemsQueue){
            mItemsQueue.clear();
            for (CarouselTask task : mLoadingTasks) {
                task.cancel(true);
            }
            mLoadingTasks.clear();
        }
    }

    /**
     * Queued and running loads are discarded before the cache is emptied.
     */
    public void clearCache() {
        stopLoading();
        synchronized (mMemoryCache) {
            mMemoryCache.evictAll();
        }
    }

    public boolean displayCarousel(View view, CarouselInput ribbonInput, OnCarouselStateChangeListener onCarouselStateChangeListener){
        // A time of -1 selects the one-hour default expiry applied below.
        return displayCarousel(view, ribbonInput, onCarouselStateChangeListener, -1);
    }

    public boolean displayCarousel(View view, CarouselInput key, OnCarouselStateChangeListener onCarouselStateChangeListener, long time) {
        if(view == null){
            throw new RuntimeException("View can't be null");
        }
        if(key == null){
            throw new RuntimeException("Url can't be null");
        }

        L.d("CarouselManager", "displayCarousel key: " + key + ", expiration: " + time, new Object[0]);

        boolean isEnqueued = false;
        CarouselData carouselData = mMemoryCache.get(key);
        CarouselTask ribbonTask = null;
        // Finds the running task for this key, if any. It also detaches the listener from every
        // running task last bound to this view, so a recycled view does not receive a stale
        // result.
        for (CarouselTask rt : mLoadingTasks) {
            if (key.equals(rt.queuedCarousel.input)) {
                ribbonTask = rt;
            }
            //The views are recyclers, so they exist now as another key reference.
            if (view.equals(rt.queuedCarousel.view)){
                rt.queuedCarousel.onCarouselStateChangeListener = null;
            }
        }

        if(carouselData != null) {
            // Cached data is dropped when time is non-negative and the data's age exceeds it. For
            // example, time 60000 with data created 90000 ms ago is dropped. Data with no asset
            // list is dropped too.
            if ((time >= 0 && (time < (System.currentTimeMillis() - carouselData.getCreatedOn())) )
                    || carouselData.getAssets() == null){
                L.d("CarouselManager", "displayCarousel ribbon CarouselData.getGroups() == null: " + (carouselData.getAssets() == null), new Object[0]);
                L.d("CarouselManager", "displayCarousel CarouselData expired diff now - createdOn: " + (System.currentTimeMillis() - carouselData.getCreatedOn()), new Object[0]);
                mMemoryCache.remove(key);
                carouselData = null;
            }
            // maximum expiration of one hour when no expiration is given
            else if ((time == -1 && (3600000L < (System.currentTimeMillis() - carouselData.getCreatedOn())) )
                    || carouselData.getAssets() == null){
                // With time -1, data older than 3600000 ms is dropped. Any other negative time
                // leaves entries with assets in place however old they are.
                L.d("CarouselManager", "displayCarousel CarouselData expired to MAX_EXPIRATION reached", new Object[0]);
                mMemoryCache.remove(key);
                carouselData = null;
            }
        }

        if(carouselData != null) {
            L.d("CarouselManager", "displayCarousel CarouselData is not null", new Object[0]);
            // Fresh data takes priority over an in-flight load for the same key: that task is
            // cancelled and removed, and the listener is called synchronously on this thread.
            if(ribbonTask != null) {
                L.d("CarouselManager", "displayCarousel ribbonTask exists, cancel it", new Object[0]);
                ribbonTask.cancel(true);
                mLoadingTasks.remove(ribbonTask);
            }
            // remove view reference from queue
            removeViewFromQueue(view);
            onCarouselStateChangeListener.onCarouselLoaded(view, carouselData);
        } else {
            if(ribbonTask == null) {
                L.d("CarouselManager", "displayCarousel CarouselData is null and ribbonTask is null, enqueue this ribbon", new Object[0]);
                // remove view reference from queue
                removeViewFromQueue(view);
                // If the key is already queued, the existing entry is re-pointed at this view and
                // listener instead of being queued twice. Otherwise a new entry is pushed to the
                // front.
                QueuedCarousel referenceQueuedRibbon = null;
                for (QueuedCarousel queuedCarousel : mItemsQueue) {
                    if (queuedCarousel.input.equals(key)) {
                        referenceQueuedRibbon = queuedCarousel;
                        queuedCarousel.view = view;
                        queuedCarousel.onCarouselStateChangeListener = onCarouselStateChangeListener;
                        break;
                    }
                }
                L.d("CarouselManager", "displayCarousel referenceQueuedRibbon != null : " + (referenceQueuedRibbon != null), new Object[0]);
                if(referenceQueuedRibbon == null) {
                    referenceQueuedRibbon = new QueuedCarousel(key, view, onCarouselStateChangeListener);
                    mItemsQueue.push(referenceQueuedRibbon);
                }
                // The start callback fires here when the request is queued, and loadNext fires it
                // again when it starts the task. A listener may therefore receive
                // onCarouselStartLoading more than once for one load.
                if(referenceQueuedRibbon.onCarouselStateChangeListener != null && referenceQueuedRibbon.view != null) {
                    referenceQueuedRibbon.onCarouselStateChangeListener.onCarouselStartLoading(referenceQueuedRibbon.view);
                }
            } else {
                L.d("CarouselManager", "displayCarousel CarouselData is null but ribbonTask exists, update view and listener", new Object[0]);
                removeViewFromQueue(view);
                // A load that is already running for this key is reused, and the task takes over
                // this view and listener.
                ribbonTask.updateViewAndListener(view, onCarouselStateChangeListener);
            }
            // true whenever no fresh cached data was available, whether the request was queued or
            // attached to a running task.
            isEnqueued = true;
        }

        loadNextIfPossible();
        return isEnqueued;
    }

    private void loadNextIfPossible() {
        L.d("CarouselManager", "loadNextIfPossible mPoolSize: " + mDefaultPoolSize, new Object[0]);
        // Starts at most one task per call, and only while fewer than mDefaultPoolSize (2) tasks
        // are running. Finished tasks call this again to drain the queue.
        if(mLoadingTasks.size() < mDefaultPoolSize) {
            mDefaultPoolSize = loadNext();
        }
    }

    /**
     * Only the first queued entry showing this view is cleared. The entry stays queued with no
     * view, so it still loads but reports to no one.
     */
    private void removeViewFromQueue(View view) {
        for (QueuedCarousel queuedCarousel : mItemsQueue) {
            if(view.equals(queuedCarousel.view)) {
                queuedCarousel.view = null;
                queuedCarousel.onCarouselStateChangeListener = null;
                break;
            }
        }
    }

    private int loadNext() {
        QueuedCarousel nextRibbonToLoad;
        // An empty queue starts nothing and leaves the pool size as it is.
        if(mItemsQueue.isEmpty()) {
            return mDefaultPoolSize;
        }
        synchronized (mItemsQueue) {
            nextRibbonToLoad = mItemsQueue.pop();
            CarouselInput ribbonKey = nextRibbonToLoad.input;
            CarouselTask nextRibbon = new CarouselTask(nextRibbonToLoad);
            mLoadingTasks.add(nextRibbon);
            // Tasks run on the shared AsyncTask thread pool, so loads for different keys can run
            // in parallel. The key is passed as the task's only parameter.
            nextRibbon.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ribbonKey);

            if(nextRibbonToLoad.onCarouselStateChangeListener != null && nextRibbonToLoad.view != null) {
                nextRibbonToLoad.onCarouselStateChangeListener.onCarouselStartLoading(nextRibbonToLoad.view);
            }
        }
        return mDefaultPoolSize;
    }

    /**
     * Each task owns one QueuedCarousel. The view and listener in it can be swapped or cleared
     * while the task runs, and they are read only when the task finishes.
     */
    private class CarouselTask extends AsyncTask<CarouselInput, Void, CarouselData> {

        private QueuedCarousel queuedCarousel;

        public CarouselTask(QueuedCarousel queuedCarousel){
            this.queuedCarousel = queuedCarousel;
        }

        public void updateViewAndListener(View view, OnCarouselStateChangeListener onCarouselStateChangeListener) {
            queuedCarousel.updateViewAndListener(view, onCarouselStateChangeListener);
            if(queuedCarousel.onCarouselStateChangeListener != null && queuedCarousel.view != null) {
                queuedCarousel.onCarouselStateChangeListener.onCarouselStartLoading(queuedCarousel.view);
            }
        }

        @Override
        protected CarouselData doInBackground(CarouselInput... params) {
            CarouselInput key = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(CarouselData result) {
            // Runs on the main thread. The task removes itself from the running list, then reports
            // to the current listener only if both the listener and the view are still set. A null
            // result is reported as an error, and then the next queued load is started.
            mLoadingTasks.remove(this);
            if (queuedCarousel.onCarouselStateChangeListener != null && queuedCarousel.view != null) {
                if (result != null) {
                    queuedCarousel.onCarouselStateChangeListener.onCarouselLoaded(queuedCarousel.view, result);
                }
                else {
                    queuedCarousel.onCarouselStateChangeListener.onCarouselError(queuedCarousel.view);
                }
            }

            loadNextIfPossible();
        }

        @Override
        protected void onCancelled(CarouselData result) { }
    }

    /**
     * A pending request. Equality and hash use only the input, so two entries for the same request
     * compare equal whatever view they carry.
     */
    private class QueuedCarousel {
        final CarouselInput input;
        View view;
        OnCarouselStateChangeListener onCarouselStateChangeListener;
        public QueuedCarousel(CarouselInput input, View view, OnCarouselStateChangeListener onCarouselStateChangeListener) {
            this.input = input;
            this.view = view;
            this.onCarouselStateChangeListener = onCarouselStateChangeListener;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if(o == null) {
                return false;
            }
            if(QueuedCarousel.class != o.getClass()) {
                return false;
            }

            return this.input.equals(((QueuedCarousel) o).input);
        }

        @Override
        public int hashCode() {
            return this.input.hashCode();
        }

        public void updateViewAndListener(View view, OnCarouselStateChangeListener onCarouselStateChangeListener) {
            this.view = view;
            this.onCarouselStateChangeListener = onCarouselStateChangeListener;
        }
    }

    /**
     * createdOn is compared with System.currentTimeMillis() in displayCarousel to decide expiry,
     * so it must be in epoch milliseconds.
     */
    public static class CarouselData {

        private CarouselInput input;
        private List assets;
        private long createdOn;

        public CarouselData(CarouselInput input, List assets, long createdOn){
            this.input = input;
            this.assets = assets;
            this.createdOn = createdOn;
        }

        public CarouselInput getInput() {
            return input;
        }

        public List getAssets() {
            return assets;
        }

        public long getCreatedOn() {
            return createdOn;
        }
    }

    public interface OnCarouselStateChangeListener {
        void onCarouselStartLoading(View view);
        void onCarouselLoaded(View view, CarouselData ribbonData);
        void onCarouselError(View view);
    }

    /**
     * Key for the cache, the queue and the task lookup. Equality compares all four fields, and
     * category must not be null because equals and hashCode call methods on it.
     */
    public static class CarouselInput {
        String category;
        int type;
        int pageSize;
        int pageNumber;

        public CarouselInput(String category, int type, int pageSize, int pageNumber) {
            this.category = category;
            this.type = type;
            this.pageSize = pageSize;
            this.pageNumber = pageNumber;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if(o == null) {
                return false;
            }
            if(CarouselInput.class != o.getClass()) {
                return false;
            }

            CarouselInput other = (CarouselInput) o;
            return this.category.equals(other.category) && type == other.type
                    && pageSize == other.pageSize && pageNumber == other.pageNumber;
        }

        @Override
        public int hashCode() {
            // Summing the fields lets different inputs share a hash. For example, type 1 with page
            // 0 and type 0 with page 1, in the same category and page size, hash alike. equals
            // still tells them apart.
            return this.category.hashCode() + type + pageSize + pageNumber;
        }

        public String getCategory() {
            return category;
        }

        public int getType() {
            return type;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }
}
