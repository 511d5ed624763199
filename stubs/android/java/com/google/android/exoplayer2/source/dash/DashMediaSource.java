// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a DASH source; loads the MPD, exposes its periods and tracks.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.LoadingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.TrackGroupsMediaPeriod;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.RetryCounter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DashMediaSource extends LoadingMediaSource<DashManifest> {
  private static final long DEFAULT_LIVE_PRESENTATION_DELAY_MS = 30_000;
  private static final long DEFAULT_DYNAMIC_REFRESH_MS = 5_000;
  private static final String TRICK_MODE_SCHEME = "http://dashif.org/guidelines/trickmode";

  /** Builds DashMediaSources. Settings for segment loading are kept but unused: no segments load here. */
  public static final class Factory {
    private final DataSource.Factory manifestDataSourceFactory;
    @Nullable private RetryCounter manifestRetryCounter;
    @Nullable private MediaSource.SourceErrorListener sourceErrorListener;
    private DashManifestParser manifestParser = new DashManifestParser();
    private long livePresentationDelayMs = -1;
    private long windowStartPositionOverrideUs = C.TIME_UNSET;

    public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory,
        boolean snapToSegmentStart, long timeSyncSafetyMs) {
      this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public Factory setManifestRetryCounter(RetryCounter retryCounter) {
      this.manifestRetryCounter = retryCounter;
      return this;
    }

    public Factory setSegmentsRetryCounter(RetryCounter retryCounter) {
      return this;
    }

    public Factory setSourceErrorListener(@Nullable MediaSource.SourceErrorListener sourceErrorListener) {
      this.sourceErrorListener = sourceErrorListener;
      return this;
    }

    public Factory setSourceSelectorFactory(@Nullable InternalSourceSelector.Factory sourceSelectorFactory) {
      return this;
    }

    /** The delay behind the live edge to start at; -1 uses the manifest's suggestion. */
    public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
      this.livePresentationDelayMs = livePresentationDelayMs;
      return this;
    }

    public Factory setManifestParser(DashManifestParser manifestParser) {
      this.manifestParser = manifestParser;
      return this;
    }

    public Factory setCustomUTCTimingElement(@Nullable UtcTimingElement utcTimingElement, boolean force) {
      return this;
    }

    public Factory setClipPeriods(boolean clipPeriods) {
      return this;
    }

    public Factory setForceInStreamDrmInitData(boolean force) {
      return this;
    }

    public Factory setGroupTrickPlayAdaptations(boolean group) {
      return this;
    }

    public Factory setEnableWorkaroundEveryVideoFrameIsSyncFrame(boolean enable) {
      return this;
    }

    /** The position in the window, in microseconds, at which playback starts. */
    public Factory setWindowStartPositionOverride(long positionUs) {
      this.windowStartPositionOverrideUs = positionUs;
      return this;
    }

    public Factory setVideoDrmSessionManager(@Nullable DrmSessionManager<?> drmSessionManager) {
      return this;
    }

    public Factory setAudioDrmSessionManager(@Nullable DrmSessionManager<?> drmSessionManager) {
      return this;
    }

    public DashMediaSource createMediaSource(Uri manifestUri) {
      return new DashMediaSource(manifestUri, this);
    }
  }

  private final DashManifestParser manifestParser;
  private final long livePresentationDelayMs;
  private final long windowStartPositionOverrideUs;
  @Nullable private DashManifest manifest;
  @Nullable private DashTimeline timeline;
  private long dynamicWindowStartMs = C.TIME_UNSET;

  private DashMediaSource(Uri manifestUri, Factory factory) {
    super(manifestUri, factory.manifestDataSourceFactory, factory.manifestRetryCounter, factory.sourceErrorListener);
    this.manifestParser = factory.manifestParser;
    this.livePresentationDelayMs = factory.livePresentationDelayMs;
    this.windowStartPositionOverrideUs = factory.windowStartPositionOverrideUs;
  }

  @Override
  protected DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
    return manifestParser.parse(uri, inputStream);
  }

  @Override
  protected void onManifestLoaded(DashManifest manifest) {
    this.manifest = manifest;
    if (manifest.location != null) setManifestUri(manifest.location);
    timeline = new DashTimeline(manifest);
    refreshSourceInfo(timeline);
  }

  @Override
  protected long getRefreshIntervalMs(DashManifest manifest) {
    if (!manifest.dynamic) return 0;
    return manifest.minUpdatePeriodMs > 0 ? manifest.minUpdatePeriodMs : DEFAULT_DYNAMIC_REFRESH_MS;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    int periodIndex = timeline.getIndexOfPeriod(id.periodUid);
    return new TrackGroupsMediaPeriod(buildTrackGroups(manifest.getPeriod(periodIndex)), createEventDispatcher(id));
  }

  @Override
  protected void releaseSourceInternal() {
    super.releaseSourceInternal();
    manifest = null;
    timeline = null;
    dynamicWindowStartMs = C.TIME_UNSET;
  }

  /** For a live manifest, the live edge as a position in the window, in microseconds. */
  @Override
  public long getLiveEdge(boolean includeUnreliable) {
    return timeline != null && timeline.dynamic ? timeline.liveEdgeInWindowUs() : C.TIME_UNSET;
  }

  /**
   * One group per adaptation set, in manifest order, so group indices are adaptation set indices.
   * Sets of no playable type (such as thumbnail images) become empty groups.
   */
  private static TrackGroupArray buildTrackGroups(Period period) {
    List<AdaptationSet> sets = period.adaptationSets;
    TrackGroup[] groups = new TrackGroup[sets.size()];
    for (int i = 0; i < sets.size(); i++) {
      AdaptationSet set = sets.get(i);
      List<Integer> trickModeIds = new ArrayList<>();
      for (AdaptationSet other : sets) {
        if (other != set && set.id != AdaptationSet.ID_UNSET && isTrickModeOf(other, set.id)) trickModeIds.add(other.id);
      }
      int[] trickModes = new int[trickModeIds.size()];
      for (int j = 0; j < trickModes.length; j++) trickModes[j] = trickModeIds.get(j);
      Format[] formats = new Format[set.type == C.TRACK_TYPE_UNKNOWN ? 0 : set.representations.size()];
      for (int j = 0; j < formats.length; j++) formats[j] = set.representations.get(j).format;
      groups[i] = new TrackGroup(set.id == AdaptationSet.ID_UNSET ? null : Integer.toString(set.id), trickModes,
          C.INDEX_UNSET, formats);
    }
    return new TrackGroupArray(groups);
  }

  private static boolean isTrickModeOf(AdaptationSet trickSet, int mainId) {
    List<Descriptor> properties = new ArrayList<>(trickSet.essentialProperties);
    properties.addAll(trickSet.supplementalProperties);
    for (Descriptor property : properties) {
      if (TRICK_MODE_SCHEME.equals(property.schemeIdUri) && property.value != null) {
        for (String id : property.value.split(",")) {
          if (id.trim().equals(Integer.toString(mainId))) return true;
        }
      }
    }
    return false;
  }

  /**
   * The manifest's periods in one window. A live window starts where it started at the first load
   * (or at the start of the time-shift buffer) and ends at the live edge.
   */
  private final class DashTimeline extends Timeline {
    private final DashManifest manifest;
    final boolean dynamic;
    private final long windowStartMs;
    private final long windowDurationUs;
    private final long defaultPositionUs;
    private final long liveEdgeMs;

    DashTimeline(DashManifest manifest) {
      this.manifest = manifest;
      long firstStartMs = manifest.getPeriod(0).startMs;
      dynamic = manifest.dynamic && manifest.availabilityStartTimeMs != C.TIME_UNSET;
      if (dynamic) {
        liveEdgeMs = System.currentTimeMillis() - manifest.availabilityStartTimeMs;
        if (dynamicWindowStartMs == C.TIME_UNSET) {
          dynamicWindowStartMs = manifest.timeShiftBufferDepthMs != C.TIME_UNSET
              ? Math.max(firstStartMs, liveEdgeMs - manifest.timeShiftBufferDepthMs) : firstStartMs;
        }
        windowStartMs = dynamicWindowStartMs;
        windowDurationUs = C.msToUs(Math.max(0, liveEdgeMs - windowStartMs));
        long delayMs = livePresentationDelayMs >= 0 ? livePresentationDelayMs
            : manifest.suggestedPresentationDelayMs != C.TIME_UNSET ? manifest.suggestedPresentationDelayMs
            : DEFAULT_LIVE_PRESENTATION_DELAY_MS;
        defaultPositionUs = Math.max(0, windowDurationUs - C.msToUs(delayMs));
      } else {
        liveEdgeMs = C.TIME_UNSET;
        windowStartMs = firstStartMs;
        long lastDurationMs = manifest.getPeriodDurationMs(manifest.getPeriodCount() - 1);
        windowDurationUs = lastDurationMs == C.TIME_UNSET ? C.TIME_UNSET
            : C.msToUs(manifest.getPeriod(manifest.getPeriodCount() - 1).startMs + lastDurationMs - firstStartMs);
        defaultPositionUs = 0;
      }
    }

    long liveEdgeInWindowUs() {
      return C.msToUs(liveEdgeMs - windowStartMs);
    }

    @Override
    public int getWindowCount() {
      return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
      long startPositionUs = windowStartPositionOverrideUs != C.TIME_UNSET ? windowStartPositionOverrideUs : defaultPositionUs;
      return window.set(manifest, dynamic ? manifest.availabilityStartTimeMs + windowStartMs : C.TIME_UNSET, true,
          dynamic, startPositionUs, windowDurationUs, 0, getPeriodCount() - 1,
          C.msToUs(windowStartMs - manifest.getPeriod(0).startMs));
    }

    @Override
    public int getPeriodCount() {
      return manifest.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      com.google.android.exoplayer2.source.dash.manifest.Period dashPeriod = manifest.getPeriod(periodIndex);
      return period.set(setIds ? dashPeriod.id : null, setIds ? periodIndex : null, 0,
          manifest.getPeriodDurationUs(periodIndex), C.msToUs(dashPeriod.startMs - windowStartMs));
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      return uid instanceof Integer && (Integer) uid < getPeriodCount() ? (Integer) uid : C.INDEX_UNSET;
    }
  }
}
