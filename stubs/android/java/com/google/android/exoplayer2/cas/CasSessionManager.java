// Stand-in for the forked ExoPlayer API (plain engine, no decoding): hands out CAS sessions.
package com.google.android.exoplayer2.cas;

import androidx.annotation.IntDef;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CasSessionManager<T extends ExoMediaDescrambler> {

  /** 0: one shared session; 1: one session per caller. */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({0, 1})
  @interface MODE {}

  /** The chip family whose descrambler is driven (0 and 1 as the manager knows them). */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({0, 1})
  @interface SOCMODEL {}

  CasSession<T> acquireSession(byte[] privateData);

  void releaseSession(CasSession<T> session);

  int getCaId();

  byte[] getPrivateDataBytes();

  int getSocModel();

  void release();
}
