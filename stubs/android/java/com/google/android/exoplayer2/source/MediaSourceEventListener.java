// Stand-in for the forked ExoPlayer API (plain engine, no decoding): load and format events of a media source.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {

  /** One load. */
  final class LoadEventInfo {
    public final DataSpec dataSpec;
    public final long elapsedRealtimeMs;
    public final long loadDurationMs;
    public final long bytesLoaded;
    public final int currentAttempt;
    public final int maxAttempts;

    public LoadEventInfo(DataSpec dataSpec, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded,
        int currentAttempt, int maxAttempts) {
      this.dataSpec = dataSpec;
      this.elapsedRealtimeMs = elapsedRealtimeMs;
      this.loadDurationMs = loadDurationMs;
      this.bytesLoaded = bytesLoaded;
      this.currentAttempt = currentAttempt;
      this.maxAttempts = maxAttempts;
    }
  }

  /** What was loaded, for which track. */
  final class MediaLoadData {
    public final int dataType;
    public final int trackType;
    @Nullable public final Format trackFormat;
    public final int trackSelectionReason;
    public final long mediaStartTimeMs;
    public final long mediaEndTimeMs;

    public MediaLoadData(int dataType, int trackType, @Nullable Format trackFormat, int trackSelectionReason,
        long mediaStartTimeMs, long mediaEndTimeMs) {
      this.dataType = dataType;
      this.trackType = trackType;
      this.trackFormat = trackFormat;
      this.trackSelectionReason = trackSelectionReason;
      this.mediaStartTimeMs = mediaStartTimeMs;
      this.mediaEndTimeMs = mediaEndTimeMs;
    }
  }

  /** Sends events to the listeners, each on its own handler. */
  final class EventDispatcher {
    private final CopyOnWriteArrayList<Handler> handlers;
    private final CopyOnWriteArrayList<MediaSourceEventListener> listeners;
    private final int windowIndex;
    @Nullable private final MediaSource.MediaPeriodId mediaPeriodId;

    public EventDispatcher() {
      this(new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>(), 0, null);
    }

    private EventDispatcher(CopyOnWriteArrayList<Handler> handlers,
        CopyOnWriteArrayList<MediaSourceEventListener> listeners, int windowIndex,
        @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
      this.handlers = handlers;
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
    }

    /** A dispatcher sharing these listeners that reports the given window and period. */
    public EventDispatcher withParameters(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
      // Unlike the library's dispatcher, this one takes no media time offset, so event media times
      // are passed on unadjusted.
      return new EventDispatcher(handlers, listeners, windowIndex, mediaPeriodId);
    }

    public synchronized void addEventListener(Handler handler, MediaSourceEventListener listener) {
      handlers.add(handler);
      listeners.add(listener);
    }

    public void loadStarted(LoadEventInfo info, MediaLoadData data) {
      dispatch(l -> l.onLoadStarted(windowIndex, mediaPeriodId, info, data));
    }

    public void loadCompleted(LoadEventInfo info, MediaLoadData data) {
      dispatch(l -> l.onLoadCompleted(windowIndex, mediaPeriodId, info, data));
    }

    public void loadError(LoadEventInfo info, MediaLoadData data, IOException error, boolean wasCanceled) {
      dispatch(l -> l.onLoadError(windowIndex, mediaPeriodId, info, data, error, wasCanceled));
    }

    public void downstreamFormatChanged(MediaLoadData data) {
      dispatch(l -> l.onDownstreamFormatChanged(windowIndex, mediaPeriodId, data));
    }

    /**
     * The period id is not checked for null here, whereas the library's dispatcher requires one
     * for this event.
     */
    public void mediaPeriodCreated() {
      dispatch(l -> l.onMediaPeriodCreated(windowIndex, mediaPeriodId));
    }

    public void mediaPeriodReleased() {
      dispatch(l -> l.onMediaPeriodReleased(windowIndex, mediaPeriodId));
    }

    private interface Event {
      void send(MediaSourceEventListener listener);
    }

    /**
     * Each event is posted, even when the listener's handler runs on the current thread; the
     * library's dispatcher runs it at once in that case.
     */
    private synchronized void dispatch(Event event) {
      for (int i = 0; i < listeners.size(); i++) {
        MediaSourceEventListener listener = listeners.get(i);
        handlers.get(i).post(() -> event.send(listener));
      }
    }
  }

  default void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

  default void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

  default void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

  default void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

  default void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

  default void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

  default void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

  default void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}

  default void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
      MediaLoadData mediaLoadData) {}
}
