/*
 * Manages DRM sessions for one DRM scheme UUID on behalf of ExoPlayer renderers. The constructor
 * creates the media DRM and picks a license callback from the configuration. getSession reuses,
 * adds or creates a DrmSessionWrapper keyed by DrmInitData. Key requests are built on the caller's
 * thread and run on a background HandlerThread, and responses, provisioning results and media DRM
 * events are handled on the playback looper. Reference counts from acquire and release drive
 * openCount, and a count of zero only sets pendingRelease until the next getSession or close.
 * Offline licenses go into and come from the default KeyStore, key statuses are tracked in
 * KeyMetadataStore, and RenewableDrmSession rotates in a fresh DRM session before the license runs
 * out.
 */
package com.branovex.android.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.LicenseServerTimeProvider;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RetryConfiguration;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.utils.SslUtils;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

@TargetApi(18)
class BranovexDrmSessionManager implements DrmLicenseManager<FrameworkMediaCrypto> {
    private static final String TAG = "DrmSessionManager";

    /**
     * DRM scheme of this manager, used to create the media DRM, to pick the matching entry from
     * init data and in every callback request.
     */
    final UUID uuid;
    /**
     * Maps key ids to DRM session ids and tracks each key's status. It runs in single-session mode
     * when FORCE_SINGLE_DRM_SESSION is set or the track type is Other.
     */
    private final KeyMetadataStore keyMetadataStore;
    /**
     * Null when no DrmConfiguration was given. In that case load returns early and
     * PostKeyRequestHandler drops every message, so no license is ever fetched.
     */
    @Nullable
    final MediaDrmCallback callback;
    /**
     * Passed unchanged to every getKeyRequest call. The static factory methods pass null.
     */
    private final HashMap<String, String> optionalKeyRequestParameters;
    @NonNull
    private final RetryConfiguration retryConfiguration;
    @NonNull
    private final RetryCounter retryCounter;
    @NonNull
    private final ConcurrentHashMap<DrmInitData, DrmSessionWrapper> sessions;
    /**
     * Starts from the SDK flag and is forced off for the DRMtoday WisePlay and PlayReady
     * callbacks. When off, key statuses come from the license responses rather than from the
     * key-status listener.
     */
    private boolean CDM_KEY_STATUS_ENABLED = PlayerSDK.ENABLE_CDM_KEY_STATUS;
    private final TrackRendererPlugin.Type type;
    @NonNull
    private final PlayerController playerController;
    /**
     * Can be replaced at run time through updateConfig, which renewal does at each renewal point.
     */
    private DrmConfiguration drmConfiguration;
    private DrmTodayConfiguration drmTodayConfiguration;
    /**
     * The "current" DRM session used by queryKeyStatus, load and storeOfflineKey. It is set to the
     * primary session when that opens, and switched to a secondary session once that session's
     * keys arrive, unless the secondary was a prefetch.
     */
    private byte[] sessionId;
    /**
     * Counts opens minus closes of DRM sessions and is read only for log output.
     */
    private int openSessionCounter = 0;
    /**
     * Created at most once by acquirePlaceholderSession. It is cleared when its DRM session is
     * closed, so the next call builds a new one.
     */
    @Nullable
    private DrmSession<FrameworkMediaCrypto> placeholderSession;
    /**
     * Handler on requestHandlerThread. It stays null until the first session is created and is
     * reset to null by closeInternal.
     */
    private Handler postRequestHandler;
    private PostResponseHandler postResponseHandler;
    /**
     * Defaults to true and is recomputed only below API 23. When false, openInternal closes the
     * primary DRM session before opening a new one.
     */
    private boolean keyRotationEnabled = true;
    /**
     * Sum of acquire() calls on all wrappers minus their releases. MediaDrmHandler ignores events
     * while it is zero.
     */
    private int openCount;
    /**
     * Set when openCount drops to zero. It defers the real teardown to the next getSession without
     * open sessions, or to close.
     */
    private boolean pendingRelease;
    private HandlerThread requestHandlerThread;
    /**
     * Bound by the first getSession call. Later calls must pass the same looper, or the assertion
     * in getSession fails.
     */
    private Looper playbackLooper;
    MediaDrmHandler mediaDrmHandler;
    /**
     * Session id opened first, or reopened when sessions are not shared. It is closed last in
     * closeInternal.
     */
    private byte[] primarySessionId;
    /**
     * Most recent secondary session whose keys arrived. onKeyResponse closes the previous one when
     * a new non-prefetch secondary gets keys.
     */
    private byte[] additionalSessionId;
    /**
     * One error slot shared by all wrappers, because each DrmSessionWrapper.getError returns this
     * value. A newer error overwrites the older one.
     */
    private DrmSession.DrmSessionException lastException;

    private BranovexMediaDrm mediaDrm;
    /**
     * offlineId whose keys were already restored into a DRM session. Later sessions for the same
     * id are marked as having keys without calling restoreKeys again.
     */
    private String restoredOfflineId;

    /**
     * Picks the license callback from the configuration type and the UUID, checks the renewal
     * preconditions, creates the media DRM and attaches listeners. Any creation failure is turned
     * into UnsupportedDrmException.
     */
    @SuppressWarnings("WeakerAccess")
    public BranovexDrmSessionManager(@NonNull UUID uuid, @NonNull PlayerController playerController, DrmConfiguration drmConfiguration, HashMap<String, String> optionalKeyRequestParameters, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.playerController = playerController;
        this.drmConfiguration = drmConfiguration;
        this.type = type;
        this.sessions = new ConcurrentHashMap<>();
        // Single-session key tracking is used when the SDK forces it or the track type is Other.
        this.keyMetadataStore = new KeyMetadataStore(PlayerSDK.FORCE_SINGLE_DRM_SESSION || type == TrackRendererPlugin.Type.Other, playerController.getPlayerListeners());
        // Registration happens before any of the checks below, which may throw.
        playerController.registerDrmSession(this);
        if (drmConfiguration != null) {
            // The same SSL socket factory is given to whichever callback is chosen below.
            SSLSocketFactory sslSocketFactory = SslUtils.getSslSocketFactory(playerController);
            if (drmConfiguration instanceof DrmTodayConfiguration) {
                this.drmTodayConfiguration = (DrmTodayConfiguration) drmConfiguration;
                // For DRMtoday configurations, Widevine and WisePlay each get their own callback.
                // Any other UUID falls through to the PlayReady callback.
                if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
                    NetworkConfiguration networkConfiguration = playerController.getNetworkConfiguration();
                    callback = new WidevineDrmTodayCallback(this.drmTodayConfiguration,
                            playerController.getRequestModifiers(),playerController.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,networkConfiguration.drmReadTimeoutMs, networkConfiguration.drmAcquisitionTimeoutMs,sslSocketFactory);
                } else if (SdkConsts.WISEPLAY_UUID.equals(uuid)) {
                    CDM_KEY_STATUS_ENABLED = false;
                    NetworkConfiguration networkConfiguration = playerController.getNetworkConfiguration();
                    callback = new WiseplayDrmTodayCallback(this.drmTodayConfiguration, playerController.getRequestModifiers(),
                            playerController.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,networkConfiguration.drmReadTimeoutMs,networkConfiguration.drmAcquisitionTimeoutMs, sslSocketFactory);
                } else {
                    CDM_KEY_STATUS_ENABLED = false;
                    NetworkConfiguration networkConfiguration = playerController.getNetworkConfiguration();
                    callback = new PlayreadyDrmTodayCallback(this.drmTodayConfiguration, playerController.getRequestModifiers(),playerController.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,networkConfiguration.drmReadTimeoutMs,networkConfiguration.drmAcquisitionTimeoutMs,sslSocketFactory);
                }
                // Renewal is active when renewalThresholdMs is set. With an auth token, renewal
                // needs a configuration provider, because maybeUpdateDrmConfiguration asks it for
                // fresh settings at each renewal point. Renewal always needs an offlineId.
                if (this.drmTodayConfiguration.renewalThresholdMs != C.TIME_UNSET) {
                    if (this.drmTodayConfiguration.authToken != null && !this.drmTodayConfiguration.authToken.isEmpty()) {
                        if (!playerController.hasConfigurationProvider()) {
                            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, new Exception("DRM configuration provider is missing and shall be installed via PlayerController.setDrmConfigurationProvider"));
                        }
                    }
                    if (this.drmTodayConfiguration.offlineId == null || this.drmTodayConfiguration.offlineId.isEmpty()) {
                        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, new Exception("DRM renewal is configured but offlineId can not be null or empty"));
                    }
                }
            } else {
                // Any configuration that is not a DrmTodayConfiguration uses the generic callback
                // with the same network timeouts.
                NetworkConfiguration networkConfiguration = playerController.getNetworkConfiguration();
                callback = new SimpleMediaDrmCallback(drmConfiguration, playerController.getRequestModifiers(),
                        playerController.getResponseModifiers(),
                        networkConfiguration.drmConnectionTimeoutMs,
                        networkConfiguration.drmReadTimeoutMs,
                        networkConfiguration.drmAcquisitionTimeoutMs,sslSocketFactory);
            }
        } else {
            callback = null;
        }
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        retryConfiguration = playerController.getNetworkConfiguration().drmRetryConfiguration;
        // One counter built from the DRM retry configuration is reused across all key requests.
        retryCounter = retryConfiguration.toCounter();

        try {
            // forceWidevineL3 is taken from the configuration only when one is present.
            mediaDrm = DrmUtils.createMediaDrm(uuid, drmConfiguration != null && drmConfiguration.forceWidevineL3);
            // Below API 23, key rotation is on only when the configuration asks for it or
            // placeholder sessions are enabled. From API 23 on it keeps its default of true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                // Enable key-rotation if requested or default workaround
                keyRotationEnabled = (this.drmConfiguration != null && this.drmConfiguration.keyRotation) ||
                        PlayerSDK.ENABLE_DRM_PLACEHOLDER_SESSION;
                if (keyRotationEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Enable session sharing to allow for multiple DRM sessions
                        mediaDrm.setPropertyString("sessionSharing", "enable");
                        Log.i(TAG, "Enabled Key-Rotation via session sharing");
                    } else {
                        Log.w(TAG, "Unable to enable session sharing on API < 19! Key-Rotation is not supported on this device!");
                    }
                } else {
                    Log.i(TAG, "Key-Rotation support not enabled");
                }
            }
        } catch (UnsupportedSchemeException e) {
            // A scheme the device does not support maps to REASON_UNSUPPORTED_SCHEME. Every other
            // failure, including from setPropertyString, maps to REASON_INSTANTIATION_ERROR.
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
        // Events are registered only after the media DRM exists. Key expiry is handled directly,
        // and other events go to the playback thread.
        mediaDrm.setOnEventListener(new MediaDrmEventListener());
        // Without this listener, key statuses are fed from license responses in load and
        // onKeyResponse.
        if (CDM_KEY_STATUS_ENABLED) {
            mediaDrm.setOnKeyStatusChangeListener(new MediaDrmKeyStatusListener());
        }
        // Each registered component receives this manager before any session exists, and later
        // gets acquired, released and closed notifications.
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            component.init(this, this.drmConfiguration, playerController);
        }
        Log.i(TAG, "DRM Session Manager created");
    }

    /**
     * Registers the key ids of a group so later lookups by key id can find the session that holds
     * them.
     */
    void addGroupWithKeys(@NonNull String groupId, @NonNull UUID... keyIds) {
        keyMetadataStore.onGroupCreatedWithKeys(groupId, keyIds);
    }

    /**
     * Synchronized because onError writes the field from the request and playback threads.
     */
    public DrmSession.DrmSessionException getError() {
        synchronized (this) {
            return lastException;
        }
    }

    /**
     * Reads the media DRM "hdcpLevel" property. Returns null when reading fails, and logs a
     * warning.
     */
    @Nullable
    public String getHdcpLevel() {
        try {
            return mediaDrm.getPropertyString("hdcpLevel");
        } catch (Exception e) {
            Log.w(TAG, "Unknown HDCP level");
        }
        return null;
    }

    public TrackRendererPlugin.Type getTrackType() {
        return type;
    }

    /**
     * Always queries the manager's current sessionId, not the caller's own session. It throws
     * IllegalStateException before any session has been opened.
     */
    private Map<String, String> queryKeyStatus() {
        if (sessionId == null) throw new IllegalStateException();
        return mediaDrm.queryKeyStatus(sessionId);
    }

    /**
     * Returns the keySetId stored under the configured offlineId. Returns null when there is no
     * key store, no offlineId or no stored entry.
     */
    private byte[] getOfflineLicenseKeySetId() {
        KeyStore keyStore = getKeyStore();
        if (keyStore != null && drmConfiguration.offlineId != null) {
            DrmKeyStorage drmKeyStorage = keyStore.get(drmConfiguration.offlineId);
            if (drmKeyStorage != null) {
                return drmKeyStorage.keySetId;
            }
        }
        return null;
    }

    @Override
    public boolean sessionSharingEnabled() {
        return keyRotationEnabled;
    }

    /**
     * Creates a placeholder session once, from empty DrmInitData, when the SDK flag is on and the
     * device does not need keys to configure a codec. Later calls return the cached instance.
     * Placeholder sessions never send key requests.
     */
    @Nullable
    @Override
    public DrmSession<FrameworkMediaCrypto> acquirePlaceholderSession(Looper playbackLooper, int trackType) {
        if (PlayerSDK.ENABLE_DRM_PLACEHOLDER_SESSION) {
            if (!FrameworkMediaCrypto.WORKAROUND_DEVICE_NEEDS_KEYS_TO_CONFIGURE_CODEC) {
                if (placeholderSession == null) {
                    placeholderSession = getSession(playbackLooper, new DrmInitData(), false, true);
                }
            }
        }
        return placeholderSession;
    }

    @Override
    public synchronized boolean canAcquireSession(@NonNull DrmInitData schemeData) {
        // The init data qualifies if it has an entry for this UUID, or one that prepareSchemeData
        // can convert. For example, a Widevine manager accepts init data that carries only
        // PlayReady data with a key id.
        DrmInitData.SchemeData data = schemeData.get(uuid);
        if (data == null && prepareSchemeData(schemeData) == null) {
            // Init data made of a single common-PSSH entry is accepted, even though no
            // scheme-specific data exists.
            if (schemeData.schemeDataCount == 1 && schemeData.get(0).matches(C.COMMON_PSSH_UUID)) {
                Log.w(TAG, "CENC init data is present only, assume supported");
                return true;
            }
            return false;
        }
        String schemeType = schemeData.schemeType;
        // cenc or a missing scheme type is always accepted, while cbc1, cbcs and cens need API 24
        // or higher. Any other scheme type string also returns true.
        if (schemeType != null && !C.CENC_TYPE_cenc.equals(schemeType)) {
            if (C.CENC_TYPE_cbc1.equals(schemeType) || C.CENC_TYPE_cbcs.equals(schemeType) || C.CENC_TYPE_cens.equals(schemeType)) {
                return Util.SDK_INT >= 24;
            }
        }
        return true;
    }

    /**
     * Same as acquireSession, except the session is marked as prefetching. Its keys then do not
     * replace the current session in onKeyResponse, and an existing valid session is returned
     * without promoting it.
     */
    public DrmSession<FrameworkMediaCrypto> fetchLicence(Looper playbackLooper, DrmInitData schemeData) {
        return getSession(playbackLooper, schemeData,true, false);
    }

    @Override
    public DrmSession<FrameworkMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData schemeData) {
        return getSession(playbackLooper,schemeData,false, false);
    }

    @Nullable
    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData schemeData) {
        return canAcquireSession(schemeData) ? FrameworkMediaCrypto.class : null;
    }

    /**
     * Tries reuse first. If other sessions are open, it adds one without provisioning. Otherwise
     * it handles a pending release and creates the first session, which may provision. openCount
     * is not changed here; it grows only when the caller calls acquire() on the returned session.
     */
    private synchronized DrmSession<FrameworkMediaCrypto> getSession(Looper playbackLooper,
                                                                     DrmInitData schemeData,
                                                                     boolean prefetch, boolean placeholder) {

        Log.d(TAG, "Session " + (prefetch? "prefetch" : "acquire") + ", placeholder is " + placeholder);

        Assertions.checkState(this.playbackLooper == null || this.playbackLooper == playbackLooper);

        DrmSessionWrapper session = maybeReuseSession(schemeData, prefetch);
        if (session != null) {
            Log.d(TAG, "Reusing session ref count is " + session.refCount + ", session id = " + DrmUtils.bytesToString(session.drmData.sessionId));
            // A real acquire of a session that began as a prefetch clears the flag. When its keys
            // arrive, onKeyResponse then switches the current session to it.
            if (!prefetch && session.drmData.prefetching.compareAndSet(true, false)) {
                Log.d(TAG, "Setting prefetch to false for already ongoing request");
            }
            // Reuse keeps the existing DRM sessions, so a teardown scheduled by the last release
            // is cancelled.
            if (pendingRelease) {
                Log.d(TAG,"Cancel pending release");
                pendingRelease = false;
            }
            return session;
        } else {
            Log.d(TAG, "Adding session, current open count is " + openCount);
            // Added sessions are opened with provisioning disabled. A NotProvisionedException then
            // puts them in the error state instead of starting provisioning.
            if (openCount != 0) {
                // There are already sessions for other periods open, we just add a new one.
                DrmSession<FrameworkMediaCrypto> addedSession = maybeAddSession(schemeData, prefetch, placeholder);
                if (addedSession instanceof ErrorStateDrmSessionWrapper) {
                    Log.e(TAG, "Error adding session, open count is " + openCount);
                }
                return addedSession;
            } else {
                // With no open sessions, a deferred release is carried out now, before the new
                // first session opens. A placeholder skips the teardown so the sessions and keys
                // already loaded survive.
                if (pendingRelease) {
                    // Process the pending release before creating a new session
                    pendingRelease = false;
                    Log.d(TAG, "Processing pending release");
                    if (!placeholder) {
                        // placeholder sessions keep the current state
                        closeInternal();
                    }
                }
            }
        }

        // There are no open sessions -> we need to create a new session.
        if (this.playbackLooper == null) {
            this.playbackLooper = playbackLooper;
            this.mediaDrmHandler = new MediaDrmHandler(playbackLooper);
            this.postResponseHandler = new PostResponseHandler(playbackLooper);
        }
        // The request thread is rebuilt after closeInternal quit it and cleared
        // postRequestHandler.
        if (this.postRequestHandler == null) {
            this.requestHandlerThread = new HandlerThread("DrmRequestHandler");
            this.requestHandlerThread.start();
            this.postRequestHandler = new PostKeyRequestHandler(requestHandlerThread.getLooper());
        }
        DrmInitData.SchemeData data = prepareSchemeData(schemeData);
        // Placeholder sessions go ahead even when no scheme data can be prepared. Other requests
        // get an error session that is neither stored nor counted.
        if (data == null && !placeholder) {
            IllegalStateException exception = new IllegalStateException("Error finding scheme data for uuid: " + uuid);
            onError(exception);
            Log.e(TAG, "Error adding session, open count is " + openCount);
            return createDrmSession(exception);
        }
        final UUID[] arr = prepareDefaultKeyIds(schemeData);
        // The DrmData starts in STATE_OPENING. openInternal moves it to OPENED, to OPENING while
        // provisioning, or to ERROR.
        session = createDrmSession(new DrmData(data, prefetch), arr, placeholder);
        Log.d(TAG, "Created session, default key ids count is " + (arr != null ? arr.length : 0));
        // Stored before opening, so provisioning callbacks and postKeyRequest() can find the
        // session while it waits in STATE_OPENING.
        sessions.put(schemeData, session);
        openInternal(true, session);
        sessionAcquired(schemeData);
        return session;
    }

    /**
     * Returns a RenewableDrmSession when a renewal threshold is configured and the session is not
     * a placeholder. Otherwise it returns a plain wrapper.
     */
    @NonNull
    private DrmSessionWrapper createDrmSession(@NonNull DrmData drmData,
                                               @Nullable UUID[] defaultKeyIds,
                                               boolean placeholder) {
        return drmConfiguration != null
                && drmConfiguration.renewalThresholdMs != C.TIME_UNSET && !placeholder ?
                new RenewableDrmSession(drmData,defaultKeyIds) : new DrmSessionWrapper(drmData, defaultKeyIds, placeholder);
    }

    /**
     * Wraps the failure in a session that always reports STATE_ERROR.
     */
    @NonNull
    private ErrorStateDrmSessionWrapper createDrmSession(@NonNull Exception ex) {
        return new ErrorStateDrmSessionWrapper(ex);
    }

    @Override
    public void prepare() {
    }

    // Sessions are controlled via acquire/release and close()
    @Override
    public void release() {
    }

    /**
     * Called from DrmSessionWrapper.release. Reaching zero only sets pendingRelease; DRM sessions
     * close later in getSession or close. Components are notified even when openCount was already
     * zero.
     */
    private synchronized void releaseSession(DrmSession<FrameworkMediaCrypto> session) {
        if (openCount > 0) {
            openCount--;
            Log.d(TAG, "Release session, open count changed from " + (openCount+1) + " to " + openCount);
            if (openCount == 0) {
                // we should not release but just mark the session as to be released
                pendingRelease = true;
                Log.d(TAG, "Session open count is 0, setting pending release");
            }
        }
        sessionReleased(session);
    }

    /**
     * Paired with releaseSession through DrmSessionWrapper.acquire, so openCount tracks the summed
     * reference counts of all wrappers.
     */
    private synchronized void acquireSession(DrmSession<FrameworkMediaCrypto> session) {
        openCount++;
    }

    /**
     * Tears down sessions only if some are open or a release is pending. It then releases the
     * media DRM asynchronously and nulls it, which makes onKeyResponse ignore any late responses.
     */
    @Override
    public synchronized void close() {
        if ((openCount > 0) || pendingRelease) {
            openCount = 0;
            pendingRelease = false;
            closeInternal();
        }
        if(mediaDrm!=null) {
            // Release MediaDrm asynchronously
            mediaDrm.releaseAsync();
            mediaDrm = null;
        }
        sessionClosed();
    }

    private void sessionAcquired(DrmInitData d) {
        // Each component is called in its own try block, so one failing component does not stop
        // the others from being notified.
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionAcquired(d);
            } catch (Exception ex) {
                Log.w(TAG, "sessionAcquired exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    private void sessionClosed() {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionClosed();
            } catch (Exception ex) {
                Log.w(TAG, "sessionClosed exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    private void sessionReleased(DrmSession<FrameworkMediaCrypto> session) {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionReleased(session);
            } catch (Exception ex) {
                Log.w(TAG, "sessionReleased exception for " + component.getClass().getName() + ": " + ex);
            }
        }
    }

    /**
     * A component failure puts every stored session, including any still opening, in the error
     * state and records the exception as the shared error.
     */
    @Override
    public synchronized void onComponentError(@NonNull DrmLicenseManagerComponent component, @NonNull Exception exception) {
        for (DrmSessionWrapper session : sessions.values()) {
            session.setState(DrmSession.STATE_ERROR);
        }
        onError(exception);
    }

    @NonNull
    private DrmSession<FrameworkMediaCrypto> maybeAddSession(@NonNull DrmInitData schemeData, boolean prefetch, boolean placeholder) {
        DrmInitData.SchemeData schemeData1 = prepareSchemeData(schemeData);
        if (schemeData1 == null && !placeholder) {
            IllegalStateException ex = new IllegalStateException("Media does not support uuid: " + uuid);
            onError(ex);
            return createDrmSession(ex);
        }
        final UUID[] arr = prepareDefaultKeyIds(schemeData);
        DrmData drmData = new DrmData(schemeData1, prefetch);
        DrmSessionWrapper session = createDrmSession(drmData, arr, placeholder);
        sessions.put(schemeData, session);
        openInternal(false, session);
        return session;
    }

    @Nullable
    private DrmSessionWrapper maybeReuseSession(@NonNull DrmInitData schemeData, boolean prefetch) {
        // Iterate by period
        DrmSessionWrapper session = getDrmSessionWrapper(schemeData);
        // State 0 marks a wrapper whose DRM session has already been closed, so such a wrapper is
        // never reused.
        if (session != null && session.drmData.state != 0) {
            Log.d(TAG, "Reuse existing session with id " + DrmUtils.bytesToString(session.drmData.sessionId) +", state is " + session.drmData.state);

            if (prefetch) {
                Log.d(TAG, "Ignoring requested prefetch as session exists and is valid");
            } else {
                byte[] sessionIdTmp = session.drmData.sessionId;
                // Below API 23 without key rotation, only one DRM session is kept open. Reusing a
                // wrapper other than the primary closes the primary, marks its wrapper as closed
                // and makes the reused session primary and current.
                if (sessionIdTmp != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !keyRotationEnabled) {
                    if ((this.primarySessionId != null && !Arrays.equals(sessionIdTmp, this.primarySessionId))) {
                        // Close the current primary session and make this session the primary one
                        for (DrmSessionWrapper s : sessions.values()) {
                            if (Arrays.equals(s.drmData.sessionId, primarySessionId)) {
                                s.setState(0);
                                break;
                            }
                        }
                        closeDrmSession(primarySessionId, true);
                        this.primarySessionId = this.sessionId = session.drmData.sessionId;
                        // If the reused session was the secondary, it stops being tracked as one,
                        // so closeInternal does not close it twice.
                        if (Arrays.equals(this.sessionId, this.additionalSessionId)) {
                            this.additionalSessionId = null;
                        }
                        // mark session as primary
                        session.drmData.isSecondary = false;
                    }
                }
            }
            return session;
        } else {
            // Iterate by schemeData
            for (DrmSessionWrapper a : sessions.values()) {
                if (a.drmData.state == 0 ||
                        a.drmData.state == DrmSession.STATE_ERROR || a.placeholder) {
                    continue;
                }
                if (a.drmData.supports(schemeData)) {
                    Log.d(TAG, "Reuse supported session");
                    return a;
                }
            }
        }
        Log.d(TAG, "No session to reuse");
        return null;
    }

    @Nullable
    private DrmSessionWrapper getDrmSessionWrapper(@NonNull DrmInitData schemeData) {
        // First check for equal init data, then for matching scheme data
        DrmSessionWrapper session = sessions.get(schemeData);
        if (session != null) {
            Log.d(TAG, "Found existing session, equal DRM init data");
            return session;
        }
        for (Map.Entry<DrmInitData, DrmSessionWrapper> e : sessions.entrySet()) {
            DrmInitData init = e.getKey();
            if (init.hasMatchingSchemeData(schemeData)) {
                Log.d(TAG, "Found existing session, matching DRM init data");
                return e.getValue();
            }
        }

        // Try matching a session by the key ids of the init data
        for (int i = 0; i < schemeData.schemeDataCount; i++) {
            final DrmInitData.SchemeData initData = schemeData.get(i);
            if (initData.keyIds != null) {
                for (UUID uuid : initData.keyIds) {
                    // The key id is mapped to the DRM session that requested or received it. Only
                    // a live, non-placeholder wrapper holding that same session id is returned.
                    byte[] sessionId = keyMetadataStore.getSessionId(uuid);
                    if (sessionId != null) {
                        for (DrmSessionWrapper a : sessions.values()) {
                            if (a.drmData.state == 0 || a.placeholder) {
                                continue;
                            }
                            if (Arrays.equals(a.drmData.sessionId, sessionId)) {
                                Log.d(TAG, "Found existing session, matching group id");
                                return a;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void load(DrmInitData video, DrmInitData audio) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return;
        }

        // The session opened here becomes the current sessionId, and every later load reuses it.
        if (sessionId == null) {
            try {
                sessionId = openDrmSession();
            } catch (NotProvisionedException ex) {
                // Provisioning runs inline here and is followed by a second open. Any failure in
                // this path is rethrown as ProvisionException.
                try {
                    ExoMediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                    byte[] response = callback.executeProvisionRequest(uuid, request);
                    mediaDrm.provideProvisionResponse(response);
                    sessionId = openDrmSession();
                } catch (Exception ex2) {
                    throw new ProvisioningManager.ProvisionException(ex2);
                }
            }
        }
        // An offline license is requested only when an offlineId and a key store exist. Otherwise
        // a streaming license is requested.
        int type = isOfflineSupported() ? ExoMediaDrm.KEY_TYPE_OFFLINE : ExoMediaDrm.KEY_TYPE_STREAMING;
        Log.d(TAG, "License request key type: " + (type == ExoMediaDrm.KEY_TYPE_OFFLINE ? "offline" : "streaming"));

        boolean loaded = false;
        if (video != null && (this.type == null || this.type != TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with video init data");
            loaded |= load(video, type);
        }
        if (audio != null && (this.type == null || this.type == TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with audio init data");
            loaded |= load(audio, type);
        }

        // Example: a Video manager given null video and non-null audio loads nothing in the two
        // branches above, so it falls back to the audio init data here.
        if (!loaded && video == null && audio != null) {
            Log.i(TAG, "Load license with audio-only init data");
            loaded = load(audio, type);
        }
        if (loaded) {
            Log.i(TAG, "License data loaded");
        }
    }

    @Override
    public synchronized void remove() throws Exception {
        if (drmConfiguration == null || drmConfiguration.offlineId == null)
            throw new IllegalStateException("DrmConfiguration must be set and contain a non-null offline id in order to remove a license.");

        DrmKeyStorage drmKeyStorage = getFromKeyStore();
        if (drmKeyStorage == null || drmKeyStorage.keySetId == null) {
            throw new IllegalStateException("Cannot find the key for offlineId " + drmConfiguration.offlineId + " in the KeyStore");
        }

        ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(drmKeyStorage.keySetId, null, ExoMediaDrm.KEY_TYPE_RELEASE, optionalKeyRequestParameters);
        byte[] response = callback.executeKeyRequest(uuid, keyRequest);
        //Acknowledge the response. If it fails, don't remove the offlineId/keySetId, to give it a chance to retry
        byte[] result = mediaDrm.provideKeyResponse(drmKeyStorage.keySetId, response);
        if (result.length == 0) {
            keyMetadataStore.removeKeys(drmKeyStorage.keySetId);
            PlayerSDK.DEFAULT_KEY_STORE.delete(drmConfiguration.offlineId);
        }
    }

    /**
     * Builds the key store entry. When the callback reports a server date, the entry gets the
     * server-to-local offset and an expiry time; otherwise it has no timing info. Example: server
     * time 1,000,000 ms, local time 1,000,500 ms and 3600 s remaining give offset 500 and expiry
     * 4,600,000.
     */
    private DrmKeyStorage getKeyStorage(byte[] keySetId) {
        if (callback instanceof LicenseServerTimeProvider) {
            LicenseServerTimeProvider provider = (LicenseServerTimeProvider) callback;
            long serverTimeMs = provider.getServerDateForLastRequest();
            if (serverTimeMs > 0) {
                long locTimeMs = System.currentTimeMillis();
                long elapsedRealTimeMs = SystemClock.elapsedRealtime();
                long serverToLocalOffset = locTimeMs - serverTimeMs;
                Log.i(TAG, "serverToLocalOffset: " + serverToLocalOffset);

                // Key status comes from the manager's current sessionId, which load and
                // onKeyResponse have just fed the license into.
                Map<String, String> values = queryKeyStatus();
                String durationRemainingStr = values.get("LicenseDurationRemaining");
                if (durationRemainingStr != null) {
                    try {
                        long duration = Long.parseLong(durationRemainingStr);
                        duration = maybeUpdateLicenseDurationRemaining(duration, values);

                        // make also sure that we do not overflow or ServerTime + Duration!
                        long licenseExpiryDate;
                        // A duration at or above the guard value gives Long.MAX_VALUE. This
                        // includes the Long.MAX_VALUE set below for unlimited offline licenses.
                        if (duration < Long.MAX_VALUE / 1000 + serverTimeMs) {
                            licenseExpiryDate = serverTimeMs + duration * 1000;
                        } else {
                            licenseExpiryDate = Long.MAX_VALUE;
                        }

                        return new DrmKeyStorage(keySetId, serverToLocalOffset, licenseExpiryDate, locTimeMs, elapsedRealTimeMs, (byte) 0x0);
                    } catch (NumberFormatException ex) {
                        Log.w(TAG, "Could not parse LicenseDurationRemaining, " + ex);
                    }
                }
            } else {
                Log.i(TAG, "Can't save key timing info, server date: " + serverTimeMs);
            }
        }
        // Used when the callback gives no server date, the server date is not positive,
        // LicenseDurationRemaining is missing, or parsing fails.
        return DrmKeyStorage.createWithoutTimingInfo(keySetId);
    }

    /**
     * A remaining duration of exactly 0 on an offline license that still reports PlayAllowed
     * "true" is treated as unlimited (Long.MAX_VALUE). Any other value, C.TIME_UNSET included, is
     * returned unchanged.
     */
    private long maybeUpdateLicenseDurationRemaining(long duration, @NonNull Map<String, String> values) {
        if (duration == 0) {
            String licenseType = values.get("LicenseType");
            if ("Offline".equals(licenseType)) {
                String playAllowed = values.get("PlayAllowed");
                if (playAllowed != null) {
                    if (Boolean.parseBoolean(playAllowed)) {
                        duration = Long.MAX_VALUE;
                        Log.w(TAG, "Updated license duration remaining to " + duration);
                    }
                }
            }
        }
        return duration;
    }

    /**
     * Runs one license exchange synchronously on the current sessionId and stores the result when
     * offline storage applies. It returns false only when there is no callback or no usable scheme
     * data. Request errors propagate, and a failed store still returns true.
     */
    private boolean load(DrmInitData schemeData, int type) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return false;
        }
        DrmInitData.SchemeData schemeData1 = prepareSchemeData(schemeData);
        if (schemeData1 == null) {
            Log.e(TAG, "Unable to store offline key: no init data found!");
            return false;
        }
        final UUID[] groupId = prepareDefaultKeyIds(schemeData);
        List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
        schemeDatas.add(schemeData1);

        ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(sessionId, schemeDatas,type,optionalKeyRequestParameters);
        // Key metadata follows the same order as the asynchronous path: session created with keys,
        // key request sent, then key response.
        if (groupId != null) {
            keyMetadataStore.onSessionCreatedWithKeys(sessionId, groupId);
        }
        byte[] offlineLicenseKeySetId = callback.executeKeyRequest(uuid, keyRequest);
        if (groupId != null) {
            keyMetadataStore.onKeyRequestWithKeys(sessionId, groupId);
        }
        offlineLicenseKeySetId = mediaDrm.provideKeyResponse(sessionId, offlineLicenseKeySetId);
        playerController.getPlayerListeners().fireLicenseKeysLoaded();
        // Without CDM key-status events, the keys the callback reports for the last request are
        // recorded as the response. When the callback gives no such list, the response is recorded
        // without key info.
        if (!CDM_KEY_STATUS_ENABLED) {
            if (callback instanceof ExtendedMediaDrmCallback) {
                List<UUID> supportedIds = ((ExtendedMediaDrmCallback) callback).getSupportedKeyIdsForLastRequest();
                keyMetadataStore.onKeyResponseWithKeys(sessionId, supportedIds);
            } else {
                keyMetadataStore.onKeyResponseWithNoInfo(sessionId);
            }
        }

        if (!storeOfflineKey(offlineLicenseKeySetId)) {
            Log.e(TAG, "Failed to store license");
        }
        return true;
    }

    @Nullable
    private UUID[] prepareDefaultKeyIds(@NonNull DrmInitData data) {
        // We support the session to match by any of the keys which is why we simply take the first
        UUID[] tmpKeyIds;
        for(int i=0;i<data.schemeDataCount;i++) {
            tmpKeyIds = data.get(i).keyIds;
            if (tmpKeyIds != null) {
                return tmpKeyIds;
            }
        }
        return null;
    }

    @Nullable
    private DrmInitData.SchemeData prepareSchemeData(DrmInitData drmInitData) {
        DrmInitData.SchemeData schemeData = drmInitData.get(uuid);
        if (schemeData == null && uuid.equals(SdkConsts.WIDEVINE_UUID)) {
            Log.d(TAG, "Scheme init data is null");
            DrmInitData.SchemeData playreadySchemeData = drmInitData.get(SdkConsts.PLAYREADY_UUID);
            if (playreadySchemeData != null && playreadySchemeData.data != null) {
                // The PSSH payload is used when it parses; otherwise the raw data is taken as the
                // scheme-specific data.
                byte[] data = PsshAtomUtil.parseSchemeSpecificData(playreadySchemeData.data, SdkConsts.PLAYREADY_UUID);
                if (data == null) {
                    data = playreadySchemeData.data;
                }
                UUID kid = DrmUtils.getKIDFromPlayreadySchemeData(data);
                Log.i(TAG, "Using PlayReady data to generate Widevine Header for key id: " + kid);
                if (kid != null) {
                    byte[] headerData;
                    // With DRMtoday, the generated header uses the key id bytes as content id
                    // together with the merchant. Otherwise the content id is empty and the
                    // strings are empty.
                    if (drmTodayConfiguration != null) {
                        byte[] contentId = DrmUtils.getBytes(kid);
                        headerData = DrmUtils.generateWidvineCencHeader(kid, contentId, drmTodayConfiguration.merchant, "default");
                    } else {
                        headerData = DrmUtils.generateWidvineCencHeader(kid, new byte[0], "", "");
                    }
                    byte[] psshData = PsshAtomUtil.buildPsshAtom(SdkConsts.WIDEVINE_UUID, headerData);
                    schemeData = new DrmInitData.SchemeData(uuid, playreadySchemeData.mimeType, psshData);
                }
            }
        } else if (schemeData == null && uuid.equals(SdkConsts.PLAYREADY_UUID)) {
            DrmInitData.SchemeData widevineSchemeData = drmInitData.get(SdkConsts.WIDEVINE_UUID);
            if (widevineSchemeData != null && widevineSchemeData.data != null) {
                Log.i(TAG, "Using Widevine data to generate Playready header");
                byte[] data = PsshAtomUtil.parseSchemeSpecificData(widevineSchemeData.data, SdkConsts.WIDEVINE_UUID);
                if (data == null) {
                    data = widevineSchemeData.data;
                }
                // The license URL from the configuration is passed to the header generator. A null
                // header leaves schemeData null, so the method returns null.
                byte[] headerData = DrmUtils.generatePlayreadyHeader(data, drmConfiguration.url);
                if (headerData == null) {
                    Log.w(TAG, "Unable to create Playready header from Widevine data!");
                } else {
                    byte[] psshData = PsshAtomUtil.buildPsshAtom(SdkConsts.PLAYREADY_UUID, headerData);
                    schemeData = new DrmInitData.SchemeData(uuid, widevineSchemeData.mimeType, psshData);
                }
            }
        } else if (schemeData == null && uuid.equals(SdkConsts.WISEPLAY_UUID)) {
            DrmInitData.SchemeData widevineSchemeData = drmInitData.get(SdkConsts.WIDEVINE_UUID);
            // Unlike the PlayReady branch, this path does not check widevineSchemeData.data for
            // null before parsing.
            if (widevineSchemeData != null) {
                Log.i(TAG, "Using Widevine data to generate Wiseplay header");
                byte[] data = PsshAtomUtil.parseSchemeSpecificData(widevineSchemeData.data, SdkConsts.WIDEVINE_UUID);
                if (data == null) {
                    data = widevineSchemeData.data;
                }
                byte[] headerData = DrmUtils.generateWiseplayHeader(data, drmConfiguration.url);
                if (headerData == null) {
                    Log.w(TAG, "Unable to create Wiseplay header from Widevine data!");
                } else {
                    byte[] psshData = PsshAtomUtil.buildPsshAtom(SdkConsts.WISEPLAY_UUID, headerData);
                    schemeData = new DrmInitData.SchemeData(uuid, widevineSchemeData.mimeType, psshData);
                }
            }
        }

        if (schemeData == null) {
            Log.d(TAG, "Unable to prepare scheme init data as it is null");
            return null;
        } else if (schemeData.data == null) {
            // Scheme data that has key ids but no payload gets a Widevine PSSH generated from the
            // first key id. This happens whatever this manager's UUID is, and the mime type
            // becomes video/mp4.
            UUID kid = schemeData.keyIds != null && schemeData.keyIds.length > 0 ? schemeData.keyIds[0] : null;
            if (kid != null) {
                Log.i(TAG, "Generating Widevine Header for KID: " + schemeData.keyIds[0]);
                byte[] headerData;
                if (drmTodayConfiguration != null) {
                    headerData = DrmUtils.generateWidvineCencHeader(schemeData.keyIds[0], DrmUtils.getBytes(schemeData.keyIds[0]), drmTodayConfiguration.merchant, "default");
                } else {
                    headerData = DrmUtils.generateWidvineCencHeader(schemeData.keyIds[0], new byte[0], "", "");
                }
                byte[] psshData = PsshAtomUtil.buildPsshAtom(SdkConsts.WIDEVINE_UUID, headerData);
                schemeData = new
                        DrmInitData.SchemeData(uuid, null, MimeTypes.VIDEO_MP4, psshData, schemeData.keyIds);
            }
            if (schemeData.data == null) {
                Log.d(TAG, "Unable to prepare scheme init data as its data is null");
                return null;
            }
        }

        byte[] data = schemeData.data;
        if (Util.SDK_INT < 21 && SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            // Prior to L the Widevine CDM required data to be extracted from the PSSH atom.
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(data, SdkConsts.WIDEVINE_UUID);
            if (psshData != null) {
                data = psshData;
                schemeData = new DrmInitData.SchemeData(uuid, schemeData.mimeType, data);
            }
        }
        if (SdkConsts.PLAYREADY_UUID.equals(uuid)
                && Build.MANUFACTURER.equals("Amazon")
                && Build.MODEL.startsWith("AFT")) {
            // Amazon devices require PlayReady data to be extracted from the PSSH atom.
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(data, SdkConsts.PLAYREADY_UUID);
            if (psshData != null) {
                data = psshData;
                schemeData = new DrmInitData.SchemeData(uuid, schemeData.mimeType, data);
            }
        }
        // The key id is extracted from the Widevine header only for logging. A failure here is
        // logged and does not change the returned data.
        if (SdkConsts.WIDEVINE_UUID.equals(uuid) && schemeData.data != null) {
            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.WIDEVINE_UUID);
            if (psshData == null) {
                psshData = schemeData.data;
            }

            try {
                UUID kid = DrmUtils.getKIDFromWidevineHeader(psshData);
                if (kid == null) {
                    Log.w(TAG, "Unable to extract KID from Widevine header!");
                } else {
                    Log.i(TAG, "Widevine KID: " + kid.toString());
                }
            } catch (Exception ex) {
                Log.w(TAG, "Unable to read Widevine KID: " + ex.getMessage());
            }
        }
        return schemeData;
    }

    /**
     * Opens a DRM session for the wrapper, creates its media crypto and sends its key request. It
     * opens an extra session next to the primary when key rotation, prefetch or renewal applies;
     * otherwise it replaces the primary. Failures set the wrapper to error, or to opening while
     * provisioning runs.
     */
    private void openInternal(boolean allowProvisioning, @NonNull DrmSessionWrapper session) {
        Log.d(TAG, "Opening session, allow provisioning is " + allowProvisioning);
        try {
            Log.d(TAG, "Primary session id is " + (primarySessionId != null ? DrmUtils.bytesToString(primarySessionId) : " not yet created"));
            byte[] sessionId;
            if (primarySessionId != null && (keyRotationEnabled || session.drmData.prefetching.get() || drmConfiguration.renewalEnabled())) {
                // Multiple sessions are only opened with key-rotation, prefetching or renewal
                sessionId = openDrmSession();
                session.drmData.isSecondary = true;
            } else {
                // The old primary wrapper is marked closed before its DRM session is closed, so
                // maybeReuseSession will not hand it out again.
                if (primarySessionId != null) {
                    Log.d(TAG, "Closing primary session as not using key rotation");
                    for (DrmSessionWrapper s : sessions.values()) {
                        if (Arrays.equals(s.drmData.sessionId, primarySessionId)) {
                            s.setState(0);
                            break;
                        }
                    }
                    closeDrmSession(primarySessionId, true);
                }
                sessionId = openDrmSession();
                primarySessionId = sessionId;
                this.sessionId = sessionId; // there is no secondary session
            }
            session.drmData.sessionId = sessionId;
            // The decoder uses this crypto object through getMediaCrypto, so it is bound to the
            // wrapper's own session id.
            session.mediaCrypto = mediaDrm.createMediaCrypto(sessionId);
            session.setState(DrmSession.STATE_OPENED);
            if (session.drmData.sessionId != null && session.defaultKeyIds != null) {
                keyMetadataStore.onSessionCreatedWithKeys(session.drmData.sessionId, session.defaultKeyIds);
            }
            // disableRestoringOfflineKey is set only on renewal sessions. It forces a new license
            // request instead of restoring the stored one.
            postKeyRequest(session, optionalKeyRequestParameters, session.disableRestoringOfflineKey);
        } catch (NotProvisionedException ex) {
            // Only the first session (allowProvisioning true) starts asynchronous provisioning.
            // When provisioning succeeds, postKeyRequest() calls openInternal again for wrappers
            // that are still opening and have no session id.
            if (allowProvisioning) {
                session.setState(DrmSession.STATE_OPENING);
                postProvisionRequest();
            } else {
                session.setState(DrmSession.STATE_ERROR);
                onError(ex);
            }
        } catch (Exception ex) {
            session.setState(DrmSession.STATE_ERROR);
            onError(ex);
        }
    }

    /**
     * A NotProvisionedException is rethrown unchanged so callers can start provisioning. Any other
     * failure is wrapped in BranovexMediaDrmException with code 0.
     */
    private byte[] openDrmSession() throws NotProvisionedException, BranovexMediaDrm.BranovexMediaDrmException {
        openSessionCounter++;
        byte[] sessionId;
        try {
            sessionId = mediaDrm.openSession();
        } catch (Exception ex) {
            if (ex instanceof NotProvisionedException) {
                throw (NotProvisionedException) ex;
            }
            throw new BranovexMediaDrm.BranovexMediaDrmException(0, ex);
        }
        Log.d(TAG, "Opened DRM session " + DrmUtils.bytesToString(sessionId) + " Open sessions: " + openSessionCounter);
        return sessionId;
    }

    /**
     * Closes one DRM session, either synchronously or asynchronously. If it backed the cached
     * placeholder session, the cache is cleared so the next placeholder request opens a fresh
     * session.
     */
    private void closeDrmSession(byte[] sessionId, boolean sync) {
        openSessionCounter--;
        // set placeholder session to null to prevent dead keys
        if (placeholderSession instanceof DrmSessionWrapper
                && Arrays.equals(sessionId, ((DrmSessionWrapper) placeholderSession).drmData.sessionId)) {
            Log.d(TAG, "Release placeholder session");
            placeholderSession = null;
        }
        if (sync) {
            mediaDrm.closeSessionSync(sessionId);
            Log.d(TAG, "Closed (sync) DRM session " + DrmUtils.bytesToString(sessionId) + " Open sessions: " + openSessionCounter);
        } else {
            mediaDrm.closeSession(sessionId);
            Log.d(TAG, "Closing (Async) DRM session " + DrmUtils.bytesToString(sessionId) + " Open sessions: " + openSessionCounter);
        }
    }

    /**
     * Clears pending handler messages and quits the request thread first, so no queued request or
     * response touches sessions being closed. It then closes the other sessions, clears the key
     * metadata and the session map, and closes the secondary and primary sessions last. The
     * playback-thread handlers are kept because the looper stays bound.
     */
    private void closeInternal() {
        Log.d(TAG, "Close DRM session manager");
        // Stop the Handler *immediately* so nothing else
        // is processed
        if (mediaDrmHandler !=null) {
            mediaDrmHandler.removeCallbacksAndMessages(null);
        }
        if (postResponseHandler != null) {
            postResponseHandler.removeCallbacksAndMessages(null);
        }
        if (postRequestHandler != null) {
            postRequestHandler.removeCallbacksAndMessages(null);
            postRequestHandler = null;
        }
        if (requestHandlerThread != null) {
            requestHandlerThread.quit();
            requestHandlerThread = null;
        }

        // first close all sessions other than the secondary and primary ones
        for (Map.Entry<DrmInitData, DrmSessionWrapper> e : sessions.entrySet()) {
            DrmData drmData = e.getValue().drmData;
            byte[] sessionId = drmData.sessionId;
            // Reference comparison is enough here, because the primary and secondary id fields
            // hold the same array objects that are stored in the wrappers.
            if (sessionId != null && sessionId != this.additionalSessionId &&
                    sessionId != primarySessionId) {
                // Closed wrappers have no DRM session left to close.
                if (drmData.state != 0) {
                    Log.d(TAG, "Closing additional session " + DrmUtils.bytesToString(sessionId));
                    closeDrmSession(sessionId, false);
                }
            }
        }
        keyMetadataStore.clear();
        sessions.clear();
        lastException = null;

        if (additionalSessionId != null) {
            Log.d(TAG, "Closing secondary session " + DrmUtils.bytesToString(additionalSessionId));
            closeDrmSession(additionalSessionId, false);
            additionalSessionId = null;
        }
        if (primarySessionId != null) {
            Log.d(TAG, "Closing Primary session " + DrmUtils.bytesToString(primarySessionId));
            closeDrmSession(primarySessionId, false);
            primarySessionId = null;
        }

        // Only an ExtendedMediaDrmCallback has state to reset, such as the key ids recorded for
        // its last request.
        if (callback != null) {
            if (callback instanceof ExtendedMediaDrmCallback) {
                ((ExtendedMediaDrmCallback) callback).reset();
            }
        }
        restoredOfflineId = null;
    }

    /**
     * Runs provisioning through ProvisioningManager. The result, either an Exception or the
     * response object, is posted to the playback thread as MSG_PROVISION and is dropped if that
     * thread has died.
     */
    private void postProvisionRequest() {
        ProvisioningManager.sendProvisionRequest(uuid, mediaDrm, callback, new ProvisioningManager.ProvisionedCallback() {
            @Override
            public void onError(ProvisioningManager.ProvisionException ex) {
                if (playbackLooper.getThread().isAlive()) {
                    postResponseHandler.obtainMessage(MSG_PROVISION, ex).sendToTarget();
                }
            }

            @Override
            public void onSuccess(Object response) {
                if (playbackLooper.getThread().isAlive()) {
                    postResponseHandler.obtainMessage(MSG_PROVISION, response).sendToTarget();
                }
            }
        });
    }

    /**
     * A null response goes straight to key requests without providing anything to the media DRM.
     * An Exception is handled as a provisioning error. Any other object is treated as byte[] and
     * passed to the media DRM before key requests are resent.
     */
    private void onProvisionResponse(Object response) {
        if (response == null) {
            postKeyRequest();
        } else if (response instanceof Exception) {
            onProvisionError((Exception) response);
        } else {
            try {
                mediaDrm.provideProvisionResponse((byte[]) response);
                postKeyRequest();
            } catch (DeniedByServerException ex) {
                onProvisionError(new ProvisioningManager.ProvisionException(ex));
            }
        }
    }

    /**
     * Only sessions still waiting in STATE_OPENING fail here. Sessions that already have keys keep
     * their state.
     */
    private void onProvisionError(Exception e) {
        onError(e);
        for (DrmSessionWrapper session : sessions.values()) {
            if (session.drmData.state == DrmSession.STATE_OPENING) {
                session.setState(DrmSession.STATE_ERROR);
            }
        }
    }

    /**
     * Message codes for the two handlers. MSG_KEYS keeps the same code when a response travels
     * from the request thread to the playback thread.
     */
    private static final int MSG_KEYS = 1;
    private static final int MSG_PROVISION = 0;
    private static final int MSG_CLOSE_STALE_SESSION = 2;

    @SuppressLint("HandlerLeak")
    private class PostKeyRequestHandler extends Handler {
        public PostKeyRequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaDrmCallback loader = callback;
            if (loader == null) {
                return;
            }
            RequestWrapper wrapper = (RequestWrapper) msg.obj;
            Object response;
            try {
                switch (msg.what) {
                    case MSG_KEYS:
                        response = loader.executeKeyRequest(uuid, wrapper.keyRequest);
                        retryCounter.reset();
                        break;
                    default:
                        // Only MSG_KEYS is expected. Any other code throws, and the exception is
                        // caught below like a failed request.
                        throw new RuntimeException();
                }
            } catch (Exception ex) {
                response = ex;

                // Listeners are told about every failed attempt, including ones that will be
                // retried, with the current attempt number and the maximum.
                playerController.getPlayerListeners().fireLicenseLoadError(retryCounter.getCurrentAttempt(), retryCounter.maxAttempts, DownloadException.create(ex));
                // Should the error be retried?
                if (attemptRetry(ex)) {
                    long nextAttemptMillis = retryCounter.attempt();
                    // -1 means the retry budget is used up, so the exception is forwarded as the
                    // final response. A retry re-posts the same wrapper after the delay.
                    if (nextAttemptMillis != -1L) {
                        Log.d(TAG, "Next attempt in " + nextAttemptMillis + " ms");
                        sendMessageDelayed(obtainMessage(MSG_KEYS, wrapper), nextAttemptMillis);
                        return;
                    }
                }
            }
            // A dead playback thread means nobody is left to apply the response, so it is dropped.
            if (playbackLooper.getThread().isAlive()) {
                wrapper.responseData = response;
                if (callback instanceof ExtendedMediaDrmCallback) {
                    // Read on this thread right after the request, so "last request" refers to
                    // this wrapper's request.
                    wrapper.drmSessionWrapper.drmData.supportedKids = ((ExtendedMediaDrmCallback) callback).getSupportedKeyIdsForLastRequest();
                }
                postResponseHandler.obtainMessage(msg.what, wrapper).sendToTarget();
            }
        }

        /**
         * A DRMtoday error code listed in the retry configuration, or an exception type it
         * accepts, makes the failure retryable.
         */
        private boolean attemptRetry(@NonNull Exception e) {
            DrmTodayException todayException = Validate.instanceOf(e, DrmTodayException.class);
            if (todayException != null) {
                if (retryConfiguration.retryCode(todayException.getErrorCode())) {
                    Log.d(TAG, "Retry matched by error code");
                    return true;
                }
            }
            if (retryConfiguration.retryException(e)) {
                Log.d(TAG, "Retry matched by Exception");
                return true;
            }
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    private class PostResponseHandler extends Handler {
        public PostResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROVISION:
                    onProvisionResponse(msg.obj);
                    break;
                case MSG_KEYS:
                    onKeyResponse((RequestWrapper) msg.obj);
                    break;
                case MSG_CLOSE_STALE_SESSION:
                    DrmData drmData = (DrmData) msg.obj;
                    // Only secondary sessions are closed this way, synchronously. Nothing happens
                    // if the media DRM has already been released.
                    if (mediaDrm != null && drmData.sessionId != null && drmData.isSecondary) {
                        Log.d(TAG, "Closing stale DRM session");
                        closeDrmSession(drmData.sessionId, true);
                    }
                    break;
            }
        }
    }

    /**
     * Event code that MediaDrmEventListener forwards to MediaDrmHandler for provisioning.
     */
    private static final int EVENT_PROVISION_REQUIRED = 1;

    @SuppressLint("HandlerLeak")
    private class MediaDrmHandler extends Handler {
        public MediaDrmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // This also covers the time while a release is pending. Events for sessions about to
            // be torn down are then dropped.
            if (openCount == 0) {
                // ignore events while no session is open
                return;
            }
            switch (msg.what) {
                case EVENT_PROVISION_REQUIRED:
                    postProvisionRequest();
                    break;
                case ExoMediaDrm.EVENT_KEY_REQUIRED:
                    // Resend the key request, unless renewal is not allowed on WisePlay
                    if (SdkConsts.WISEPLAY_UUID.equals(uuid)) {
                        String allowed = queryKeyStatus().get("RenewAllowed");
                        if ("False".equals(allowed)) {
                            // don't renew
                            return;
                        }
                    }
                    // Resends key requests for every session that is opening or already has keys,
                    // as the no-argument postKeyRequest does.
                    postKeyRequest();
                    break;
                case ExoMediaDrm.EVENT_KEY_EXPIRED:
                    onError(new KeysExpiredException());
                    break;
            }
        }
    }

    /**
     * Placeholders never request keys. The offline license is restored first unless skipOffline is
     * set. Otherwise the key request is built on the calling thread and posted to the request
     * thread, and the default key ids are marked as requested.
     */
    private void postKeyRequest(DrmSessionWrapper drmSessionWrapper, HashMap<String,String> optionalParameters, boolean skipOffline) {
        if (drmSessionWrapper.isPlaceholder()) {
            return;
        }
        // Check offline support
        try {
            if (skipOffline || !maybeRestoreOfflineKey(drmSessionWrapper)) {
                // The key type is decided again for each request, so a configuration changed by
                // updateConfig affects the next request.
                int type = isOfflineSupported() ? ExoMediaDrm.KEY_TYPE_OFFLINE : ExoMediaDrm.KEY_TYPE_STREAMING;
                final RequestWrapper wrapper = RequestWrapper.createKeyRequest(mediaDrm,drmSessionWrapper,type,optionalParameters);
                postRequestHandler.obtainMessage(MSG_KEYS, wrapper).sendToTarget();
                if (drmSessionWrapper.defaultKeyIds != null && drmSessionWrapper.drmData.sessionId != null) {
                    keyMetadataStore.onKeyRequestWithKeys(drmSessionWrapper.drmData.sessionId, drmSessionWrapper.defaultKeyIds);
                }
            }
        } catch (NotProvisionedException ex) {
            // Only building the key request can throw this. The wrapper then goes back to
            // STATE_OPENING and provisioning starts.
            onKeysError(ex, drmSessionWrapper);
        }
    }

    /**
     * Called after provisioning and on EVENT_KEY_REQUIRED. It re-requests keys for sessions that
     * are opening or already have keys, and reopens those without a session id. Sessions in
     * STATE_OPENED still wait for a response in flight and are skipped, as are error sessions.
     */
    private void postKeyRequest() {
        // Loop through all sessions that are waiting for keys
        for (DrmSessionWrapper session : sessions.values()) {
            int state = session.drmData.state;
            if (state == DrmSession.STATE_OPENING) {
                if (session.drmData.sessionId != null) {
                    postKeyRequest(session, optionalKeyRequestParameters, session.disableRestoringOfflineKey);
                } else {
                    openInternal(false, session);
                }
            } else if (state == DrmSession.STATE_OPENED_WITH_KEYS) {
                Log.i(TAG, "Requesting license after license renewal");
                // Clear any pre rotation KIDs as we are making a new request
                if (session.drmData.supportedKids != null) {
                    Log.d(TAG, "Clear supported KIDs for existing session");
                    session.drmData.supportedKids.clear();
                }
                if (session.drmData.sessionId != null) {
                    postKeyRequest(session, optionalKeyRequestParameters, session.disableRestoringOfflineKey);
                } else {
                    openInternal(false, session);
                }
            }
        }

    }

    /**
     * Returns true when the wrapper ends up with keys without a network request. This happens when
     * the offline license for this offlineId was already restored, or when restoreKeys succeeds
     * with the stored keySetId. Any failure returns false so the caller sends a normal key
     * request.
     */
    private boolean maybeRestoreOfflineKey(DrmSessionWrapper sessionWrapper) {
        if (isOfflineSupported()) {
            // Keys for this offlineId are already loaded in an earlier session. A secondary DRM
            // session opened for this wrapper is therefore closed instead of getting a second
            // restore.
            if (restoredOfflineId != null && restoredOfflineId.equals(drmConfiguration.offlineId)) {
                // we already restored the keys for a key rotation
                sessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                // a secondary session is closed after restoring keys
                if (sessionWrapper.drmData.isSecondary) {
                    closeDrmSession(sessionWrapper.drmData.sessionId, false);
                }
                return true;
            }
            // Not null here, because isOfflineSupported already checked getKeyStore().
            KeyStore keyStore = getKeyStore();
            DrmKeyStorage drmKeyStorage = keyStore.get(drmConfiguration.offlineId);
            if (drmKeyStorage == null) {
                return false;
            }
            byte[] sessionId = sessionWrapper.drmData.sessionId;
            if (sessionId == null) {
                return false;
            }
            boolean keysRestored;
            try {
                playerController.updateHdcpLevel(getHdcpLevel());
                mediaDrm.restoreKeys(sessionId, drmKeyStorage.keySetId);
                keysRestored = true;
                sessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                keyMetadataStore.onKeyRestored(sessionId, drmKeyStorage.keySetId);
                restoredOfflineId = drmConfiguration.offlineId;
                Log.d(TAG, "Restored keys for " + drmConfiguration.offlineId);
                // Status is read from the manager's current session and is used only for logging.
                Map<String, String> values = queryKeyStatus();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    Log.i(TAG, "License Key Status for restored Offline License: " + entry.getKey() + " -> " + entry.getValue());
                }
                playerController.getPlayerListeners().fireLicenseKeysLoaded();
            } catch (Exception ex) {
                Log.e(TAG, "Error while restoring Keys. Trying to send a new key request!", ex);
                keysRestored = false;
            }
            return keysRestored;
        }
        return false;
    }

    /**
     * True only with a configuration, a non-empty offlineId and a key store.
     */
    private boolean isOfflineSupported() {
        return drmConfiguration != null && drmConfiguration.offlineId != null &&
                !drmConfiguration.offlineId.isEmpty() && getKeyStore() != null;
    }


    /**
     * Applies a key response on the playback thread. It stores the license offline if configured,
     * marks the wrapper as having keys, updates the secondary and current session ids, and records
     * key statuses when CDM events are off. An exception in the response or while applying it goes
     * to onKeysError.
     */
    private void onKeyResponse(RequestWrapper wrapper) {
        if (mediaDrm == null) {
            // We ignore if we are shutdown
            return;
        }
        if (wrapper.responseData instanceof Exception) {
            onKeysError((Exception)wrapper.responseData, wrapper.drmSessionWrapper);
            return;
        }
        try {
            Log.d(TAG, "Received Key-Response for session " + DrmUtils.bytesToString(wrapper.drmSessionWrapper.drmData.sessionId));
            playerController.updateHdcpLevel(getHdcpLevel());
            byte[] result = mediaDrm.provideKeyResponse(wrapper.drmSessionWrapper.drmData.sessionId, (byte[]) wrapper.responseData);
            if (isOfflineSupported()) {
                Log.i(TAG, "Offline storage requested. Trying to store license.");

                boolean isStored = storeOfflineKey(result);
                if (!isStored) {
                    Log.e(TAG, "Failed to store license");
                }
            }
            wrapper.drmSessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);

            if (wrapper.drmSessionWrapper.drmData.isSecondary) {
                // Clearing the flag marks the first response of a prefetch. Such a session becomes
                // the tracked secondary, but the previous secondary stays open and the current
                // session is not switched.
                boolean firstKey = wrapper.drmSessionWrapper.drmData.prefetching.getAndSet(false);
                // Example: secondary A is current and renewal secondary B gets keys. A's wrapper
                // is marked closed, A's DRM session closes asynchronously, and B becomes both
                // secondary and current.
                if (!firstKey && this.additionalSessionId != null) {
                    // release old session but only if we are not at a prefetch
                    for (DrmSessionWrapper s : sessions.values()) {
                        if (Arrays.equals(s.drmData.sessionId, this.additionalSessionId)) {
                            s.setState(0);
                            closeDrmSession(this.additionalSessionId, false);
                            break;
                        }
                    }
                }
                this.additionalSessionId = wrapper.drmSessionWrapper.drmData.sessionId;
                if (!firstKey) {
                    // do not switch to a prefetch session
                    this.sessionId = this.additionalSessionId;
                }
            }
            for (Map.Entry<String, String> entry : queryKeyStatus().entrySet()) {
                Log.i(TAG, "License Key Status: " + entry.getKey() + " -> " + entry.getValue());
            }
            playerController.getPlayerListeners().fireLicenseKeysLoaded();
            // Without CDM key-status events, the response is the only source of key statuses. It
            // uses the ids reported by the callback when available.
            if (!CDM_KEY_STATUS_ENABLED && wrapper.drmSessionWrapper.drmData.sessionId != null) {
                if (callback instanceof ExtendedMediaDrmCallback) {
                    keyMetadataStore.onKeyResponseWithKeys(wrapper.drmSessionWrapper.drmData.sessionId, wrapper.drmSessionWrapper.drmData.supportedKids);
                } else {
                    keyMetadataStore.onKeyResponseWithNoInfo(wrapper.drmSessionWrapper.drmData.sessionId);
                }
            }
        } catch (Exception ex) {
            onKeysError(ex, wrapper.drmSessionWrapper);
        }
    }

    /**
     * Returns false when there is no keySetId, no offline support, or a Widevine license whose
     * PersistAllowed is present but not "true" in any case. A missing PersistAllowed counts as
     * allowed.
     */
    private boolean storeOfflineKey(byte[] drmKeySetId) {
        if (drmKeySetId == null) {
            Log.e(TAG, "Unable to store offline key: no keySetID");
            return false;
        }
        if (!isOfflineSupported()) {
            String offlineId =  (drmConfiguration != null && drmConfiguration.offlineId != null) ? drmConfiguration.offlineId : "<not-specified>";
            Log.e(TAG, "Unable to store offline key: no offline storage supported! Offline ID: " + offlineId + " KeyStore: " + (getKeyStore() != null ? "yes" : "no"));
            return false;
        }

        // Here we need to check if offline key storage is supported by the CDM
        boolean widevineStorageAllowed = true;
        if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            Map<String, String> values = mediaDrm.queryKeyStatus(sessionId);
            String widevinePersistAllowed = values.get("PersistAllowed");
            if (widevinePersistAllowed != null && !widevinePersistAllowed.equalsIgnoreCase("True")) {
                widevineStorageAllowed = false;
            }
        }
        if (!widevineStorageAllowed) {
            Log.e(TAG, "Unable to store offline key: Widevine license does not permit storage!");
            return false;
        }

        addToKeyStore(getKeyStorage(drmKeySetId));
        Map<String, String> values = queryKeyStatus();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Log.i(TAG, "License Key Status for stored License: " + entry.getKey() + " -> " + entry.getValue());
        }
        return true;
    }

    /**
     * All managers share the SDK-wide default key store.
     */
    private KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }

    private void addToKeyStore (DrmKeyStorage storage) {
        Log.d(TAG, "Storing key set ID for " + drmConfiguration.offlineId);
        getKeyStore().add(drmConfiguration.offlineId, storage);
    }

    private DrmKeyStorage getFromKeyStore() {
        return getKeyStore().get(drmConfiguration.offlineId);
    }

    /**
     * NotProvisionedException sends the wrapper back to STATE_OPENING and starts provisioning.
     * After provisioning, postKeyRequest() resends its request. Any other error sets STATE_ERROR
     * and records the exception.
     */
    private void onKeysError(Exception ex, DrmSessionWrapper drmSessionWrapper) {
        if (ex instanceof NotProvisionedException) {
            drmSessionWrapper.setState(DrmSession.STATE_OPENING);
            postProvisionRequest();
        } else {
            drmSessionWrapper.setState(DrmSession.STATE_ERROR);
            onError(ex);
        }
    }

    /**
     * Only records the exception. Sessions report it through getError, and it replaces any earlier
     * error.
     */
    private void onError(Exception e) {
        synchronized (this) {
            lastException = new DrmSession.DrmSessionException(e);
        }
    }

    private void onError(DrmSession.DrmSessionException exception) {
        synchronized (this) {
            lastException = exception;
        }
    }

    /**
     * Replaces the configuration used for later offline checks and key requests, and forwards it
     * to the callback if that callback listens for changes.
     */
    void updateConfig(DrmConfiguration configuration) {
        this.drmConfiguration = configuration;
        if (callback instanceof DrmConfigurationListener) {
            ((DrmConfigurationListener) callback).onDrmConfigurationChanged(configuration);
        }
    }

    @NonNull
    KeyStatus getKeyStatus(@NonNull UUID keyId) {
        return keyMetadataStore.getKeyStatus(keyId);
    }

    // Static helper methods
    public static BranovexDrmSessionManager newWidevineInstance(@NonNull PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(SdkConsts.WIDEVINE_UUID, playerController,drmConfiguration, null, type);
    }

    public static BranovexDrmSessionManager newWiseplayInstance(PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(SdkConsts.WISEPLAY_UUID,playerController, drmConfiguration, null, type);
    }

    public static BranovexDrmSessionManager newPlayreadyInstance(@NonNull PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(SdkConsts.PLAYREADY_UUID, playerController, drmConfiguration, null, type);
    }

    /**
     * Registered only when CDM key status is enabled. It feeds per-key statuses from the media DRM
     * into KeyMetadataStore.
     */
    private class MediaDrmKeyStatusListener implements ExoMediaDrm.OnKeyStatusChangeListener<FrameworkMediaCrypto> {
        @Override
        public void onKeyStatusChange(ExoMediaDrm<? extends FrameworkMediaCrypto> mediaDrm, byte[] sessionId,
                                      List<ExoMediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
            keyMetadataStore.onKeyResponseWithKeyInfo(sessionId, keyInformation);
        }
    }

    /**
     * Handles key expiry at once on the calling thread, for each wrapper with the matching session
     * id. All other events are posted to the playback thread, or dropped when there is no live
     * playback looper yet.
     */
    private class MediaDrmEventListener implements ExoMediaDrm.OnEventListener<FrameworkMediaCrypto> {
        @Override
        public void onEvent(ExoMediaDrm mediaDrm, @Nullable byte[] sessionId, int event, int extra, @Nullable byte[] data) {
            if (event == ExoMediaDrm.EVENT_KEY_EXPIRED) {
                // Report key expiry to the affected sessions
                for (DrmSessionWrapper sessionInfo : sessions.values()) {
                    if (Arrays.equals(sessionId, sessionInfo.drmData.sessionId)) {
                        sessionInfo.onKeyExpired();
                    }
                }
            } else {
                // Forward to mediaDrmHandler which will synchronize it for us
                // on the playback thread
                if (playbackLooper == null || mediaDrmHandler == null || !playbackLooper.getThread().isAlive()) {
                    if (event == EVENT_PROVISION_REQUIRED) {
                        Log.i(TAG, "Ignoring EVENT_PROVISION_REQUIRED event in MediaDrmEventListener");
                    } else {
                        Log.w(TAG, "Unexpected event in MediaDrmEventListener: " + event);
                    }
                    return;
                }
                mediaDrmHandler.sendEmptyMessage(event);
            }
        }
    }

    /**
     * Mutable per-session state shared by the wrapper, the request thread and the response
     * handler. State 0 marks a closed session, and prefetching is atomic because getSession and
     * onKeyResponse both clear it.
     */
    class DrmData {
        @Nullable
        byte[] sessionId;
        int state;
        @NonNull
        final DrmInitData.SchemeData schemeData;
        boolean isSecondary;
        @Nullable
        List<UUID> supportedKids;
        final AtomicBoolean prefetching;

        DrmData(@NonNull DrmInitData.SchemeData schemeData, boolean prefetch) {
            this.schemeData = schemeData;
            state = DrmSession.STATE_OPENING;
            this.prefetching = new AtomicBoolean(prefetch);
        }

        /**
         * A key id is supported when the last license response listed it or the session's own init
         * data carried it. A null id is never supported.
         */
        public boolean supports(UUID keyId) {
            if (keyId == null) return false;
            if (supportedKids != null) {
                for (UUID possibleId : supportedKids) {
                    if (keyId.equals(possibleId)) {
                        return true;
                    }
                }
            }

            if (schemeData.keyIds != null) {
                for (UUID possibleId : schemeData.keyIds) {
                    if (keyId.equals(possibleId)) {
                        return true;
                    }
                }
            }
            return false;

        }

        /**
         * Only the entry for this manager's UUID is checked.
         */
        public boolean supports(DrmInitData data) {
            return supports(data.get(uuid));
        }

        /**
         * Parses the key id from the other init data's Widevine or PlayReady header and checks it
         * against the known ids. Returns false when this session has no known ids yet, the scheme
         * is neither Widevine nor PlayReady, or no key id can be extracted.
         */
        public boolean supports(DrmInitData.SchemeData schemeData) {
            if (schemeData == null) {
                return false;
            }
            // No KIDs yet
            if (supportedKids == null && this.schemeData.keyIds == null) {
                return false;
            }
            UUID id = null;
            if (uuid.equals(SdkConsts.WIDEVINE_UUID)) {
                byte[] data = DrmUtils.extractPsshData(SdkConsts.WIDEVINE_UUID, schemeData.data);
                if (data != null) {
                    id = DrmUtils.getKIDFromWidevineHeader(data);
                }
            } else if (uuid.equals(SdkConsts.PLAYREADY_UUID)) {
                byte[] data = DrmUtils.extractPsshData(SdkConsts.PLAYREADY_UUID, schemeData.data);
                if (data != null) {
                    id = DrmUtils.getKIDFromPlayreadySchemeData(data);
                }
            }
            // We cannot extract the data
            if(id == null) return false;
            return supports(id);
        }


    }

    @SuppressWarnings("WeakerAccess") // Could be private
    class DrmSessionWrapper extends DrmSession<FrameworkMediaCrypto> {
        @NonNull
        final DrmData drmData;
        @Nullable
        final UUID[] defaultKeyIds;
        @Nullable
        FrameworkMediaCrypto mediaCrypto;
        @Nullable
        DrmSessionStateListener drmSessionStateListener;

        /**
         * Per-wrapper count. acquire and release also move the manager-wide openCount, which
         * decides when teardown is scheduled.
         */
        int refCount;

        /**
         * 0 means no HDCP wait is running. Otherwise it is the wall-clock time when
         * OutputNotAllowed was first seen.
         */
        long outputNotAllowedTimestampMs;
        final boolean placeholder;
        /**
         * When true, postKeyRequest skips offline restore and always fetches a fresh license.
         */
        boolean disableRestoringOfflineKey;


        DrmSessionWrapper(@NonNull DrmData drmData, @Nullable final UUID[] defaultKeyIds,
                          boolean isPlaceHolder) {
            this(drmData, defaultKeyIds, null, isPlaceHolder);
        }

        DrmSessionWrapper(@NonNull DrmData drmData, @Nullable final UUID[] defaultKeyIds,
                          @Nullable DrmSessionStateListener drmSessionStateListener,
                          boolean isPlaceHolder) {
            this.drmData = drmData;
            this.drmSessionStateListener = drmSessionStateListener;
            this.defaultKeyIds = defaultKeyIds;
            this.placeholder = isPlaceHolder;
        }

        boolean isPlaceholder() {
            return placeholder;
        }

        /**
         * Acts only on a real change. Error forces all keys of the session to NotFound, and 0
         * (closed) forces them to Unknown. The listener is then notified, which renewal uses to
         * track its pending session.
         */
        void setState(int state) {
            if (drmData.state != state) {
                drmData.state = state;
                if (state == DrmSession.STATE_ERROR) {
                    keyMetadataStore.onForceKeyStatus(drmData.sessionId, KeyStatus.NotFound);
                } else if (state == 0) {
                    keyMetadataStore.onForceKeyStatus(drmData.sessionId, KeyStatus.Unknown);
                }
                if (drmSessionStateListener != null) {
                    drmSessionStateListener.onStateChanged(state);
                }
            }
        }

        void onKeyExpired() {
            BranovexDrmSessionManager.this.onError(new KeysExpiredException());
        }

        /**
         * Only Video and Other track types react. A missing-key error marks the key NotFound, and
         * an expired-key error marks it Invalid. The result from KeyMetadataStore is returned, and
         * other errors give false.
         */
        @Override
        public boolean onCryptoException(MediaCodec.CryptoException e, byte[] keyId) {
            if (type == TrackRendererPlugin.Type.Other || type == TrackRendererPlugin.Type.Video) {
                if (drmData.sessionId != null) {
                    if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_NO_KEY) {
                        return keyMetadataStore.onForceKeyStatus(drmData.sessionId, keyId, KeyStatus.NotFound);
                    } else if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
                        return keyMetadataStore.onForceKeyStatus(drmData.sessionId, keyId, KeyStatus.Invalid);
                    }
                }
            }
            return false;
        }

        @Override
        public int getState() {
            return drmData.state;
        }

        /**
         * Placeholder sessions let clear samples play before any keys exist.
         */
        @Override
        public boolean playClearSamplesWithoutKeys() {
            return isPlaceholder();
        }

        /**
         * Maps the tracked status of one key to a session state. A null key id or an error state
         * returns the session state as is. An Unknown status falls back to it as well.
         */
        @Override
        public synchronized int getState(byte[] keyId) {
            int state = getState();
            if (keyId == null || state == STATE_ERROR) {
                return state;
            }
            KeyStatus keyStatus = keyMetadataStore.getKeyStatus(keyId);
            switch (keyStatus) {
                case Usable: {
                    // While an HDCP wait runs and the reported level lacks "HDCP", readiness is
                    // held back until the timeout. After that the timer is cleared and the level
                    // is passed on.
                    if (outputNotAllowedTimestampMs != 0) {
                        String hdcpLevel = BranovexDrmSessionManager.this.getHdcpLevel();
                        if (hdcpLevel != null &&
                                !hdcpLevel.toUpperCase().contains("HDCP") &&
                                (System.currentTimeMillis() - outputNotAllowedTimestampMs) <= PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS) {
                            Log.d(TAG, "Waiting for HDCP setup, current level: " + hdcpLevel);
                            return STATE_OPENED;
                        }

                        outputNotAllowedTimestampMs = 0;
                        playerController.updateHdcpLevel(hdcpLevel);
                    }
                    return STATE_OPENED_WITH_KEYS;
                }
                case Invalid: {
                    return 6;
                }
                case OutputNotAllowed: {
                    // Example with a 3000 ms timeout: the first OutputNotAllowed starts the timer,
                    // and calls at 0 and 2000 ms return STATE_OPENED. A call at 3500 ms clears the
                    // timer and returns 7, and the next call starts a new timer. A timeout of 0 or
                    // less returns 7 at once.
                    if (PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS > 0) {
                        if (outputNotAllowedTimestampMs == 0) {
                            outputNotAllowedTimestampMs = System.currentTimeMillis();
                            Log.d(TAG, "Key status OutputNotAllowed, starting timeout");
                            return STATE_OPENED;
                        } else {
                            if ((System.currentTimeMillis() - outputNotAllowedTimestampMs) > PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS) {
                                Log.w(TAG, "Key status OutputNotAllowed not changed within " + PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS + " ms");
                                outputNotAllowedTimestampMs = 0;
                            } else {
                                return STATE_OPENED;
                            }
                        }
                    }
                    return 7;
                }
                case Waiting: {
                    return STATE_OPENED;
                }
                case NotFound: {
                    // report missing keys instead of stalling with a decoder that has no key
                    return 5;
                }
                default:
                case Unknown: {
                    return state;
                }
            }
        }

        /**
         * Returns the manager's shared last error, so any wrapper may report an error raised for
         * another session.
         */
        @Override
        public DrmSession.DrmSessionException getError() {
            return BranovexDrmSessionManager.this.getError();
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return mediaCrypto;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return BranovexDrmSessionManager.this.queryKeyStatus();
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return BranovexDrmSessionManager.this.getOfflineLicenseKeySetId();
        }

        /**
         * Increments both this wrapper's count and the manager's openCount.
         */
        @Override
        public void acquire() {
            refCount++;
            BranovexDrmSessionManager.this.acquireSession(this);
            Log.d(TAG, "Session acquired, ref count is " + refCount);
        }

        /**
         * A release at count 0 is ignored, so openCount never goes below what this wrapper added.
         */
        @Override
        public void release() {
            int rc = refCount;
            if (rc > 0) {
                refCount = rc - 1;
                BranovexDrmSessionManager.this.releaseSession(this);
            } else {
                Log.i(TAG, "Releasing session " + DrmUtils.bytesToString(BranovexDrmSessionManager.this.sessionId) + " with ref count 0. Ignoring.");
            }
        }

        /**
         * Returns the smaller of the license and playback remaining durations, in seconds, from
         * this wrapper's own session. If only one is present it is used, and C.TIME_UNSET if
         * neither parses. Example: 3600 and 1800 give 1800.
         */
        long getRemainingDurationSec() {
            Map<String, String> values = mediaDrm.queryKeyStatus(drmData.sessionId);
            long licenseDuration = C.TIME_UNSET;
            String durationRemainingStr = values.get("LicenseDurationRemaining");
            if (durationRemainingStr != null) {
                try {
                    licenseDuration = Long.parseLong(durationRemainingStr);
                } catch (NumberFormatException ex) {
                    Log.w(TAG, "Could not parse LicenseDurationRemaining, " + ex);
                }
            }
            licenseDuration = maybeUpdateLicenseDurationRemaining(licenseDuration, values);

            long playbackDuration = C.TIME_UNSET;
            durationRemainingStr = values.get("PlaybackDurationRemaining");
            if (durationRemainingStr != null) {
                try {
                    playbackDuration = Long.parseLong(durationRemainingStr);
                } catch (NumberFormatException ex) {
                    Log.w(TAG, "Could not parse PlaybackDurationRemaining, " + ex);
                }
            }
            long durationRemaining = C.TIME_UNSET;
            if (licenseDuration != C.TIME_UNSET && playbackDuration != C.TIME_UNSET) {
                durationRemaining = Math.min(licenseDuration, playbackDuration);
            } else if (licenseDuration != C.TIME_UNSET) {
                durationRemaining = licenseDuration;
            } else if (playbackDuration != C.TIME_UNSET) {
                durationRemaining = playbackDuration;
            }
            return durationRemaining;
        }

    }

    /**
     * Lets RenewableDrmSession follow the state of its pending session, which is not stored in the
     * sessions map.
     */
    interface DrmSessionStateListener {
        void onStateChanged(int state);
    }

    /**
     * Returned when no scheme data can be prepared. It always reports STATE_ERROR with its own
     * exception. acquire and release do nothing, so openCount is not affected.
     */
    final class ErrorStateDrmSessionWrapper extends DrmSession<FrameworkMediaCrypto> {
        @NonNull
        final DrmSession.DrmSessionException error;

        ErrorStateDrmSessionWrapper(@NonNull Exception parentEx) {
            this.error = new DrmSession.DrmSessionException(parentEx);
        }

        @Override
        public int getState() {
            return DrmSession.STATE_ERROR;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return null;
        }

        @Override
        public boolean onCryptoException(MediaCodec.CryptoException e, byte[] keyId) {
            return false;
        }

        @Override
        public DrmSessionException getError() {
            return error;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return null;
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return null;
        }

        @Override
        public void acquire() {

        }

        @Override
        public void release() {

        }

        @Override
        public int getState(byte[] keyId) {
            return getState();
        }
    }

    /**
     * Carries a built key request and its target wrapper to the request thread. The response or
     * exception comes back in responseData.
     */
    private static class RequestWrapper {
        final ExoMediaDrm.KeyRequest keyRequest;
        final DrmSessionWrapper drmSessionWrapper;
        Object responseData;

        private RequestWrapper(ExoMediaDrm.KeyRequest keyRequest,
                               @NonNull final DrmSessionWrapper drmSessionWrapper,
                               HashMap<String,String> optionalParameters,
                               int type) {
            this.keyRequest = keyRequest;
            this.drmSessionWrapper = drmSessionWrapper;
        }

        /**
         * getKeyRequest runs on the calling thread, so a NotProvisionedException surfaces in
         * postKeyRequest rather than on the request thread.
         */
        static RequestWrapper createKeyRequest(BranovexMediaDrm mediaDrm,DrmSessionWrapper drmSessionWrapper,int type,HashMap<String,String> optionalParameters) throws NotProvisionedException {
            final List<DrmInitData.SchemeData> list = new ArrayList<>();
            list.add(drmSessionWrapper.drmData.schemeData);
            final ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(drmSessionWrapper.drmData.sessionId, list, type, optionalParameters);
            return new RequestWrapper(keyRequest, drmSessionWrapper, optionalParameters, type);
        }
    }

    /**
     * The wrapper keeps its first DRM session. As player polling nears the renewal threshold, it
     * opens a pending session with a fresh license. Once that session has keys, it becomes the
     * secondary, replacing and closing the previous secondary, and supplies the media crypto.
     */
    class RenewableDrmSession extends DrmSessionWrapper {
        @Nullable
        private DrmSessionWrapper secondarySession;
        @Nullable
        private DrmSessionWrapper pendingSession;
        private long initialRemainingDurationMs = C.TIME_UNSET;
        private long initialSystemTimeMs = C.TIME_UNSET;

        RenewableDrmSession(DrmData drmData, @Nullable UUID[] defaultKeyIds) {
            super(drmData, defaultKeyIds, false);
        }

        /**
         * Runs only when the pending session has keys. The old secondary is closed synchronously
         * before the swap. If the renewal listener call fails, the failure becomes the shared
         * error.
         */
        private void maybeRotateSessions() {
            if (pendingSession != null && pendingSession.drmData.state == DrmSession.STATE_OPENED_WITH_KEYS) {
                if (secondarySession != null) {
                    // release old secondary session replaced by the pending one
                    BranovexDrmSessionManager.this.closeDrmSession(secondarySession.drmData.sessionId, true);
                    this.secondarySession = null;
                }
                this.secondarySession = this.pendingSession;
                this.pendingSession = null;
                try {
                    fireOnRenewed();
                } catch (DrmSessionException e) {
                    BranovexDrmSessionManager.this.onError(e);
                }
            }
        }

        /**
         * Every state change of the wrapper itself also updates the renewal timing.
         */
        @Override
        synchronized void setState(int state) {
            super.setState(state);
            handleStateChanged(state);
        }

        /**
         * Expiry events are not reported as errors for renewable sessions, since renewal replaces
         * the license before it runs out.
         */
        @Override
        synchronized void onKeyExpired() {
            Log.d(TAG, "Ignoring EVENT_KEY_EXPIRED sessionId = " + DrmUtils.bytesToString(drmData.sessionId));
        }

        /**
         * After the first rotation, decoders get the crypto of the latest renewed session.
         */
        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            if (secondarySession != null) {
                return secondarySession.getMediaCrypto();
            }
            return mediaCrypto;
        }

        @Nullable
        @Override
        public FrameworkMediaCrypto getPrimaryMediaCrypto() {
            // Below API 23 the latest renewed session's crypto is returned. From API 23 on it is
            // always the original session's crypto.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (secondarySession != null) {
                    return secondarySession.getMediaCrypto();
                } else {
                    return mediaCrypto;
                }
            }
            return mediaCrypto;
        }

        @Override
        public synchronized int getState() {
            return getStateInternal();
        }

        @Override
        public synchronized int getState(byte[] keyId) {
            // Player polling drives renewal, because each key-state query checks whether the
            // threshold has been reached.
            maybeStartSessionRenewal();
            return getStateInternal();
        }

        /**
         * Called for the wrapper's own state and, through the listener, for the pending session.
         * Keys arriving restart the renewal clock from the newest session's remaining duration and
         * rotate sessions. Example: 3600 s remaining gives initialRemainingDurationMs 3,600,000.
         */
        private void handleStateChanged(int state) {
            if (state == DrmSession.STATE_OPENED_WITH_KEYS) {
                // Derive the session renewal period
                long remainingDurationSec = pendingSession == null ? getRemainingDurationSec() : pendingSession.getRemainingDurationSec();
                initialRemainingDurationMs = remainingDurationSec != C.TIME_UNSET ? TimeUtils.s2ms(remainingDurationSec) : C.TIME_UNSET;
                initialSystemTimeMs = SystemClock.elapsedRealtime();
                Log.d(TAG, "Setup initial remaining duration of session with id "  + (pendingSession != null?DrmUtils.bytesToString(pendingSession.drmData.sessionId):DrmUtils.bytesToString(drmData.sessionId)) +" to : "+ initialRemainingDurationMs +" ms");
                maybeRotateSessions();
            }
        }

        /**
         * The pending session's state is reported only if it still has no keys when the old
         * license is within 5 ms of its end. Example: with 3,600,000 ms remaining, that starts at
         * 3,599,995 ms after the keys arrived.
         */
        private int getStateInternal() {
            // Return the state of the pending session if it is within a safe range (5ms in our case)
            // or otherwise the one of the currently active secondary session
            if (pendingSession != null && SystemClock.elapsedRealtime() - initialSystemTimeMs >= (initialRemainingDurationMs - 5)) {
                return pendingSession.getState();
            } else if (secondarySession != null) {
                return secondarySession.getState();
            }
            return super.getState();
        }

        /**
         * The configuration provider gets the current configuration and may return a new one. A
         * null result keeps the current configuration.
         */
        private void maybeUpdateDrmConfiguration() {
            ConfigurationProvider provider = playerController.getConfigurationProvider();
            if (provider != null) {
                DrmConfiguration tmpConfig = provider.getDrmConfiguration(drmConfiguration);
                if (tmpConfig != null) {
                    updateConfig(tmpConfig);
                }
            }
        }

        /**
         * Does nothing while a renewal is pending or no remaining duration is known. Example:
         * 3,600,000 ms remaining and a 60,000 ms threshold start renewal once 3,540,000 ms have
         * passed since the keys arrived.
         */
        private void maybeStartSessionRenewal() {
            if (pendingSession != null) {
                return;
            }
            // Start the renewal once the remaining duration is within the renewal threshold
            boolean threshold = initialRemainingDurationMs != C.TIME_UNSET && SystemClock.elapsedRealtime() - initialSystemTimeMs >= (initialRemainingDurationMs - drmConfiguration.renewalThresholdMs);
            if (threshold) {
                DrmSessionStateListener listener = new DrmSessionStateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        handleStateChanged(state);
                    }
                };
                Log.d(TAG, "Start session renewal");
                // The pending session reuses the original scheme data and key ids but is not
                // stored in the sessions map. Its state reaches this wrapper only through the
                // listener.
                this.pendingSession = new DrmSessionWrapper(new DrmData(drmData.schemeData, false), defaultKeyIds, listener, false);
                pendingSession.disableRestoringOfflineKey = true;
                // Get the updated DRM configuration at the session renewal point
                maybeUpdateDrmConfiguration();
                // Opened with provisioning disabled, after the configuration refresh, so the new
                // key request uses the updated settings.
                BranovexDrmSessionManager.this.openInternal(false, pendingSession);
            }
        }
    }
}
