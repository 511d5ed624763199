// Stand-in for the forked ExoPlayer API (plain engine, no decoding): logging to android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {
  private Log() {}

  public static void d(String tag, String message) { android.util.Log.d(tag, message); }

  public static void i(String tag, String message) { android.util.Log.i(tag, message); }

  public static void w(String tag, String message) { android.util.Log.w(tag, message); }

  public static void e(String tag, String message) { android.util.Log.e(tag, message); }
}
