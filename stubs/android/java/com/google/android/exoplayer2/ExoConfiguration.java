// Stand-in for the forked ExoPlayer API (plain engine, no decoding): process-wide engine switches set by the SDK.
package com.google.android.exoplayer2;

public final class ExoConfiguration {
  public static boolean ENABLE_FATAL_RETRY_MIME_APPLICATION;
  public static boolean ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION;

  private ExoConfiguration() {}
}
