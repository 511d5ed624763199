// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a cache directory; nothing is written to it here.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;
import java.io.File;

public final class SimpleCache implements Cache {
  public SimpleCache(File cacheDir, NoOpCacheEvictor evictor, DatabaseProvider databaseProvider) {}
}
