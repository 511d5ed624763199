// Stand-in for the forked ExoPlayer API (plain engine, no decoding): caller and event bookkeeping for sources.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;

public abstract class BaseMediaSource implements MediaSource {
  private final ArrayList<MediaSourceCaller> callers = new ArrayList<>();
  private final MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();
  @Nullable private Timeline timeline;

  /** Starts preparing; called on the thread whose looper is to receive the timeline. */
  protected abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

  protected abstract void releaseSourceInternal();

  /** Hands a new timeline to every caller. */
  protected final void refreshSourceInfo(Timeline timeline) {
    this.timeline = timeline;
    for (MediaSourceCaller caller : new ArrayList<>(callers)) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(@Nullable MediaPeriodId mediaPeriodId) {
    return eventDispatcher.withParameters(0, mediaPeriodId);
  }

  @Override
  public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    eventDispatcher.addEventListener(handler, eventListener);
  }

  @Override
  @Nullable
  public Object getTag() {
    return null;
  }

  /**
   * There is no looper check here, unlike ExoPlayer's BaseMediaSource, which asserts that every
   * prepareSource call comes from the same thread.
   */
  @Override
  public final void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener) {
    callers.add(caller);
    if (callers.size() == 1) {
      prepareSourceInternal(mediaTransferListener);
    } else if (timeline != null) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  @Override
  public final void releaseSource(MediaSourceCaller caller) {
    if (callers.remove(caller) && callers.isEmpty()) {
      timeline = null;
      releaseSourceInternal();
    }
  }

  @Override
  public long getLiveEdge(boolean includeUnreliable) {
    return C.TIME_UNSET;
  }
}
