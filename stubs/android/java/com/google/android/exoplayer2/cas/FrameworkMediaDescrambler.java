// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the platform MediaDescrambler as a descrambler type.
package com.google.android.exoplayer2.cas;

public final class FrameworkMediaDescrambler implements ExoMediaDescrambler {
  private FrameworkMediaDescrambler() {}
}
