// Stand-in for the forked ExoPlayer API (plain engine, no decoding): names the segment DataSource factory of a DASH source.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
  private DefaultDashChunkSource() {}

  /** Holds the factory segments would be loaded with; this engine loads no segments. */
  public static final class Factory {
    final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }
  }
}
