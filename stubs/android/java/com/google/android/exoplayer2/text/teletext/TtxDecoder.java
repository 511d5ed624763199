// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the teletext decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.teletext;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import java.util.List;

public final class TtxDecoder extends SimpleSubtitleDecoder {
  public TtxDecoder(List<byte[]> initializationData) {}
}
