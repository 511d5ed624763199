// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a loaded media segment (none load here).
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;

public abstract class MediaChunk {
  public final Format trackFormat;
  public final long startTimeUs;
  public final long endTimeUs;

  protected MediaChunk(Format trackFormat, long startTimeUs, long endTimeUs) {
    this.trackFormat = trackFormat;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }
}
