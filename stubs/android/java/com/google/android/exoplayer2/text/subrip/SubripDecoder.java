// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the SubRip decoder, found by name; it decodes nothing.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

public final class SubripDecoder extends SimpleSubtitleDecoder {
  public SubripDecoder() {}
}
