// Stand-in for the forked ExoPlayer API (plain engine, no decoding): makes the extractors to try on a stream.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
  Extractor[] createExtractors();
}
