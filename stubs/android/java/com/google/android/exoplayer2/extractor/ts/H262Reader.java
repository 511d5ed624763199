// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the H.262 stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class H262Reader extends ElementaryStreamReader {
  public H262Reader() {}
}
