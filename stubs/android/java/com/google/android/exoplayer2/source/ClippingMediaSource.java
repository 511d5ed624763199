// Stand-in for the forked ExoPlayer API (plain engine, no decoding): plays a window of another source between two positions.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class ClippingMediaSource extends BaseMediaSource implements MediaSource.MediaSourceCaller {
  private final MediaSource mediaSource;
  private final long startUs;
  private final long endUs;

  /** endPositionUs may be TIME_END_OF_SOURCE to play to the end. */
  public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
    this.mediaSource = mediaSource;
    this.startUs = startPositionUs;
    this.endUs = endPositionUs;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    mediaSource.prepareSource(this, mediaTransferListener);
  }

  @Override
  public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
    // Any child timeline is accepted here, while ExoPlayer's ClippingMediaSource reports an
    // IllegalClippingException for a child timeline with more than one period.
    refreshSourceInfo(new ClippedTimeline(timeline));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    mediaSource.maybeThrowSourceInfoRefreshError();
  }

  /**
   * Periods come unclipped from the child here, unlike ExoPlayer, which wraps each in a
   * ClippingMediaPeriod that keeps samples between the start and end positions.
   */
  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return mediaSource.createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    mediaSource.releasePeriod(mediaPeriod);
  }

  @Override
  protected void releaseSourceInternal() {
    mediaSource.releaseSource(this);
  }

  @Override
  public long getLiveEdge(boolean includeUnreliable) {
    long liveEdgeUs = mediaSource.getLiveEdge(includeUnreliable);
    return liveEdgeUs == C.TIME_UNSET ? C.TIME_UNSET : liveEdgeUs - startUs;
  }

  /** The child's first window, starting startUs later and ending at endUs. */
  private final class ClippedTimeline extends Timeline {
    private final Timeline timeline;

    ClippedTimeline(Timeline timeline) {
      this.timeline = timeline;
    }

    @Override
    public int getWindowCount() {
      return timeline.getWindowCount();
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
      timeline.getWindow(windowIndex, window);
      if (windowIndex != 0) return window;
      long end = endUs == C.TIME_END_OF_SOURCE ? window.durationUs
          : window.durationUs == C.TIME_UNSET ? endUs : Math.min(endUs, window.durationUs);
      window.durationUs = end == C.TIME_UNSET ? C.TIME_UNSET : Math.max(0, end - startUs);
      window.positionInFirstPeriodUs += startUs;
      window.defaultPositionUs = Math.max(0, window.defaultPositionUs - startUs);
      if (window.durationUs != C.TIME_UNSET) window.defaultPositionUs = Math.min(window.defaultPositionUs, window.durationUs);
      return window;
    }

    @Override
    public int getPeriodCount() {
      return timeline.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      timeline.getPeriod(periodIndex, period, setIds);
      if (period.windowIndex == 0) {
        period.set(period.id, period.uid, 0, period.durationUs, period.getPositionInWindowUs() - startUs);
      }
      return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      return timeline.getIndexOfPeriod(uid);
    }
  }
}
