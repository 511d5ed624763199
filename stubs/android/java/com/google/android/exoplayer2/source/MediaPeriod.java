// Stand-in for the forked ExoPlayer API (plain engine, no decoding): one period of a media source, with its tracks.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import java.io.IOException;

public interface MediaPeriod {

  /** Told when the period knows its tracks. */
  interface Callback {
    void onPrepared(MediaPeriod mediaPeriod);
  }

  void prepare(Callback callback, long positionUs);

  void maybeThrowPrepareError() throws IOException;

  TrackGroupArray getTrackGroups();

  /** Takes the renderers' selections (entries may be null) from the given position on. */
  void selectTracks(@Nullable TrackSelection[] selections, long positionUs);
}
