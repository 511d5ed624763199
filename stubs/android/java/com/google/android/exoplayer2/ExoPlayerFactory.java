// Stand-in for the forked ExoPlayer API (plain engine, no decoding): creates the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class ExoPlayerFactory {
  private ExoPlayerFactory() {}

  /**
   * Creates a player whose listeners are called on the given looper. The standalone media clock is
   * the only clock this engine has, so the last argument changes nothing.
   */
  public static ExoPlayer newInstance(Context context, Renderer[] renderers, TrackSelector trackSelector,
      LoadControl loadControl, BandwidthMeter bandwidthMeter, Looper looper, boolean useStandaloneMediaClock) {
    return new ExoPlayerImpl(renderers, trackSelector, loadControl, bandwidthMeter, looper);
  }
}
