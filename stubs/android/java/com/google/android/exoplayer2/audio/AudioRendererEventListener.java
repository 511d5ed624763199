// Stand-in for the forked ExoPlayer API (plain engine, no decoding): events of the audio renderer.
package com.google.android.exoplayer2.audio;

import android.media.MediaCodec;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

public interface AudioRendererEventListener {
  default void onAudioEnabled(DecoderCounters counters) {}

  default void onAudioSessionId(int audioSessionId) {}

  default void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

  default void onAudioInputFormatChanged(Format format) {}

  default void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

  default void onAudioDisabled(DecoderCounters counters) {}

  default void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e) {}

  default void onCryptoError(MediaCodec.CryptoException e) {}
}
