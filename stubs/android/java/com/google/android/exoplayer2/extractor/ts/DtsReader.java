// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the DTS stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class DtsReader extends ElementaryStreamReader {
  public DtsReader(String language) {}
}
