// Stand-in for the forked ExoPlayer API (plain engine, no decoding): one sample of a known format (e.g. a subtitle file).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/** The track is known from the format; the sample itself would only be read by a renderer, so it is not loaded. */
public final class SingleSampleMediaSource extends BaseMediaSource {
  private final Format format;
  private final long durationUs;

  public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
    this.format = format;
    this.durationUs = durationUs;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, null));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {}

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new TrackGroupsMediaPeriod(new TrackGroupArray(new TrackGroup(format)), createEventDispatcher(id));
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((TrackGroupsMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {}
}
