// Stand-in for the forked ExoPlayer API (plain engine, no decoding): lists the platform decoders for a MIME type.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;
import android.os.Build;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;

public final class MediaCodecUtil {

  /** The platform decoder list could not be read. */
  public static final class DecoderQueryException extends Exception {
    DecoderQueryException(Throwable cause) {
      super("Failed to query underlying media codecs", cause);
    }
  }

  private MediaCodecUtil() {}

  /**
   * Every call reads the platform codec list afresh, with no cache, unlike ExoPlayer's
   * MediaCodecUtil, which keeps the results for each MIME type and secure and tunneling choice.
   */
  public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling)
      throws DecoderQueryException {
    List<MediaCodecInfo> result = new ArrayList<>();
    try {
      for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
        if (info.isEncoder()) continue;
        for (String type : info.getSupportedTypes()) {
          if (!type.equalsIgnoreCase(mimeType)) continue;
          android.media.MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
          boolean secureSupported = caps.isFeatureSupported(
              android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
          boolean tunnelingSupported = caps.isFeatureSupported(
              android.media.MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);
          if ((secure && !secureSupported) || (tunneling && !tunnelingSupported)) continue;
          boolean softwareOnly = Build.VERSION.SDK_INT >= 29 ? info.isSoftwareOnly()
              : info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.");
          boolean vendor = Build.VERSION.SDK_INT >= 29 ? info.isVendor() : !info.getName().startsWith("OMX.google.");
          result.add(MediaCodecInfo.newInstance(info.getName(), mimeType, type, caps, !softwareOnly, softwareOnly,
              vendor, false, secure));
        }
      }
    } catch (RuntimeException e) {
      throw new DecoderQueryException(e);
    }
    return result;
  }

  @Nullable
  public static MediaCodecInfo getPassthroughDecoderInfo() throws DecoderQueryException {
    List<MediaCodecInfo> raw = getDecoderInfos("audio/raw", false, false);
    return raw.isEmpty() ? null : raw.get(0);
  }
}
