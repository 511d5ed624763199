// Stand-in for the forked ExoPlayer API (plain engine, no decoding): decodes subtitle samples into cues.
package com.google.android.exoplayer2.text;

import androidx.annotation.Nullable;

public interface SubtitleDecoder {
  void setPositionUs(long positionUs);

  @Nullable
  SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException;

  void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException;

  @Nullable
  SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException;

  void flush();

  void release();
}
