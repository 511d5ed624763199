// Stand-in for the forked ExoPlayer API (plain engine, no decoding): immutable description of a media track.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Format {
  public static final int NO_VALUE = -1;
  public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

  @Nullable public final String id;
  @Nullable public final String label;
  @Nullable public final String language;
  /** The language as written in the source, before normalisation. */
  @Nullable public final String originalLanguage;
  public final int selectionFlags;
  public final int bitrate;
  @Nullable public final String codecs;
  @Nullable public final Metadata metadata;
  @Nullable public final String containerMimeType;
  @Nullable public final String sampleMimeType;
  public final int maxInputSize;
  public final List<byte[]> initializationData;
  @Nullable public final DrmInitData drmInitData;
  public final long subsampleOffsetUs;
  public final int width;
  public final int height;
  public final float frameRate;
  public final float pixelWidthHeightRatio;
  /** Display aspect ratio of the picture, or NO_VALUE. */
  public final float pictureWidthHeightRatio;
  /** Highest playback rate a trick-play track is meant for, or NO_VALUE. */
  public final float maxPlayoutRate;
  public final int accessibilityChannel;

  public Format(@Nullable String id, @Nullable String label, @Nullable String language,
      @Nullable String originalLanguage, int selectionFlags, int bitrate, @Nullable String codecs,
      @Nullable Metadata metadata, @Nullable String containerMimeType, @Nullable String sampleMimeType,
      int maxInputSize, @Nullable List<byte[]> initializationData, @Nullable DrmInitData drmInitData,
      long subsampleOffsetUs, int width, int height, float frameRate, float pixelWidthHeightRatio,
      float pictureWidthHeightRatio, float maxPlayoutRate, int accessibilityChannel) {
    this.id = id;
    this.label = label;
    this.language = language;
    this.originalLanguage = originalLanguage;
    this.selectionFlags = selectionFlags;
    this.bitrate = bitrate;
    this.codecs = codecs;
    this.metadata = metadata;
    this.containerMimeType = containerMimeType;
    this.sampleMimeType = sampleMimeType;
    this.maxInputSize = maxInputSize;
    this.initializationData = initializationData == null ? Collections.emptyList() : initializationData;
    this.drmInitData = drmInitData;
    this.subsampleOffsetUs = subsampleOffsetUs;
    this.width = width;
    this.height = height;
    this.frameRate = frameRate;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    this.pictureWidthHeightRatio = pictureWidthHeightRatio;
    this.maxPlayoutRate = maxPlayoutRate;
    this.accessibilityChannel = accessibilityChannel;
  }

  public static Format createVideoSampleFormat(@Nullable String id, @Nullable String sampleMimeType,
      @Nullable String codecs, int bitrate, int maxInputSize, int width, int height, float frameRate,
      @Nullable List<byte[]> initializationData, @Nullable DrmInitData drmInitData) {
    return new Format(id, null, null, null, 0, bitrate, codecs, null, null, sampleMimeType, maxInputSize,
        initializationData, drmInitData, OFFSET_SAMPLE_RELATIVE, width, height, frameRate, 1f, NO_VALUE,
        NO_VALUE, NO_VALUE);
  }

  /**
   * roleFlags is accepted but not stored, since this Format has no roleFlags field. ExoPlayer's
   * Format keeps roleFlags and compares it in equals, so two formats that differ only in roles are
   * equal here but not in ExoPlayer.
   */
  public static Format createVideoContainerFormat(@Nullable String id, @Nullable String label,
      @Nullable String containerMimeType, @Nullable String sampleMimeType, @Nullable String codecs,
      @Nullable Metadata metadata, int bitrate, int width, int height, float pixelWidthHeightRatio,
      float pictureWidthHeightRatio, float frameRate, float maxPlayoutRate,
      @Nullable List<byte[]> initializationData, int selectionFlags, int roleFlags) {
    return new Format(id, label, null, null, selectionFlags, bitrate, codecs, metadata, containerMimeType,
        sampleMimeType, NO_VALUE, initializationData, null, OFFSET_SAMPLE_RELATIVE, width, height,
        frameRate, pixelWidthHeightRatio, pictureWidthHeightRatio, maxPlayoutRate, NO_VALUE);
  }

  /**
   * roleFlags is dropped here too. The one language value fills both language and
   * originalLanguage.
   */
  public static Format createContainerFormat(@Nullable String id, @Nullable String label,
      @Nullable String containerMimeType, @Nullable String sampleMimeType, @Nullable String codecs,
      int bitrate, int selectionFlags, int roleFlags, @Nullable String language) {
    return new Format(id, label, language, language, selectionFlags, bitrate, codecs, null,
        containerMimeType, sampleMimeType, NO_VALUE, null, null, OFFSET_SAMPLE_RELATIVE, NO_VALUE,
        NO_VALUE, NO_VALUE, 1f, NO_VALUE, NO_VALUE, NO_VALUE);
  }

  public static Format createTextSampleFormat(@Nullable String id, @Nullable String sampleMimeType,
      @Nullable String codecs, int bitrate, int selectionFlags, @Nullable String language,
      int accessibilityChannel, @Nullable DrmInitData drmInitData) {
    return createTextSampleFormat(id, sampleMimeType, codecs, bitrate, selectionFlags, language,
        accessibilityChannel, drmInitData, OFFSET_SAMPLE_RELATIVE, null);
  }

  public static Format createTextSampleFormat(@Nullable String id, @Nullable String sampleMimeType,
      @Nullable String codecs, int bitrate, int selectionFlags, @Nullable String language,
      int accessibilityChannel, @Nullable DrmInitData drmInitData, long subsampleOffsetUs,
      @Nullable List<byte[]> initializationData) {
    return new Format(id, null, language, language, selectionFlags, bitrate, codecs, null, null,
        sampleMimeType, NO_VALUE, initializationData, drmInitData, subsampleOffsetUs, NO_VALUE, NO_VALUE,
        NO_VALUE, 1f, NO_VALUE, NO_VALUE, accessibilityChannel);
  }

  public Format copyWithMetadata(@Nullable Metadata metadata) {
    return new Format(id, label, language, originalLanguage, selectionFlags, bitrate, codecs, metadata,
        containerMimeType, sampleMimeType, maxInputSize, initializationData, drmInitData,
        subsampleOffsetUs, width, height, frameRate, pixelWidthHeightRatio, pictureWidthHeightRatio,
        maxPlayoutRate, accessibilityChannel);
  }

  /** Returns width * height, or NO_VALUE if either is unknown. */
  public int getPixelCount() {
    return width == NO_VALUE || height == NO_VALUE ? NO_VALUE : width * height;
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", "
        + codecs + ", " + bitrate + ", " + language + ", [" + width + ", " + height + ", " + frameRate
        + "])";
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {id, label, language, selectionFlags, bitrate, codecs, metadata,
        containerMimeType, sampleMimeType, drmInitData, width, height, frameRate, accessibilityChannel});
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Format)) return false;
    Format other = (Format) obj;
    if (initializationData.size() != other.initializationData.size()) return false;
    for (int i = 0; i < initializationData.size(); i++) {
      if (!Arrays.equals(initializationData.get(i), other.initializationData.get(i))) return false;
    }
    return selectionFlags == other.selectionFlags && bitrate == other.bitrate
        && maxInputSize == other.maxInputSize && subsampleOffsetUs == other.subsampleOffsetUs
        && width == other.width && height == other.height && Float.compare(frameRate, other.frameRate) == 0
        && Float.compare(pixelWidthHeightRatio, other.pixelWidthHeightRatio) == 0
        && Float.compare(pictureWidthHeightRatio, other.pictureWidthHeightRatio) == 0
        && Float.compare(maxPlayoutRate, other.maxPlayoutRate) == 0
        && accessibilityChannel == other.accessibilityChannel && eq(id, other.id) && eq(label, other.label)
        && eq(language, other.language) && eq(originalLanguage, other.originalLanguage)
        && eq(codecs, other.codecs) && eq(metadata, other.metadata)
        && eq(containerMimeType, other.containerMimeType) && eq(sampleMimeType, other.sampleMimeType)
        && eq(drmInitData, other.drmInitData);
  }

  private static boolean eq(@Nullable Object a, @Nullable Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
