// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the AC-3 stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class Ac3Reader extends ElementaryStreamReader {
  public Ac3Reader() {}
}
