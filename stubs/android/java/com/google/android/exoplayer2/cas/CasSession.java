// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a conditional-access session.
package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;
import androidx.annotation.Nullable;

public interface CasSession<T extends ExoMediaDescrambler> {
  int getState();

  @Nullable
  CasSessionException getError();

  /** Delay before ECMs are handed to the session. */
  int getEcmDelayStart();

  boolean isProvisioned();

  @Nullable
  MediaCas.Session openCasSession() throws MediaCasException;

  void acquire(byte[] privateData);

  /** Returns whether the session was released. */
  boolean release();

  void setPrivateData(byte[] privateData) throws MediaCasException;

  int getCaId();
}
