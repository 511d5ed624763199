// Stand-in for the forked ExoPlayer API (plain engine, no decoding): where ad groups sit in the content.
package com.google.android.exoplayer2.source.ads;

public final class AdPlaybackState {
  /** Takes the ad group positions in microseconds; this engine inserts no ads, so they are not kept. */
  public AdPlaybackState(long... adGroupTimesUs) {}
}
