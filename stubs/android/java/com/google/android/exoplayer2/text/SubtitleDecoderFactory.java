// Stand-in for the forked ExoPlayer API (plain engine, no decoding): makes subtitle decoders for formats.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.Format;

public interface SubtitleDecoderFactory {
  boolean supportsFormat(Format format);

  SubtitleDecoder createDecoder(Format format);
}
