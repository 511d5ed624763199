// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the audio renderer; it decodes nothing.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer extends MediaCodecRenderer {
  public MediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector,
      @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
      @Nullable Object unusedDecryptionParameters, boolean playClearSamplesWithoutKeys,
      boolean enableDecoderFallback, @Nullable Handler eventHandler,
      @Nullable AudioRendererEventListener eventListener, AudioSink audioSink) {
    // Ignores handler, listener, sink and flags, which the library renderer uses for playback and
    // events.
    super(C.TRACK_TYPE_AUDIO, mediaCodecSelector, drmSessionManager);
  }
}
