// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the H.265 stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class H265Reader extends ElementaryStreamReader {
  public H265Reader(SeiReader seiReader) {}
}
