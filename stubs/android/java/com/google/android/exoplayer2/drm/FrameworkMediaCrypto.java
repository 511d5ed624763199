// Stand-in for the forked ExoPlayer API (plain engine, no decoding): wraps the platform's MediaCrypto setup.
package com.google.android.exoplayer2.drm;


public final class FrameworkMediaCrypto implements ExoMediaCrypto {
  /** Whether this device needs keys before a secure codec can be configured. */
  public static final boolean WORKAROUND_DEVICE_NEEDS_KEYS_TO_CONFIGURE_CODEC = false;
}
