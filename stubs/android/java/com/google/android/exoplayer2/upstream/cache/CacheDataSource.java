// Stand-in for the forked ExoPlayer API (plain engine, no decoding): flags of the cache data source.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {
  public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

  private CacheDataSource() {}
}
