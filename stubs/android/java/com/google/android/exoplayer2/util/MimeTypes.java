// Stand-in for the forked ExoPlayer API (plain engine, no decoding): MIME type names and codec-string mapping.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;

public final class MimeTypes {
  public static final String VIDEO_MP4 = "video/mp4";
  public static final String VIDEO_WEBM = "video/webm";
  public static final String VIDEO_H264 = "video/avc";
  public static final String VIDEO_H265 = "video/hevc";
  public static final String VIDEO_MPEG2 = "video/mpeg2";
  public static final String AUDIO_WEBM = "audio/webm";
  public static final String AUDIO_AAC = "audio/mp4a-latm";
  public static final String AUDIO_MPEG = "audio/mpeg";
  public static final String AUDIO_AC3 = "audio/ac3";
  public static final String AUDIO_E_AC3 = "audio/eac3";
  public static final String AUDIO_AC4 = "audio/ac4";
  public static final String AUDIO_DTS = "audio/vnd.dts";
  public static final String TEXT_VTT = "text/vtt";
  public static final String APPLICATION_MP4VTT = "application/x-mp4-vtt";
  public static final String APPLICATION_TTML = "application/ttml+xml";
  public static final String APPLICATION_CEA608 = "application/cea-608";
  public static final String APPLICATION_CEA708 = "application/cea-708";
  public static final String APPLICATION_DVBSUBS = "application/dvbsubs";

  private MimeTypes() {}

  public static boolean isAudio(@Nullable String mimeType) { return "audio".equals(topLevel(mimeType)); }

  public static boolean isVideo(@Nullable String mimeType) { return "video".equals(topLevel(mimeType)); }

  public static boolean isText(@Nullable String mimeType) { return "text".equals(topLevel(mimeType)); }

  public static boolean isImage(@Nullable String mimeType) { return "image".equals(topLevel(mimeType)); }

  @Nullable
  private static String topLevel(@Nullable String mimeType) {
    if (mimeType == null) return null;
    int slash = mimeType.indexOf('/');
    return slash < 0 ? null : mimeType.substring(0, slash);
  }

  /** Returns the video sample MIME type named by a comma separated codecs string, or null. */
  @Nullable
  public static String getVideoMediaMimeType(@Nullable String codecs) {
    if (codecs == null) return null;
    for (String codec : codecs.split(",")) {
      String mimeType = getMediaMimeType(codec);
      if (isVideo(mimeType)) return mimeType;
    }
    return null;
  }

  /** Returns the sample MIME type of one RFC 6381 codec string, or null. */
  @Nullable
  public static String getMediaMimeType(@Nullable String codec) {
    if (codec == null) return null;
    codec = codec.trim().toLowerCase();
    if (codec.startsWith("avc1") || codec.startsWith("avc3")) return VIDEO_H264;
    if (codec.startsWith("hev1") || codec.startsWith("hvc1")) return VIDEO_H265;
    if (codec.startsWith("vp9") || codec.startsWith("vp09")) return "video/x-vnd.on2.vp9";
    if (codec.startsWith("vp8") || codec.startsWith("vp08")) return "video/x-vnd.on2.vp8";
    if (codec.startsWith("av01")) return "video/av01";
    if (codec.startsWith("mp4a")) {
      return codec.startsWith("mp4a.69") || codec.startsWith("mp4a.6b") ? AUDIO_MPEG : AUDIO_AAC;
    }
    if (codec.startsWith("ac-3") || codec.startsWith("dac3")) return AUDIO_AC3;
    if (codec.startsWith("ec-3") || codec.startsWith("dec3")) return AUDIO_E_AC3;
    if (codec.startsWith("ac-4")) return AUDIO_AC4;
    if (codec.startsWith("dtsc") || codec.startsWith("dtse")) return AUDIO_DTS;
    if (codec.startsWith("opus")) return "audio/opus";
    if (codec.startsWith("vorbis")) return "audio/vorbis";
    if (codec.startsWith("flac")) return "audio/flac";
    if (codec.startsWith("stpp")) return APPLICATION_TTML;
    if (codec.startsWith("wvtt")) return TEXT_VTT;
    return null;
  }

  public static int getTrackTypeOfCodec(String codec) {
    return getTrackType(getMediaMimeType(codec));
  }

  public static int getTrackType(@Nullable String mimeType) {
    if (mimeType == null || mimeType.isEmpty()) return C.TRACK_TYPE_UNKNOWN;
    if (isAudio(mimeType)) return C.TRACK_TYPE_AUDIO;
    if (isVideo(mimeType)) return C.TRACK_TYPE_VIDEO;
    if (isText(mimeType) || APPLICATION_CEA608.equals(mimeType) || APPLICATION_CEA708.equals(mimeType)
        || APPLICATION_MP4VTT.equals(mimeType) || APPLICATION_TTML.equals(mimeType)
        || APPLICATION_DVBSUBS.equals(mimeType) || "application/x-subrip".equals(mimeType)) {
      return C.TRACK_TYPE_TEXT;
    }
    if ("application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType)
        || "application/x-scte35".equals(mimeType)) {
      return C.TRACK_TYPE_METADATA;
    }
    return C.TRACK_TYPE_UNKNOWN;
  }
}
