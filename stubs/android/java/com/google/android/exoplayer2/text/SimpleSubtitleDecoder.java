// Stand-in for the forked ExoPlayer API (plain engine, no decoding): base of the subtitle decoders; takes samples, produces no cues.
package com.google.android.exoplayer2.text;

import androidx.annotation.Nullable;

public abstract class SimpleSubtitleDecoder implements SubtitleDecoder {
  @Nullable private SubtitleInputBuffer available = new SubtitleInputBuffer();

  @Override
  public void setPositionUs(long positionUs) {}

  @Override
  @Nullable
  public synchronized SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
    SubtitleInputBuffer buffer = available;
    available = null;
    return buffer;
  }

  /** Takes the buffer back without decoding it. */
  @Override
  public synchronized void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
    inputBuffer.clear();
    available = inputBuffer;
  }

  @Override
  @Nullable
  public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
    return null;
  }

  @Override
  public void flush() {}

  @Override
  public void release() {}
}
