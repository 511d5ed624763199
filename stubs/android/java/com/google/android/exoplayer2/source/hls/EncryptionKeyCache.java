// Stand-in for the forked ExoPlayer API (plain engine, no decoding): HLS segment keys by key URI.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.util.LinkedHashMap;
import java.util.Map;

public class EncryptionKeyCache {
  private final Map<Uri, byte[]> keys = new LinkedHashMap<>();

  @Nullable
  public synchronized byte[] get(@Nullable Uri uri) {
    return uri == null ? null : keys.get(uri);
  }

  @Nullable
  public synchronized byte[] put(Uri uri, byte[] key) {
    return keys.put(uri, key);
  }

  public synchronized boolean containsUri(Uri uri) {
    return keys.containsKey(uri);
  }

  @Nullable
  public synchronized byte[] remove(Uri uri) {
    return keys.remove(uri);
  }
}
