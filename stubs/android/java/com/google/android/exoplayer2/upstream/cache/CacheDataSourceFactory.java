// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads through to the upstream source; nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
  private final DataSource.Factory upstreamFactory;

  /** The cache-write sink factory and event listener are fork parameters passed as null; unused here. */
  public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, DataSource.Factory cacheReadDataSourceFactory,
      @Nullable Object cacheWriteDataSinkFactory, int flags, @Nullable Object eventListener) {
    this.upstreamFactory = upstreamFactory;
  }

  @Override
  public DataSource createDataSource() {
    return upstreamFactory.createDataSource();
  }
}
