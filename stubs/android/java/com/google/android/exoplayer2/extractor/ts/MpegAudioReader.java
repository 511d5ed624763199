// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the MPEG audio stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

public final class MpegAudioReader extends ElementaryStreamReader {
  public MpegAudioReader() {}
}
