// Stand-in for the forked ExoPlayer API (plain engine, no decoding): switches the RTP debug logging.
package com.google.android.exoplayer2.source.iptv.rtpinjection;

public final class DebugConfig {
  public static final boolean DEBUG = false;

  private DebugConfig() {}
}
