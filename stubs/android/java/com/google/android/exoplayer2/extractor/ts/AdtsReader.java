// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the ADTS stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class AdtsReader extends ElementaryStreamReader {
  public AdtsReader(boolean exposeId3) {}
}
