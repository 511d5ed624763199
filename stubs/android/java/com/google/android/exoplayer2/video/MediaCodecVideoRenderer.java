// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the video renderer; no codec is ever set up.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer extends MediaCodecRenderer {

  /** Largest size and input buffer size a codec is configured for. */
  protected static final class CodecMaxValues {
    public final int width;
    public final int height;
    public final int inputSize;

    public CodecMaxValues(int width, int height, int inputSize) {
      this.width = width;
      this.height = height;
      this.inputSize = inputSize;
    }
  }

  public MediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector,
      long allowedJoiningTimeMs, @Nullable DrmSessionManager<?> drmSessionManager,
      @Nullable Object unusedDecryptionParameters, boolean playClearSamplesWithoutKeys,
      boolean enableDecoderFallback, boolean enableFrameDropping, @Nullable Handler eventHandler,
      @Nullable VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
    super(C.TRACK_TYPE_VIDEO, mediaCodecSelector, drmSessionManager);
  }

  /** Whether a running codec can take the new format: 0 means it must be recreated. */
  protected int canKeepCodec(MediaCodec codec, MediaCodecInfo codecInfo, Format oldFormat, Format newFormat) {
    return codecInfo.adaptive && oldFormat.sampleMimeType != null
        && oldFormat.sampleMimeType.equals(newFormat.sampleMimeType) ? 1 : 0;
  }

  protected boolean shouldUseDummySurface(MediaCodecInfo codecInfo) {
    return !codecInfo.secure;
  }

  protected CodecMaxValues getCodecMaxValues(MediaCodecInfo codecInfo, Format format, Format[] streamFormats) {
    int width = format.width;
    int height = format.height;
    int inputSize = format.maxInputSize;
    for (Format streamFormat : streamFormats) {
      width = Math.max(width, streamFormat.width);
      height = Math.max(height, streamFormat.height);
      inputSize = Math.max(inputSize, streamFormat.maxInputSize);
    }
    return new CodecMaxValues(width, height, inputSize);
  }

  protected MediaFormat getMediaFormat(Format format, String codecMimeType, CodecMaxValues codecMaxValues,
      float codecOperatingRate, boolean deviceNeedsAutoFrcWorkaround, int tunnelingAudioSessionId) {
    MediaFormat mediaFormat = MediaFormat.createVideoFormat(codecMimeType, format.width, format.height);
    mediaFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, codecMaxValues.width);
    mediaFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, codecMaxValues.height);
    if (codecMaxValues.inputSize != Format.NO_VALUE) {
      mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, codecMaxValues.inputSize);
    }
    return mediaFormat;
  }
}
