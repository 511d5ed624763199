// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the bytes an extractor reads.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorInput {
  /** Reads up to length bytes; returns -1 at the end of the input. */
  int read(byte[] target, int offset, int length) throws IOException, InterruptedException;
}
