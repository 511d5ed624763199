// Stand-in for the forked ExoPlayer API (plain engine, no decoding): which bytes of which URI to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;

public final class DataSpec {
  public static final int FLAG_ALLOW_GZIP = 1;

  public final Uri uri;
  /** The body to POST, or null for a GET. */
  @Nullable public final byte[] httpBody;
  public final long absoluteStreamPosition;
  public final long position;
  /** The number of bytes to read, or -1 for all. */
  public final long length;
  @Nullable public final String key;
  public final int flags;

  public DataSpec(Uri uri) {
    this(uri, 0, -1, null);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, @Nullable String key) {
    this(uri, null, absoluteStreamPosition, absoluteStreamPosition, length, key, 0);
  }

  public DataSpec(Uri uri, @Nullable byte[] httpBody, long absoluteStreamPosition, long position, long length,
      @Nullable String key, int flags) {
    this.uri = uri;
    this.httpBody = httpBody;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.position = position;
    this.length = length;
    this.key = key;
    this.flags = flags;
  }

  @Override
  public String toString() {
    return "DataSpec[" + uri + ", " + absoluteStreamPosition + ", " + length + ", " + key + ", " + flags + "]";
  }
}
