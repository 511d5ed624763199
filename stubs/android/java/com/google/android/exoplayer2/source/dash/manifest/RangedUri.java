// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a URI (maybe relative) and a byte range.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.net.URI;

public final class RangedUri {
  public final long start;
  /** The length of the range, or -1 for the rest of the resource. */
  public final long length;
  private final String referenceUri;

  public RangedUri(@Nullable String referenceUri, long start, long length) {
    this.referenceUri = referenceUri == null ? "" : referenceUri;
    this.start = start;
    this.length = length;
  }

  public Uri resolveUri(String baseUri) {
    return Uri.parse(resolve(baseUri, referenceUri));
  }

  /** Resolves a reference against a base as RFC 3986 describes. */
  static String resolve(@Nullable String base, String reference) {
    if (base == null || base.isEmpty()) return reference;
    try {
      return URI.create(base).resolve(URI.create(reference)).toString();
    } catch (IllegalArgumentException e) {
      if (reference.contains("://")) return reference;
      return base.substring(0, base.lastIndexOf('/') + 1) + reference;
    }
  }
}
