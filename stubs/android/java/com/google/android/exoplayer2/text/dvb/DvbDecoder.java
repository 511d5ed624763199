// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the DVB subtitle decoder; it decodes nothing.
package com.google.android.exoplayer2.text.dvb;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import java.util.List;

public final class DvbDecoder extends SimpleSubtitleDecoder {
  public DvbDecoder(List<byte[]> initializationData) {}
}
