// Stand-in for the forked ExoPlayer API (plain engine, no decoding): content with ads; this engine plays the content only.
package com.google.android.exoplayer2.source.ads;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class AdsMediaSource extends BaseMediaSource implements MediaSource.MediaSourceCaller {
  /** The state reported while no ads are known. */
  public static final AdPlaybackState DUMMY_STATE = new AdPlaybackState();

  private final MediaSource contentMediaSource;
  private final AdsLoader adsLoader;
  private final AdsLoader.AdViewProvider adViewProvider;

  public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader,
      AdsLoader.AdViewProvider adViewProvider) {
    this.contentMediaSource = contentMediaSource;
    this.adsLoader = adsLoader;
    this.adViewProvider = adViewProvider;
  }

  /** Whether ads may be added while content plays; no ads are inserted here. */
  public void setMayInsertAsyncAds(boolean mayInsertAsyncAds) {}

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    // The loader starts on the calling thread, not posted to the main thread as in the library,
    // and every ad state it reports is dropped.
    adsLoader.start(new AdsLoader.EventListener() {}, adViewProvider);
    contentMediaSource.prepareSource(this, mediaTransferListener);
  }

  @Override
  public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
    // The library waits for an ad state as well and adds its ad groups to the timeline.
    refreshSourceInfo(timeline);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    contentMediaSource.maybeThrowSourceInfoRefreshError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return contentMediaSource.createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    contentMediaSource.releasePeriod(mediaPeriod);
  }

  @Override
  protected void releaseSourceInternal() {
    contentMediaSource.releaseSource(this);
    adsLoader.stop();
  }

  @Override
  public long getLiveEdge(boolean includeUnreliable) {
    return contentMediaSource.getLiveEdge(includeUnreliable);
  }
}
