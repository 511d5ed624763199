// Stand-in for the forked ExoPlayer API (plain engine, no decoding): hands out DRM sessions to renderers.
package com.google.android.exoplayer2.drm;

import android.os.Looper;
import androidx.annotation.Nullable;

public interface DrmSessionManager<T extends ExoMediaCrypto> {

  /** A manager for unencrypted content only. */
  DrmSessionManager<ExoMediaCrypto> DUMMY = new DrmSessionManager<ExoMediaCrypto>() {
    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
      return false;
    }

    @Override
    public DrmSession<ExoMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
      throw new UnsupportedOperationException("No DRM here");
    }

    @Override
    @Nullable
    public Class<ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
      return null;
    }
  };

  default void prepare() {}

  default void release() {}

  boolean canAcquireSession(DrmInitData drmInitData);

  DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

  @Nullable
  default DrmSession<T> acquirePlaceholderSession(Looper playbackLooper, int trackType) {
    return null;
  }

  /** Whether one session serves every track. */
  default boolean sessionSharingEnabled() {
    return false;
  }

  @Nullable
  Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData);
}
