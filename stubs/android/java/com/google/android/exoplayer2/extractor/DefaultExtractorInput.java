// Stand-in for the forked ExoPlayer API (plain engine, no decoding): an ExtractorInput over a DataSource.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

public final class DefaultExtractorInput implements ExtractorInput {
  private final DataSource dataSource;

  /** The source is already open at the position; length is what open returned. */
  public DefaultExtractorInput(DataSource dataSource, long position, long length) {
    this.dataSource = dataSource;
  }

  @Override
  public int read(byte[] target, int offset, int length) throws IOException, InterruptedException {
    if (Thread.interrupted()) throw new InterruptedException();
    return dataSource.read(target, offset, length);
  }
}
