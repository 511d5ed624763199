// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a seek to a window the timeline lacks.
package com.google.android.exoplayer2;

public final class IllegalSeekPositionException extends IllegalStateException {
  public IllegalSeekPositionException(Timeline timeline, int windowIndex, long positionMs) {
    super("Window " + windowIndex + " (of " + timeline.getWindowCount() + ") at " + positionMs + " ms");
  }
}
