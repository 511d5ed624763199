/*
 * Preloads images for items just beyond the visible part of a RecyclerView as it scrolls, through
 * a Preloader that supplies the items, their sizes and their Glide request builders. Each scroll
 * callback reads the first visible position, the visible span and the item count from a
 * LinearLayoutManager. It then picks a direction and requests up to maxPreload adapter positions
 * ahead of travel, skipping positions the previous call already requested. Requests go into a
 * small ring of reusable Glide targets that report a fixed size and ignore the result. Nothing is
 * loaded until the Preloader reports ready; a one-shot listener then replays the scroll position.
 */
package tv.accedo.telstratv.ui.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Queue;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    
    private final Preloader preloader;
    private final int maxPreload;
    // Holds maxPreload + 1 targets that are reused in rotation for every request.
    private final PreloadTargetQueue preloadTargetQueue;
    
    // These start at -1 so the first scroll always counts as a change, and also as forward travel,
    // since any first position is at least -1.
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;

    // Bounds of the clamped range requested by the last preload call. Both start at 0 and are used
    // to skip positions that were already requested.
    private int lastStart;
    private int lastEnd;
    
    // Copied from the adapter on each detected change and used as the exclusive upper clamp for
    // preload positions.
    private int totalItemCount;
    
    // Direction of the last preload; when it flips, cancelAll clears the pending requests.
    private boolean isIncreasing = true;
    
    // Weak, so a pending ready listener does not keep the RecyclerView alive.
    private WeakReference<RecyclerView> recyclerViewWeakReference;
    
    public RecyclerViewPreloader(Preloader preloader, int maxPreload) {
        this.preloader = preloader;
        this.maxPreload = maxPreload;
        preloadTargetQueue = new PreloadTargetQueue(maxPreload + 1);
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        updateScrollPosition(recyclerView);
    }
    
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
    
    private void updateScrollPosition(RecyclerView rv) {
        if (!preloader.isReady()) {
            // When not ready, this remembers the view and registers a listener that unregisters
            // itself and then reruns this method if the view still exists. Calling again before
            // the Preloader is ready only replaces the reference and the listener.
            recyclerViewWeakReference = new WeakReference<>(rv);
            preloader.setPreloaderReadyListener(new PreloaderReadyListener() {
                @Override
                public void onPreloaderReady() {
                    preloader.setPreloaderReadyListener(null);
                    
                    if (recyclerViewWeakReference != null) {
                        RecyclerView recyclerView = recyclerViewWeakReference.get();
                        if (recyclerView != null)
                            updateScrollPosition(recyclerView);
                    }
                }
            });
            
            return;
        }
        
        // Requires a LinearLayoutManager; any other manager fails the cast. visibleCount is last
        // minus first, one less than the number of visible rows: first 3 and last 7 give 4.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int visibleCount = Math.abs(firstVisible - layoutManager.findLastVisibleItemPosition());
        int itemCount = rv.getAdapter().getItemCount();
        
        // Acts only when the position, the span or the item count changed, so repeated callbacks
        // for the same state do nothing.
        if (firstVisible != lastFirstVisible || visibleCount != lastVisibleCount || itemCount != lastItemCount) {
            this.totalItemCount = itemCount;
            
            // Forward travel preloads after the last visible item: first 3 and count 4 give start
            // 7, and with maxPreload 5 positions 8 to 12 are requested. Backward travel starts at
            // the first visible item and requests the positions before it.
            if (firstVisible >= lastFirstVisible) {
                preload(firstVisible + visibleCount, true);
            } else if (firstVisible < lastFirstVisible) {
                preload(firstVisible, false);
            }
            
            lastFirstVisible = firstVisible;
            lastVisibleCount = visibleCount;
            lastItemCount = itemCount;
        }
    }
    
    private void preload(int start, boolean increasing) {
        String log = "preload start: " + start + ", increasing: " + increasing;
        
        // On a direction change, requests still pending in the old direction are cleared before
        // new ones are made.
        if (isIncreasing != increasing) {
            isIncreasing = increasing;
            cancelAll();
        }

        if (isIncreasing)
            preload(start + 1, start + maxPreload + 1);
        else
            preload(start, start - maxPreload);
    }
    
    private void preload(int from, int to) {
        // skip the part of the range that was already requested last time
        int high;
        int low;
        
        // Forward ranges start no lower than the last end, and backward ones end no higher than
        // the last start. If the last range ended at 13 and the new one runs from 9 to 14, low is
        // 13, so only position 13 is new.
        if (from < to) {
            high = to;
            low = Math.max(lastEnd, from);
        } else {
            high = Math.min(lastStart, from);
            low = to;
        }
        
        // Positions are clamped to 0..totalItemCount. When top is not above bottom neither loop
        // runs, but the last bounds are still overwritten.
        int top = Math.min(totalItemCount, high);
        int bottom = Math.min(totalItemCount, Math.max(0, low));
        
        if (from < to) {
            for (int i = bottom; i < top; i++) {
                List<T> others = preloader.getPreloadItems(i);
                preloadAdapterPosition(others, i, true);
            }
            
        } else {
            // Walks from top - 1 down, so positions nearest the viewport go first. With from 10,
            // to 5 and a last start of 12 or more, positions 9 down to 5 are requested.
            for (int i = top - 1; i >= bottom; i--) {
                List<T> others = preloader.getPreloadItems(i);
                preloadAdapterPosition(others, i, false);
            }
        }
        
        // Recorded after clamping, so the next call skips exactly what was requested here.
        lastStart = bottom;
        lastEnd = top;
    }
    
    // A null list skips the position. Items are visited in the direction of travel: first to last
    // going forward and last to first going backward. Each item's index in the list is passed as
    // perItemPosition.
    private void preloadAdapterPosition(List<T> others, int adapterPosition, boolean increasing) {
        if (others == null)
            return;
        
        int len = others.size();
        if (increasing) {
            for (int i = 0; i < len; i++)
                preloadItem(others.get(i), adapterPosition, i);
        } else {
            for (int i = len - 1; i >= 0; i--)
                preloadItem(others.get(i), adapterPosition, i);
        }
    }
    
    private void preloadItem(T item, int adapterPosition, int perItemPosition) {
        // A null size skips the item. Otherwise index 0 is the width and index 1 the height, and
        // both are set on the next rotating target before the request starts on it.
        final int[] dimensions = preloader.getPreloadSize(item, adapterPosition, perItemPosition);
        if (dimensions == null)
            return;
        
        String log = "preloadItem item: " + item + "viewSize: " + dimensions[0] + "x" + dimensions[1];
        
        GenericRequestBuilder request = preloader.getPreloadRequestBuilder(item);
        request.into(preloadTargetQueue.next(dimensions[0], dimensions[1]));
    }
    
    private void cancelAll(){
        // Takes maxPreload targets out of the ring with a 0x0 size and passes each to Glide.clear,
        // which cancels whatever request that target held.
        for (int i = 0; i < maxPreload; i++) {
            Glide.clear(preloadTargetQueue.next(0, 0));
        }
    }
    
    // A fixed ring of targets. next takes from the head and puts the same target back at the tail,
    // so with size 3 the calls return A, B, C, A and so on; it also sets the size that target will
    // report.
    private static final class PreloadTargetQueue {
        private final Queue<PreloadTarget> queue;
        
        public PreloadTargetQueue(int size) {
            queue = Util.createQueue(size);
            for (int i = 0; i < size; i++)
                queue.offer(new PreloadTarget());
        }
        
        public PreloadTarget next(int width, int height) {
            PreloadTarget result = queue.poll();
            queue.offer(result);
            result.photoWidth = width;
            result.photoHeight = height;
            
            return result;
        }
    }
    
    @SuppressWarnings("WeakerAccess")
    private static class PreloadTarget extends BaseTarget<Object> {
        
        private int photoWidth;
        private int photoHeight;
        
        @Override
        public void onResourceReady(Object resource,
                                    GlideAnimation<? super Object> glideAnimation) {
            // Do nothing, we only preload the image.
        }
        
        @Override
        public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(photoWidth, photoHeight);
        }
    }
    
    public interface PreloaderReadyListener {
        void onPreloaderReady();
    }
    
    /**
     * @param <U> The type of item which is being loaded by the Adapter that is
     *            using this class and will be preloaded.
     */
    public interface Preloader<U> {
        /**
         * Return the width and height to preload the given item at, or {@code null} to skip it.
         *
         * @param adapterPosition adapter position of the item
         * @param perItemPosition  the position of the item within the list for that adapter position
         */
        int[] getPreloadSize(U item, int adapterPosition, int perItemPosition);
        
        /**
         * Returns the {@link GenericRequestBuilder} to load the given item.
         *
         * @param item to load
         */
        GenericRequestBuilder getPreloadRequestBuilder(U item);
        
        /**
         * Return the list of items at the given adapter position which should be preloaded,
         * or {@code null} if there are none.
         *
         * @param adapterPosition to get the items for
         */
        List<U> getPreloadItems(int adapterPosition);
        
        /**
         * Called with a listener while the Preloader is not ready, and with null once that
         * listener fires.
         */
        void setPreloaderReadyListener(PreloaderReadyListener preloaderReadyListener);
        
        /**
         * Gates all preloading; while it is false, scroll callbacks only register the ready
         * listener.
         */
        boolean isReady();
    }
}
