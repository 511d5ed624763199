// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the tx3g decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.tx3g;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public final class Tx3gDecoder extends SimpleSubtitleDecoder {
  public Tx3gDecoder() {}
}
