/*
 * Wraps one MediaCas session opened through an ExoMediaCas and tracks an integer key state that
 * the session manager drives. acquire opens the underlying session lazily under sessionLock and
 * keeps the private data. The manager's event handling then calls setSessionId, setCasReady and
 * setSessionReady to record the plugin-assigned session id and move keyState, and each of these
 * wakes threads waiting on the matching lock. setPrivateData depends on acquire having opened the
 * session first.
 */
package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public class WvCasSession<T extends ExoMediaDescrambler>
    implements CasSession<T> {
  private static final String TAG = "WvCasSession" ;

  public interface ProvisioningManager<T extends ExoMediaDescrambler> {
    /** Called when user provisioning is required. */
    void provisionRequired(WvCasSession<T> session, byte[] provisionRequest);
    /** Called when provisioning completes. */
    void onProvisionCompleted();
    /** Called when provisioning fails. */
    void onProvisionError(Exception error);
  }
  private boolean provisioned;
  private int caId;
  private int ecmDelayStart;
  private MediaCasCallback callback;
  private ProvisioningManager<T> provisioningManager;
  /**
   * Volatile because the manager's handler thread writes it while getState may read it from other
   * threads; it starts at 4, setCasReady sets it to 5 and setSessionReady sets it to 3.
   */
  private volatile int keyState;
  private MediaCas.Session mediaCasSession ;
  /**
   * Stays -1 until setSessionId stores the id delivered with the CAS_SOC_SESSION_ID event.
   */
  private int mediaCasSessionID;
  private byte[] privateData;
  private final ExoMediaCas<T> mediaCas;
  private final Object casReadyLock;

  private final Object sessionLock;



  public WvCasSession(int caId, int ecmDelayStart,
                      ExoMediaCas<T> mediaCas, MediaCasCallback callback,
                      Looper playbackLooper,
                      ProvisioningManager<T> provisioningManager) {
    this.caId = caId;
    this.ecmDelayStart = ecmDelayStart;
    this.callback = callback;
    this.provisioningManager = provisioningManager;
    this.mediaCas = mediaCas ;
    mediaCasSessionID = -1 ;
    mediaCasSession = null ;
    privateData = null ;
    sessionLock = new Object() ;
    casReadyLock = new Object();
    keyState = 4 ;
  }

  @Override
  public int getState() {
    return keyState;
  }

  @Override
  public CasSessionException getError() {
    return null;
  }

  @Override
  public int getEcmDelayStart() {
    return ecmDelayStart;
  }

  @Override
  public boolean isProvisioned() {
    return false;
  }

  @Override
  public MediaCas.Session openCasSession() throws MediaCasException {
    // Returns the session opened by acquire, or null if acquire has not run yet.
    return mediaCasSession;
  }

  @Override
  public void acquire(byte[] privateData) {
    this.privateData = privateData ;
    // The lock lets concurrent acquire calls open at most one session; later calls keep the
    // existing session and only replace privateData.
    synchronized (sessionLock) {
      try {
        if (mediaCasSession == null) {
          mediaCasSession = mediaCas.openSession();

        }
      } catch (Exception ex) {
        String dbg = "acquire: exception: " + ex.toString() ;
        // Any failure, including a checked MediaCasException, is rethrown unchecked with the cause
        // attached.
        throw new IllegalStateException(dbg, ex);
      }
    }
  }


  @Override
  public boolean release() {
    return false;
  }

  @Override
  public void setPrivateData(byte[] privateData) throws MediaCasException {
    this.privateData = privateData ;
    // acquire must have opened mediaCasSession before this call, because it is used here without a
    // null check.
    mediaCasSession.setPrivateData(privateData);
  }

  @Override
  public int getCaId() { return caId; }

  public void setSessionId(int mediaCasSessionID) {
    synchronized (sessionLock) {
      this.mediaCasSessionID = mediaCasSessionID;
      // Wakes every thread blocked in wait on sessionLock so they can see the new id.
      sessionLock.notifyAll();
    }
  }
  public void setCasReady() {
    synchronized (casReadyLock) {
      this.keyState = 5;
      casReadyLock.notifyAll();
    }
  }
  public void setSessionReady() {
    synchronized (sessionLock) {
      // The assignment comes after notifyAll but inside the same lock, so a woken waiter cannot
      // resume before keyState is already 3.
      sessionLock.notifyAll();
      this.keyState = 3;
    }
  }

}
