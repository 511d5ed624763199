// Stand-in for the forked ExoPlayer API (plain engine, no decoding): names the chunk DataSource factory of an SS source.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
  private DefaultSsChunkSource() {}

  /** Holds the factory chunks would be loaded with; this engine loads no chunks. */
  public static final class Factory {
    final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }
  }
}
