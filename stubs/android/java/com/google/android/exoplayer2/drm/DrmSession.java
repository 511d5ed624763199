// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a DRM session with its state and keys.
package com.google.android.exoplayer2.drm;

import android.media.MediaCodec;
import androidx.annotation.Nullable;
import java.util.Map;

public abstract class DrmSession<T extends ExoMediaCrypto> {

  /** Wraps the cause of a session failure. */
  public static class DrmSessionException extends Exception {
    public DrmSessionException(Throwable cause) {
      super(cause);
    }
  }

  public static final int STATE_ERROR = 1;
  public static final int STATE_OPENING = 2;
  public static final int STATE_OPENED = 3;
  public static final int STATE_OPENED_WITH_KEYS = 4;

  public abstract int getState();

  /** The state of the key with this id. */
  public abstract int getState(byte[] keyId);

  public boolean playClearSamplesWithoutKeys() {
    return false;
  }

  @Nullable
  public abstract DrmSessionException getError();

  @Nullable
  public abstract T getMediaCrypto();

  /** The crypto of the session as first opened, before any licence renewal. */
  @Nullable
  public T getPrimaryMediaCrypto() {
    return getMediaCrypto();
  }

  /** Tells the session's users that its keys were renewed; no users register in this engine. */
  protected final void fireOnRenewed() throws DrmSessionException {}

  @Nullable
  public abstract Map<String, String> queryKeyStatus();

  @Nullable
  public abstract byte[] getOfflineLicenseKeySetId();

  /** Returns whether the session handled a decoder crypto failure for this key. */
  public abstract boolean onCryptoException(MediaCodec.CryptoException e, @Nullable byte[] keyId);

  public abstract void acquire();

  public abstract void release();
}
