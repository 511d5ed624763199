// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a sample buffer handed to a decoder.
package com.google.android.exoplayer2.decoder;

import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public class DecoderInputBuffer {
  public static final int FLAG_END_OF_STREAM = 4;
  public static final int FLAG_DECODE_ONLY = 0x80000000;

  @Nullable public ByteBuffer data;
  public long timeUs;
  private int flags;

  public void clear() {
    flags = 0;
    if (data != null) data.clear();
  }

  public final boolean isEndOfStream() {
    return (flags & FLAG_END_OF_STREAM) != 0;
  }

  public final boolean isDecodeOnly() {
    return (flags & FLAG_DECODE_ONLY) != 0;
  }

  public final void flip() {
    if (data != null) data.flip();
  }
}
