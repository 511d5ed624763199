// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a period of a child source inside a playlist source.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import java.io.IOException;

public final class MaskingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
  /** The child source the period belongs to. */
  public final MediaSource mediaSource;
  final MediaPeriod mediaPeriod;
  @Nullable private Callback callback;

  public MaskingMediaPeriod(MediaSource mediaSource, MediaPeriod mediaPeriod) {
    this.mediaSource = mediaSource;
    this.mediaPeriod = mediaPeriod;
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    mediaPeriod.prepare(this, positionUs);
  }

  @Override
  public void onPrepared(MediaPeriod period) {
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
    mediaPeriod.maybeThrowPrepareError();
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public void selectTracks(@Nullable TrackSelection[] selections, long positionUs) {
    mediaPeriod.selectTracks(selections, positionUs);
  }
}
