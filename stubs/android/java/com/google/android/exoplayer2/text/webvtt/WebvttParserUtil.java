// Stand-in for the forked ExoPlayer API (plain engine, no decoding): WebVTT timestamp parsing.
package com.google.android.exoplayer2.text.webvtt;


public final class WebvttParserUtil {
  private WebvttParserUtil() {}

  /** Parses [hh:]mm:ss.ttt into microseconds. */
  public static long parseTimestampUs(String timestamp) throws NumberFormatException {
    long valueMs = 0;
    String[] parts = timestamp.split("\\.", 2);
    for (String group : parts[0].split(":")) {
      valueMs = valueMs * 60 + Long.parseLong(group);
    }
    valueMs *= 1000;
    if (parts.length == 2) valueMs += Long.parseLong(parts[1]);
    return valueMs * 1000;
  }
}
