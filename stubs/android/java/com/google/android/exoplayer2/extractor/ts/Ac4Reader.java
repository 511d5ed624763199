// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the AC-4 stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class Ac4Reader extends ElementaryStreamReader {
  public Ac4Reader() {}
}
