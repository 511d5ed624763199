// Stand-in for the forked ExoPlayer API (plain engine, no decoding): plays several sources side by side (e.g. sideloaded subtitles).
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The timeline is the first source's; each period joins the periods at the same index of all sources. */
public final class MergingMediaSource extends BaseMediaSource implements MediaSource.MediaSourceCaller {
  private final MediaSource[] mediaSources;
  private final Timeline[] timelines;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
    this.timelines = new Timeline[mediaSources.length];
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    for (MediaSource source : mediaSources) source.prepareSource(this, mediaTransferListener);
  }

  @Override
  public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
    for (int i = 0; i < mediaSources.length; i++) {
      if (mediaSources[i] == source) timelines[i] = timeline;
    }
    for (Timeline each : timelines) {
      if (each == null) return;
    }
    refreshSourceInfo(timelines[0]);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    for (MediaSource source : mediaSources) source.maybeThrowSourceInfoRefreshError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    int index = timelines[0].getIndexOfPeriod(id.periodUid);
    Timeline.Period period = new Timeline.Period();
    MediaPeriod[] periods = new MediaPeriod[mediaSources.length];
    for (int i = 0; i < mediaSources.length; i++) {
      // A child with fewer periods falls back to its last period here; the library's merging
      // source rejects children whose period counts differ with an IllegalMergeException.
      int childIndex = Math.min(index, timelines[i].getPeriodCount() - 1);
      Object uid = timelines[i].getPeriod(childIndex, period, true).uid;
      periods[i] = mediaSources[i].createPeriod(id.copyWithPeriodUid(uid), allocator, startPositionUs);
    }
    return new MergingPeriod(periods);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    MergingPeriod merging = (MergingPeriod) mediaPeriod;
    for (int i = 0; i < mediaSources.length; i++) mediaSources[i].releasePeriod(merging.periods[i]);
  }

  @Override
  protected void releaseSourceInternal() {
    for (int i = 0; i < mediaSources.length; i++) {
      mediaSources[i].releaseSource(this);
      timelines[i] = null;
    }
  }

  @Override
  public long getLiveEdge(boolean includeUnreliable) {
    return mediaSources[0].getLiveEdge(includeUnreliable);
  }

  /** The periods of all sources as one; prepared when all are. */
  private static final class MergingPeriod implements MediaPeriod, MediaPeriod.Callback {
    final MediaPeriod[] periods;
    private int pendingPrepare;
    @Nullable private Callback callback;
    @Nullable private TrackGroupArray trackGroups;

    MergingPeriod(MediaPeriod[] periods) {
      this.periods = periods;
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
      this.callback = callback;
      pendingPrepare = periods.length;
      for (MediaPeriod period : periods) period.prepare(this, positionUs);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
      if (--pendingPrepare > 0) return;
      List<TrackGroup> groups = new ArrayList<>();
      for (MediaPeriod period : periods) {
        TrackGroupArray periodGroups = period.getTrackGroups();
        for (int i = 0; i < periodGroups.length; i++) groups.add(periodGroups.get(i));
      }
      trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
      callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
      for (MediaPeriod period : periods) period.maybeThrowPrepareError();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
      return trackGroups;
    }

    /** Each period gets the selections of its own groups. */
    @Override
    public void selectTracks(@Nullable TrackSelection[] selections, long positionUs) {
      for (MediaPeriod period : periods) {
        TrackSelection[] own = new TrackSelection[selections == null ? 0 : selections.length];
        for (int i = 0; i < own.length; i++) {
          if (selections[i] != null && period.getTrackGroups().indexOf(selections[i].getTrackGroup()) >= 0) {
            own[i] = selections[i];
          }
        }
        period.selectTracks(own, positionUs);
      }
    }
  }
}
