// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the WebVTT decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public final class WebvttDecoder extends SimpleSubtitleDecoder {
  public WebvttDecoder() {}
}
