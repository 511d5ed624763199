// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the DRM scheme cannot be used here.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
  public static final int REASON_UNSUPPORTED_SCHEME = 1;
  public static final int REASON_INSTANTIATION_ERROR = 2;

  public final int reason;

  public UnsupportedDrmException(int reason, Exception cause) {
    super(cause);
    this.reason = reason;
  }
}
