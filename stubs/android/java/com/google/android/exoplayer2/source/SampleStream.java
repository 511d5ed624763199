// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the samples a renderer reads (none here).
package com.google.android.exoplayer2.source;

public interface SampleStream {
  /** Stops the loading that feeds this stream. */
  void cancelLoading();
}
