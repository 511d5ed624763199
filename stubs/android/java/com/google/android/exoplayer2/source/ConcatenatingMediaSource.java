// Stand-in for the forked ExoPlayer API (plain engine, no decoding): plays a list of sources one after another.
package com.google.android.exoplayer2.source;

import android.util.Pair;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The timeline lists the windows of all sources in order; it appears once every source has one. */
public final class ConcatenatingMediaSource extends BaseMediaSource implements MediaSource.MediaSourceCaller {
  private final List<MediaSource> mediaSources = new ArrayList<>();
  private final Map<MediaSource, Timeline> timelines = new HashMap<>();
  private boolean prepared;
  @Nullable private TransferListener transferListener;

  public synchronized void addMediaSource(MediaSource mediaSource) {
    addMediaSource(mediaSources.size(), mediaSource);
  }

  /**
   * Changes take effect at once on the calling thread here, while ExoPlayer's
   * ConcatenatingMediaSource hands them to the playback thread and can run a callback when they
   * are done.
   */
  public synchronized void addMediaSource(int index, MediaSource mediaSource) {
    mediaSources.add(index, mediaSource);
    if (prepared) mediaSource.prepareSource(this, transferListener);
  }

  public synchronized void removeMediaSource(int index) {
    MediaSource removed = mediaSources.remove(index);
    if (prepared && !mediaSources.contains(removed)) {
      removed.releaseSource(this);
      timelines.remove(removed);
    }
    maybeRefresh();
  }

  public synchronized void moveMediaSource(int currentIndex, int newIndex) {
    mediaSources.add(newIndex, mediaSources.remove(currentIndex));
    maybeRefresh();
  }

  public synchronized MediaSource getMediaSource(int index) {
    return mediaSources.get(index);
  }

  public synchronized int getSize() {
    return mediaSources.size();
  }

  @Override
  protected synchronized void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    prepared = true;
    transferListener = mediaTransferListener;
    for (MediaSource source : new ArrayList<>(mediaSources)) source.prepareSource(this, mediaTransferListener);
    maybeRefresh();
  }

  @Override
  public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
    timelines.put(source, timeline);
    maybeRefresh();
  }

  /**
   * ExoPlayer shows placeholder windows for children still preparing, but here no timeline goes
   * out until every child has reported one, so one slow child holds back the whole list.
   */
  private void maybeRefresh() {
    if (!prepared) return;
    List<Timeline> children = new ArrayList<>();
    for (MediaSource source : mediaSources) {
      Timeline timeline = timelines.get(source);
      if (timeline == null) return;
      children.add(timeline);
    }
    refreshSourceInfo(new ConcatenatedTimeline(new ArrayList<>(mediaSources), children));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    for (MediaSource source : mediaSources) source.maybeThrowSourceInfoRefreshError();
  }

  @Override
  @SuppressWarnings("unchecked")
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    Pair<MediaSource, Object> uid = (Pair<MediaSource, Object>) id.periodUid;
    return new MaskingMediaPeriod(uid.first, uid.first.createPeriod(id.copyWithPeriodUid(uid.second), allocator, startPositionUs));
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    MaskingMediaPeriod masking = (MaskingMediaPeriod) mediaPeriod;
    masking.mediaSource.releasePeriod(masking.mediaPeriod);
  }

  @Override
  protected synchronized void releaseSourceInternal() {
    for (MediaSource source : timelines.keySet()) source.releaseSource(this);
    timelines.clear();
    prepared = false;
  }

  /** Child timelines one after another; period uids pair the child source with its own uid. */
  private static final class ConcatenatedTimeline extends Timeline {
    private final List<MediaSource> sources;
    private final List<Timeline> timelines;

    ConcatenatedTimeline(List<MediaSource> sources, List<Timeline> timelines) {
      this.sources = sources;
      this.timelines = timelines;
    }

    @Override
    public int getWindowCount() {
      int count = 0;
      for (Timeline timeline : timelines) count += timeline.getWindowCount();
      return count;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
      int periodOffset = 0;
      for (Timeline timeline : timelines) {
        if (windowIndex < timeline.getWindowCount()) {
          timeline.getWindow(windowIndex, window);
          window.firstPeriodIndex += periodOffset;
          window.lastPeriodIndex += periodOffset;
          return window;
        }
        windowIndex -= timeline.getWindowCount();
        periodOffset += timeline.getPeriodCount();
      }
      throw new IndexOutOfBoundsException();
    }

    @Override
    public int getPeriodCount() {
      int count = 0;
      for (Timeline timeline : timelines) count += timeline.getPeriodCount();
      return count;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      int windowOffset = 0;
      for (int i = 0; i < timelines.size(); i++) {
        Timeline timeline = timelines.get(i);
        if (periodIndex < timeline.getPeriodCount()) {
          timeline.getPeriod(periodIndex, period, true);
          return period.set(setIds ? period.id : null, setIds ? Pair.create(sources.get(i), period.uid) : null,
              period.windowIndex + windowOffset, period.durationUs, period.getPositionInWindowUs());
        }
        periodIndex -= timeline.getPeriodCount();
        windowOffset += timeline.getWindowCount();
      }
      throw new IndexOutOfBoundsException();
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      if (!(uid instanceof Pair)) return C.INDEX_UNSET;
      Pair<?, ?> pair = (Pair<?, ?>) uid;
      int offset = 0;
      for (int i = 0; i < timelines.size(); i++) {
        if (sources.get(i) == pair.first) {
          int index = timelines.get(i).getIndexOfPeriod(pair.second);
          return index == C.INDEX_UNSET ? C.INDEX_UNSET : offset + index;
        }
        offset += timelines.get(i).getPeriodCount();
      }
      return C.INDEX_UNSET;
    }
  }
}
