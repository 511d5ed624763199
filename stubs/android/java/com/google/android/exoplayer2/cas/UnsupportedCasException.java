// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the CA system cannot be used here.
package com.google.android.exoplayer2.cas;

public final class UnsupportedCasException extends Exception {
  public UnsupportedCasException(Throwable cause) {
    super(cause);
  }
}
