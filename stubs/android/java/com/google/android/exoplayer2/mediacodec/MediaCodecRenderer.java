// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a renderer that would feed a MediaCodec.
package com.google.android.exoplayer2.mediacodec;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.util.MimeTypes;

public abstract class MediaCodecRenderer extends BaseRenderer {

  /** A decoder could not be created. */
  public static class DecoderInitializationException extends Exception {}

  @Nullable private final DrmSessionManager<?> drmSessionManager;

  /** The codec selector would pick decoders; nothing is decoded here, so it is not asked. */
  protected MediaCodecRenderer(int trackType, MediaCodecSelector mediaCodecSelector,
      @Nullable DrmSessionManager<?> drmSessionManager) {
    super(trackType);
    this.drmSessionManager = drmSessionManager;
  }

  /** Whether the feeding loop yields between buffers; there is no feeding loop here. */
  public void experimental_setFeedYieldEnabled(boolean enabled) {}

  /**
   * Nothing is decoded, so every format of this renderer's type is handled, unless it is encrypted
   * with init data the DRM session manager cannot take.
   */
  @Override
  public int supportsFormat(Format format) throws ExoPlaybackException {
    String mimeType = format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType;
    if (MimeTypes.getTrackType(mimeType) != getTrackType()) return FORMAT_UNSUPPORTED_TYPE;
    if (format.drmInitData != null && drmSessionManager != null
        && !drmSessionManager.canAcquireSession(format.drmInitData)) {
      return FORMAT_UNSUPPORTED_DRM;
    }
    return FORMAT_HANDLED | ADAPTIVE_SEAMLESS;
  }

  @Override
  public int supportsMixedMimeTypeAdaptation() {
    return ADAPTIVE_NOT_SUPPORTED;
  }
}
