// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a SmoothStreaming source; loads the manifest, exposes its tracks.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.LoadingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.TrackGroupsMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RetryCounter;
import java.io.IOException;
import java.io.InputStream;

public final class SsMediaSource extends LoadingMediaSource<SsManifest> {
  private static final long LIVE_REFRESH_MS = 5_000;

  /** Builds SsMediaSources. Chunk loading settings are kept but unused: no chunks load here. */
  public static final class Factory {
    private final DataSource.Factory manifestDataSourceFactory;
    @Nullable private RetryCounter manifestRetryCounter;

    /**
     * The chunk source factory is ignored in this stub, unlike ExoPlayer, whose SsMediaSource
     * loads media chunks through it.
     */
    public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
      this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public Factory setManifestRetryCounter(RetryCounter retryCounter) {
      this.manifestRetryCounter = retryCounter;
      return this;
    }

    public Factory setSegmentsRetryCounter(RetryCounter retryCounter) {
      return this;
    }

    /**
     * The delay is ignored in this stub, whereas ExoPlayer keeps it and uses it to place a live
     * window's default position behind the live edge.
     */
    public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
      return this;
    }

    /** The start position; the player seeks there itself, so nothing is kept. */
    public Factory setWindowStartPositionOverride(long positionUs) {
      return this;
    }

    public SsMediaSource createMediaSource(Uri manifestUri) {
      return new SsMediaSource(manifestUri, this);
    }
  }

  @Nullable private SsManifest manifest;

  private SsMediaSource(Uri manifestUri, Factory factory) {
    super(manifestUri, factory.manifestDataSourceFactory, factory.manifestRetryCounter, null);
  }

  @Override
  protected SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
    return new SsManifestParser().parse(uri, inputStream);
  }

  @Override
  protected void onManifestLoaded(SsManifest manifest) {
    this.manifest = manifest;
    refreshSourceInfo(new SinglePeriodTimeline(manifest.isLive ? C.TIME_UNSET : manifest.durationUs, !manifest.isLive,
        manifest.isLive, manifest.isLive, manifest, null));
  }

  @Override
  protected long getRefreshIntervalMs(SsManifest manifest) {
    return manifest.isLive ? LIVE_REFRESH_MS : 0;
  }

  /** One group per stream element, in manifest order. */
  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    TrackGroup[] groups = new TrackGroup[manifest.streamElements.length];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = new TrackGroup(manifest.streamElements[i].formats);
    }
    return new TrackGroupsMediaPeriod(new TrackGroupArray(groups), createEventDispatcher(id));
  }

  @Override
  protected void releaseSourceInternal() {
    super.releaseSourceInternal();
    manifest = null;
  }
}
