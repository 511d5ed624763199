// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the LATM stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class LatmReader extends ElementaryStreamReader {
  public LatmReader(String language) {}
}
