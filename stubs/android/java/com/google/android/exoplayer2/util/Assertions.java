// Stand-in for the forked ExoPlayer API (plain engine, no decoding): argument and state checks.
package com.google.android.exoplayer2.util;

public final class Assertions {
  private Assertions() {}

  public static void checkArgument(boolean expression) {
    if (!expression) throw new IllegalArgumentException();
  }

  public static void checkState(boolean expression) {
    if (!expression) throw new IllegalStateException();
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) throw new NullPointerException();
    return reference;
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
    return reference;
  }
}
