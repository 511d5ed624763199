// Stand-in for the forked ExoPlayer API (plain engine, no decoding): wraps the platform's MediaCrypto setup.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
  /** Whether this device needs keys before a secure codec can be configured. */
  public static final boolean WORKAROUND_DEVICE_NEEDS_KEYS_TO_CONFIGURE_CODEC = false;

  public final UUID uuid;
  public final byte[] sessionId;
  public final boolean forceAllowInsecureDecoderComponents;

  public FrameworkMediaCrypto(UUID uuid, byte[] sessionId, boolean forceAllowInsecureDecoderComponents) {
    this.uuid = uuid;
    this.sessionId = sessionId;
    this.forceAllowInsecureDecoderComponents = forceAllowInsecureDecoderComponents;
  }
}
