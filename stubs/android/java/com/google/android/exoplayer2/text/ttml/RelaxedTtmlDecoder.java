// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the TTML decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public final class RelaxedTtmlDecoder extends SimpleSubtitleDecoder {
  public RelaxedTtmlDecoder() {}
}
