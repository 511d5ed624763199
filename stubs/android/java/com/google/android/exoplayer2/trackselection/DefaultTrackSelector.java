// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the viewport helper of the default selector.
package com.google.android.exoplayer2.trackselection;

import android.graphics.Point;

public final class DefaultTrackSelector {
  private DefaultTrackSelector() {}

  /**
   * The largest size with the video's aspect ratio that fits the viewport; with orientation changes
   * allowed the viewport is turned to match the video's orientation first.
   */
  public static Point getMaxVideoSizeInViewport(boolean orientationMayChange, int viewportWidth,
      int viewportHeight, int videoWidth, int videoHeight) {
    if (orientationMayChange && ((videoWidth > videoHeight) != (viewportWidth > viewportHeight))) {
      int tmp = viewportWidth;
      viewportWidth = viewportHeight;
      viewportHeight = tmp;
    }
    if (videoWidth * viewportHeight >= videoHeight * viewportWidth) {
      return new Point(viewportWidth, (int) Math.ceil((double) viewportWidth * videoHeight / videoWidth));
    } else {
      return new Point((int) Math.ceil((double) viewportHeight * videoWidth / videoHeight), viewportHeight);
    }
  }
}
