// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the manifest must be replaced by another one.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import java.io.IOException;

public final class ManifestFallbackException extends IOException {

  /** Why the manifest is replaced. */
  public enum Type {
    /** The manifest could not be parsed. */
    Parsing,
    /** Playback is to restart with another manifest. */
    Restarting
  }

  public final Type type;
  /** The manifest to continue with, if one is known. */
  @Nullable public final String manifestUrl;

  public ManifestFallbackException(Type type, @Nullable String manifestUrl, Throwable cause) {
    super("Manifest fallback (" + type + ") to " + manifestUrl, cause);
    this.type = type;
    this.manifestUrl = manifestUrl;
  }
}
