// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the CEA-608 decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.cea;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public final class Cea608Decoder extends SimpleSubtitleDecoder {
  public Cea608Decoder(String mimeType, int accessibilityChannel) {}
}
