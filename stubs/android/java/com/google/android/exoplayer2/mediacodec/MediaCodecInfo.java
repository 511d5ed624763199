// Stand-in for the forked ExoPlayer API (plain engine, no decoding): describes one platform decoder.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public final class MediaCodecInfo {
  public final String name;
  public final String mimeType;
  public final String codecMimeType;
  @Nullable public final CodecCapabilities capabilities;
  public final boolean adaptive;
  public final boolean secure;
  public final boolean hardwareAccelerated;
  public final boolean softwareOnly;
  public final boolean vendor;

  private MediaCodecInfo(String name, String mimeType, String codecMimeType,
      @Nullable CodecCapabilities capabilities, boolean hardwareAccelerated, boolean softwareOnly,
      boolean vendor, boolean forceDisableAdaptive, boolean forceSecure) {
    this.name = name;
    this.mimeType = mimeType;
    this.codecMimeType = codecMimeType;
    this.capabilities = capabilities;
    this.hardwareAccelerated = hardwareAccelerated;
    this.softwareOnly = softwareOnly;
    this.vendor = vendor;
    // No platform version check, unlike ExoPlayer, which reads these features only on versions
    // that have them.
    this.adaptive = !forceDisableAdaptive && capabilities != null
        && capabilities.isFeatureSupported(CodecCapabilities.FEATURE_AdaptivePlayback);
    this.secure = forceSecure || (capabilities != null
        && capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback));
  }

  public static MediaCodecInfo newInstance(String name, String mimeType, String codecMimeType,
      @Nullable CodecCapabilities capabilities, boolean hardwareAccelerated, boolean softwareOnly,
      boolean vendor, boolean forceDisableAdaptive, boolean forceSecure) {
    return new MediaCodecInfo(name, mimeType, codecMimeType, capabilities, hardwareAccelerated,
        softwareOnly, vendor, forceDisableAdaptive, forceSecure);
  }

  /** Whether the decoder takes the format's codec and, for video, its size. */
  public boolean isCodecSupported(Format format) {
    String formatMimeType = format.codecs == null ? null : MimeTypes.getMediaMimeType(format.codecs.split(",")[0]);
    if (formatMimeType != null && !formatMimeType.equals(mimeType)) return false;
    // Checks video size here and never profile or level, unlike ExoPlayer, where this method
    // checks profile and level.
    if (capabilities == null || format.width <= 0 || format.height <= 0 || !MimeTypes.isVideo(mimeType)) {
      return true;
    }
    android.media.MediaCodecInfo.VideoCapabilities video = capabilities.getVideoCapabilities();
    return video == null || video.isSizeSupported(format.width, format.height);
  }
}
