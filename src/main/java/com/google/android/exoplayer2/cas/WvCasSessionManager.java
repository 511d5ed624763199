/*
 * Creates WvCasSession objects for an ExoMediaCas, provisions the CAS in the constructor and
 * reacts to plugin events. onEvent posts each event to a private HandlerThread, where
 * onMediaCasEvent dispatches on the numeric code. Depending on the code it runs provisioning and
 * key requests through MediaCasCallback and sends the responses back with sendEvent, moves the
 * shared keyState, and pushes readiness and the session id to the sessions. Sessions open one at a
 * time: acquireSession sets openingSession, and the CAS_SOC_SESSION_ID event clears it and wakes
 * waiters. Errors are reported to an optional analytics dispatcher rather than thrown.
 */
package com.google.android.exoplayer2.cas;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
public class WvCasSessionManager<T extends ExoMediaDescrambler>
    implements
        CasSessionManager<T>,
    WvCasSession.ProvisioningManager<T>,
    ExoMediaCas.EventListener<FrameworkMediaDescrambler> {


private String TAG = "WvCasSessionManager";
  private int socModel = 0 ;
  private WvCasSessionManager<T>.MediaCasHandler mediaCasHandler;
  private HandlerThread mediaCasHandlerThread ;


  private IptvAnalyticsListener.EventDispatcher dispatcher ;
  /**
   * A non-static inner class, so an enclosing manager instance is needed to create it; build
   * passes the collected values and the given callback to the full constructor.
   */
  public final class Builder {
    private int mode ;
    private int caId;
    private int socModel = 0 ;
    private int ageRestriction = 0;
    private int ecmDelayStart = 0;
    private byte[] privateDataBytes = null;
    private final MediaCasCallback callback = null;
    private final ExoMediaCas<T> mediaCas = null;
    private String googleProvisionURL = "";

    public WvCasSessionManager<T>.Builder setAgeRestriction(int ageRestriction) {
      this.ageRestriction = ageRestriction;
      return this;
    }
    public WvCasSessionManager<T>.Builder setCaId(int id) {
      this.caId = id;
      return this;
    }
    public WvCasSessionManager<T>.Builder setEcmDelayStart(int delay) {
      this.ecmDelayStart = delay;
      return this;
    }
    public WvCasSessionManager<T>.Builder setMode(int mode) {
      this.mode = mode;
      return this;
    }
    public WvCasSessionManager<T>.Builder setPrivateDataBytes(byte[] dataBytes) {
      this.privateDataBytes = dataBytes;
      return this;
    }
    public WvCasSessionManager<T>.Builder setSocModel(int soc) {
      this.socModel = soc;
      return this;
    }
    public WvCasSessionManager<T>.Builder setGoogleProvisionURL(String url) {
      this.googleProvisionURL = url;
      return this;
    }
    public WvCasSessionManager build(MediaCasCallback callback) {
      return new WvCasSessionManager<T>(caId, mediaCas, callback,
          googleProvisionURL, privateDataBytes, mode, socModel, ecmDelayStart, ageRestriction);
    }
  }


   private static String googleProvisionURL = "https://www.googleapis.com/certificateprovisioning/v1/devicecertificates/create?key=YOUR_API_KEY" ;



  private final List<WvCasSession<T>> sessions;
  private final Object provisioningLock;
  private final Object sessionOpeningLock;
  private WvCasSession<T> openingSession;
  private int caId;
  private int mode;
  private byte[] privateDataBytes;
  private int ecmDelayStart;
  private int ageRestriction;
  /**
   * Moved only by this class: tryProvision acts only at 0 or 1 and leaves 2,
   * INDIVIDUALIZATION_COMPLETE sets 3, a sent key response sets 4, LICENSE_CAS_READY sets 5, and
   * errors set 0.
   */
  private int keyState ;

  private int mediaCasSessionID ;
  private byte[] provisioningData ;
  private Looper playbackLooper;
  /**
   * Used as a set of PIDs, where key equals value; setAmSoC fills it and initAmSoC reads it.
   */
  private SparseIntArray socPids;
  private final MediaCasCallback callback;

  private final ExoMediaCas<T> mediaCas;
  public WvCasSessionManager(int id, ExoMediaCas<T> mediaCas,
                             MediaCasCallback callback,
                             String url, byte[] dataBytes,
                             @CasSessionManager.MODE int mode, @CasSessionManager.SOCMODEL int soc,
                             int delay, int age) {
    this.mode = mode ;
    socModel = soc;
    caId = id;
    this.mediaCas = mediaCas;
    this.callback = callback;
    googleProvisionURL = url ;
    privateDataBytes = dataBytes;
    // Negative inputs are clamped, so a delay of -3 becomes 0; the same applies to age below.
    ecmDelayStart = Math.max(delay, 0);
    ageRestriction = Math.max(age,0);
    mediaCasSessionID = -1;
    keyState = 0;
    // The handler exists before setEventListener registers this listener, so an event arriving at
    // once already has a handler to post to.
    mediaCasHandlerThread = new HandlerThread("mediaCasHandlerThread");
    mediaCasHandlerThread.start();
    mediaCasHandler = new MediaCasHandler(mediaCasHandlerThread.getLooper());
    mediaCas.setEventListener(this);
    provisioningLock = new Object();
    sessionOpeningLock = new Object();
    sessions = new ArrayList<>();
    socPids = new SparseIntArray();

    // The constructor does not return until tryProvision succeeds and retries every 100 ms. The
    // dispatcher cannot be set yet, so failures here reach only the log.
    while (!tryProvision()) {
      try {
        Thread.sleep(100);
      } catch (Exception ex) {ex.printStackTrace();}
      Log.w(TAG, "tryProvision Failed ..");
    }

    Log.d(TAG,"MediaCas Provision Done.");

  }
  public WvCasSessionManager(int id, ExoMediaCas<T> mediaCas,
                             MediaCasCallback callback,
                             String url, byte[] dataBytes) {
    // Uses 0 for mode, SoC model, ECM delay and age restriction.
    this(id, mediaCas, callback, url, dataBytes, 0,0,0,0);
  }

  @Override
  public void releaseSession(CasSession<T> session) {
    mediaCasHandlerThread.quit();
    mediaCasHandlerThread = null;
  }

  @Override
  public WvCasSession<T> acquireSession(byte[] privateData) {
    Log.d(TAG, "acquireSession:" + new String(privateData));
    synchronized (sessionOpeningLock) {
      // In mode 0 a single session is shared: once one exists, every later call returns it.
      if (!sessions.isEmpty() && mode == 0) {
        return sessions.get(0) ;
      }
      // wait releases sessionOpeningLock until the CAS_SOC_SESSION_ID handler clears
      // openingSession and calls notifyAll.
      if (openingSession != null) {
        try {
          sessionOpeningLock.wait();
        } catch (Exception ex) {
          Log.e(TAG,"acquireSession: sessionOpeningLock.wait exception:" + ex.toString()) ;
          notifyCasError(ex.toString());
        }
      }
      WvCasSession session =
          new WvCasSession<T>(caId, ecmDelayStart,
              mediaCas,callback,
              playbackLooper,this);
      openingSession = session ;
      sessions.add(session);
      session.acquire(privateData);
      // The LICENSE_CAS_READY loop reaches only sessions already in the list, so a session created
      // after that event is marked ready here instead.
      if (keyState == 5) {
        session.setCasReady();
      }
      return session;
    }
  }

  @Override
  public int getCaId() { return caId; }

  @Override
  public byte[] getPrivateDataBytes() {
    return privateDataBytes;
  }

  @Override
  public int getSocModel() { return socModel; }

  @Override
  public void release() {

  }

  private boolean tryProvision() {
      // provision is called only at states 0 and 1, where 0 is the initial or post-error state.
      // Any other state returns true without calling it.
      if (keyState == 0 || keyState == 1) {
        try {
          Log.d(TAG, "tryProvision");
          mediaCas.provision("");
          keyState = 2 ;
        } catch (Exception ex) {
          Log.e(TAG, "MediaCas Provision Exception");
          notifyCasError(ex.toString());
          // keyState is left unchanged on failure, so the next call tries again.
          return false;
        }
      }
      return true ;
  }


  @Override
  public void provisionRequired(WvCasSession<T> context, byte[] data) {
    provisioningData = data;
    // Provisioning runs again only if an error has reset keyState to 0 or it is 1.
    if (tryProvision()) {
      Log.d(TAG,"provisionRequired: MediaCas Provision Done.");
    }
  }

  // Implementing ProvisioningManager
  @Override
  public void onProvisionCompleted() {
    Log.d(TAG,"onProvisionCompleted.");
  }

  @Override
  public void onProvisionError(Exception error) {
  }

  @Override
  public void onEvent(ExoMediaCas<? extends FrameworkMediaDescrambler> source, int event, int arg,
      @Nullable byte[] data) {
    // Posting moves event handling off the plugin's callback thread. Events are then handled one
    // at a time, in order, on mediaCasHandlerThread, with event as what, arg as arg1 and data as
    // obj.
    mediaCasHandler.
        obtainMessage(event, arg, 0, data).
        sendToTarget();
  }

  /**
   * Start times for the elapsed-millisecond values sent with license metrics and the
   * INDIVIDUALIZATION_COMPLETE event.
   */
  long licenceRequestTime = 0;
  long individulizationRequestTime = 0;
  // Dispatches the CAS plugin's numeric event codes.
  private void onMediaCasEvent(int event, int arg, byte[] data) {
    switch (event) {
      // Forwarded to the dispatcher as text without changing keyState.
      case -4002:  {
        notifyCasEvent(event, new String(data));
        break;
      }

      case 1000 : {
        Log.d(TAG, "INDIVIDUALIZATION_REQUEST: " + googleProvisionURL);
        try {

          if (googleProvisionURL != null && googleProvisionURL.matches("^(http|https)://.*" )) {
            ExoMediaCas.ProvisionRequest request = new
                ExoMediaCas.ProvisionRequest(data, googleProvisionURL);
            individulizationRequestTime = System.currentTimeMillis();
            // The callback runs synchronously on the handler thread, so later events queue until
            // it returns; its reply goes back to the plugin as event 1001.
            byte[] returnEvent = callback.executeProvisionRequest(request);
            mediaCas.sendEvent(1001, 0, returnEvent);
            keyState = 2;
          } else {
            keyState = 0;
            notifyCasError("INDIVIDUALIZATION_REQUEST: No INDIVIDUALIZATION Endpoint Defined");
          }
        } catch (Exception ex) {
          keyState = 0;
          notifyCasError(ex.toString());
          Log.e(TAG, "Exception INDIVIDUALIZATION_REQUEST");
        }
        break;
      }
      case 1002 :  {
        Log.d(TAG, "INDIVIDUALIZATION_COMPLETE");
        // Marks every session created so far and reports the time elapsed since the request.
        for (WvCasSession<T> s : sessions) {
          s.setSessionReady();
        }
        notifyCasEvent(1002,
            Long.toString(System.currentTimeMillis() - individulizationRequestTime));
        keyState = 3;
        break;
      }
      case 2000 :  {
        Log.d(TAG, "LICENSE_REQUEST");
        // Once keyState is 5, further LICENSE_REQUEST events are ignored.
        if (keyState != 5) {
          licenceRequestTime = System.currentTimeMillis();
          try {
            ExoMediaCas.KeyRequest request = new ExoMediaCas.KeyRequest(data, null);
            byte[] returnEvent = callback.executeKeyRequest(request);
            mediaCas.sendEvent(2001, 0, returnEvent);
            keyState = 4;
          } catch (Exception ex) {
            notifyCasError(ex.toString());
            Log.e(TAG, "LICENSE_REQUEST Error:" + ex.toString());
            keyState = 0;
          }
        }
        break ;
      }
      // Unlike LICENSE_REQUEST, a renewal runs in any state; the reply is sent as event 2004.
      case 2003 :  {
        Log.d(TAG, "LICENSE_RENEWAL_REQUEST");
        licenceRequestTime = System.currentTimeMillis();
        try {
          ExoMediaCas.KeyRequest request = new ExoMediaCas.KeyRequest(data, null);
          byte[] returnEvent = callback.executeKeyRequest(request);
          mediaCas.sendEvent(2004, 0, returnEvent);
          keyState = 4;
        } catch (Exception ex) {
          notifyCasError(ex.toString());
          Log.e(TAG, "LICENSE_RENEWAL_REQUEST Error:" + ex.toString());
          keyState = 0;
        }
        break;
      }
      case  2005  :  {
        Log.d(TAG, "LICENSE_RENEWAL_URL:" + new String(data));
        break ;
      }
      case 2006 :  {
        Log.d(TAG, "LICENSE_CAS_READY: license:" + new String(data));
        // Sends the stored age restriction before marking anything ready, and for SoC model 1
        // pushes the registered PIDs.
        setAgeRestriction(ageRestriction);
        if (socModel == 1) {
          // This does nothing if CAS_SOC_SESSION_ID has not yet set mediaCasSessionID.
          initAmSoC();
        }
        keyState = 5;
        for (WvCasSession<T> s : sessions) {
          s.setCasReady();
        }
        reportLicenceMetric("LICENSE_CAS_READY", System.currentTimeMillis() - licenceRequestTime, new String(data));
        licenceRequestTime = 0;
        break;
      }
      case 2007:  {
        Log.d(TAG, "LICENSE_CAS_RENEWAL_READY");
        reportLicenceMetric("LICENSE_CAS_RENEWAL_READY", System.currentTimeMillis() - licenceRequestTime, new String(data));
        licenceRequestTime = 0;
        break ;
      }
      case 6003 : {
        Log.d(TAG, "AGE_RESTRICTION_UPDATED EVENT");
        notifyCasEvent(6003 , new String(data));
        break ;
      }
      case 4001 : {
        Log.d(TAG, "QUERY_UNIQUE_ID EVENT: NOT HANDLED");
        break;
      }
      case 6002 : {
        Log.d(TAG, "ACCESS_DENIED_BY_PARENTAL_CONTROL");
        notifyCasEvent(6002, new String(data));
        keyState = 0;
        break ;
      }
      case 3000:  {
        Log.d(TAG, "CAS_SOC_SESSION_ID: arg:" + arg + " data:" + new String(data));
        // The plugin delivers the session id in arg; for SoC model 2, initBcm sends it straight
        // back.
        mediaCasSessionID = arg ;
        if (socModel == 2) {
          initBcm();
        }
        // Expects an acquireSession call to be pending, because openingSession is used here
        // without a null check.
        this.openingSession.setSessionId(mediaCasSessionID);
        synchronized (sessionOpeningLock) {
          // Clearing the field and notifying under the lock lets a blocked acquireSession create
          // the next session.
          this.openingSession = null ;
          sessionOpeningLock.notifyAll();
        }

        break ;
      }

      case 5000: {
        String error = new String(data);
        Log.e(TAG, "CAS_ERROR: arg: " + arg + " data: " + error);
        // Resetting to 0 lets a later tryProvision call provision again.
        keyState = 0;
        notifyCasError("CAS_ERROR: " + error) ;
        break;
      }
      case 4000:  {
        notifyCasEvent(4000,
            new String(data));
        break ;
      }
      case  2009 :  {
        notifyCasEvent(2009,
          new String(data));
        keyState = 0;
        break ;
      }

      // Any unlisted code is reported as an error and resets keyState to 0.
      default: {
        Log.e(TAG, "unexpected onMediaCasEvent: " + event + " - data: " + new String(data));
        notifyCasError("Unknown Event:" + new String(data));
        keyState = 0;
      }
    }
  }
  private void setAgeRestriction(int age) {
    // Only the low 8 bits are sent, so 18 stays 18, while 300 becomes 44.
    byte[] byteRestriction = new byte[] {(byte) age} ;
    try {
      mediaCas.sendEvent(6000, 0, byteRestriction);
      Log.d(TAG, "setAgeRestriction: " + age);
    } catch (Exception ex) {
      notifyCasError(ex.toString());
      Log.e(TAG, "SET_PARENTAL_CONTROL_AGE event: " + ex.toString());
    }
  }
  private void initBcm() {
    // ByteBuffer writes big-endian by default, so id 258 becomes the bytes 00 00 01 02.
    byte[] byteSessionId = ByteBuffer.allocate(4).putInt(mediaCasSessionID).array();
    Log.d(TAG, "initBcm: Setting " + mediaCasSessionID + " as CAS SOC ID");
    try {
      mediaCas.sendEvent(3001, mediaCasSessionID, byteSessionId);
    } catch (Exception ex) {
      notifyCasError(ex.toString());
      Log.e(TAG, "initBcm: Exception on sending SET_CAS_SOC_ID event: " + ex.toString());
    }
  }

  /**
   * Sends event 3002 with an 8-byte buffer beginning 00 FD. Then, for each registered PID, it
   * sends 3001 with the 2-byte PID followed by 3002 with the buffer beginning 00 FF. A final 3001
   * carries two zero bytes. It returns false, with nothing sent, while there is no session id.
   */
  private boolean initAmSoC() {
    Log.d(TAG, "initAmSoC: session: " + mediaCasSessionID) ;
    if (mediaCasSessionID == -1) {
      return false ;
    }
    byte[] siFiltersBytes = new byte[8];
    byte[] byteClosedPid = new byte[8];
    byte[] pidBytes = {0,0};
    byte[] byteClosedPidEnable = {0,0};
    siFiltersBytes[0] = 0; siFiltersBytes[1] = (byte)0xFD;
    byteClosedPid[0] = 0; byteClosedPid[1] = (byte) 0xFF;

    try {
      mediaCas.sendEvent(3002, mediaCasSessionID, siFiltersBytes);
      int socPid = 0;
      for (int i = 0; i < socPids.size(); i++) {
        socPid = socPids.keyAt(i);
        // Little-endian PID.
        pidBytes[0] = (byte) (0xFF & socPid);
        // For example, PID 0x1234 becomes {0x34, 0x12}; bits above 16 are dropped.
        pidBytes[1] = (byte) ((0xFF00 & socPid) >> 8);
        Log.d(TAG, "initAmSoC: pid " + socPid);
        mediaCas.sendEvent(3001, mediaCasSessionID, pidBytes);
        mediaCas.sendEvent(3002, mediaCasSessionID, byteClosedPid);
      }
      mediaCas.sendEvent(3001, mediaCasSessionID, byteClosedPidEnable);
    } catch (Exception ex) {
      notifyCasError(ex.toString());
      Log.e(TAG, "initAmSoC" + ex.toString());
      return false;
    }
    Log.d(TAG, "initAmSoC Done");
    return true ;
  }

  public boolean setAmSoC(int pid) {
    Log.d(TAG, "setAmSoC: pid: " + pid + " session: " + mediaCasSessionID) ;
    // Duplicates are skipped. Only PIDs registered before LICENSE_CAS_READY are sent, since
    // initAmSoC reads the set only then.
    if (socPids.get(pid, -1) == -1) {
      socPids.put(pid ,pid);
    }
    return true;
  }
  public void removeLicense(String pid) {
    try {
      // The PID string is encoded with the platform default charset.
      mediaCas.sendEvent(2008, 0, pid.getBytes());
    } catch (Exception ex) {
      notifyCasError(ex.toString());
    }
  }

  public void setAnalyticsListnerDispatcher(IptvAnalyticsListener.EventDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }
  private void reportLicenceMetric(String name, long duration, String message) {
    // The notify and report helpers do nothing until setAnalyticsListnerDispatcher has supplied a
    // dispatcher.
    if (dispatcher != null) {
      dispatcher.onLicenceInfoUpdate(name, duration, message);
    }
  }
  private void notifyCasError(String error) {
    if (dispatcher != null) {
      dispatcher.onCasError(error) ;
    }
  }
  private void notifyCasEvent(int event, String error) {
    if (dispatcher != null) {
      dispatcher.onCasEvent(event, error);
    }
  }


  private class MediaCasHandler extends Handler {
    public MediaCasHandler(Looper looper) {
      super(looper);
    }
    @Override
    public void handleMessage(Message msg) {
      // obj is the data array given to onEvent and can be null when the plugin sent no payload.
      byte[] dataBytes = (byte[]) msg.obj;
      Log.d(TAG, "handleMessage>> " + msg.toString()) ;
      onMediaCasEvent(msg.what, msg.arg1, dataBytes);
    }
  }
}
