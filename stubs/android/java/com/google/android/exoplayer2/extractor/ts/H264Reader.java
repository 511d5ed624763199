// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the H.264 stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class H264Reader extends ElementaryStreamReader {
  public H264Reader(SeiReader seiReader, boolean allowNonIdrKeyframes, boolean detectAccessUnits) {}
}
