// Stand-in for the forked ExoPlayer API (plain engine, no decoding): what a renderer says it can play.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
  int FORMAT_SUPPORT_MASK = 0b111;
  int FORMAT_HANDLED = 0b100;
  int FORMAT_EXCEEDS_CAPABILITIES = 0b011;
  int FORMAT_UNSUPPORTED_DRM = 0b010;
  int FORMAT_UNSUPPORTED_SUBTYPE = 0b001;
  int FORMAT_UNSUPPORTED_TYPE = 0b000;

  int ADAPTIVE_SEAMLESS = 0b10000;
  int ADAPTIVE_NOT_SUPPORTED = 0b00000;

  int TUNNELING_SUPPORT_MASK = 0b100000;
  int TUNNELING_SUPPORTED = 0b100000;

  int getTrackType();

  int supportsFormat(Format format) throws ExoPlaybackException;

  default int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
    return ADAPTIVE_NOT_SUPPORTED;
  }
}
