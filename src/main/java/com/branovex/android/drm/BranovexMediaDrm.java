/*
 * Wraps a platform MediaDrm for one DRM scheme, passing key, provisioning, property and crypto
 * calls straight through and adding session bookkeeping. All instances for the same scheme UUID
 * share one counting semaphore from a static map. Each successful open and each close of a tracked
 * session adds a permit. An open that fails as busy waits up to five seconds for a permit, then
 * retries once. Asynchronous closes and releases run in submission order on one background thread
 * shared by every instance.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a {@link FrameworkMediaDrm} created with {@link PlayerSDK#FORCE_UNSECURED_DECODER}
 * and tracks the opened sessions with a semaphore shared per DRM scheme.
 */
@TargetApi(18)
public class BranovexMediaDrm {

    /**
     * Entries are only added, never removed, so every instance for one scheme shares a single
     * semaphore for the life of the process.
     */
    private final static Map<UUID, Semaphore> sessionSemaphores = new HashMap<>();

    @NonNull
    private final FrameworkMediaDrm frameworkMediaDrm;

    @NonNull
    private final Semaphore sessionSemaphore;

    /**
     * Sessions are keyed by Arrays.hashCode of the id bytes, so a close with a different array
     * holding the same bytes still matches. The set is locked because closes run on the executor
     * thread while opens run on the caller's thread.
     */
    private final Set<Integer> openedSessionIdHashes;

    /**
     * Creates an instance for the given scheme.
     *
     * @param uuid The DRM scheme's UUID.
     * @return A {@code BranovexMediaDrm} for the specified scheme.
     * @throws UnsupportedDrmException If the specified DRM scheme is not supported.
     */
    public static BranovexMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // Locking the map makes the lookup and insert atomic, so concurrent callers for one UUID
        // get the same semaphore.
        synchronized (sessionSemaphores) {
            Semaphore semaphore = sessionSemaphores.get(uuid);
            if (semaphore == null) {
                // Starts with zero permits, so a busy retry waits the full timeout unless some
                // open or tracked close adds one meanwhile.
                semaphore = new Semaphore(0);
                sessionSemaphores.put(uuid, semaphore);
            }

            // If FrameworkMediaDrm creation throws UnsupportedDrmException, the semaphore already
            // put in the map stays there.
            return new BranovexMediaDrm(uuid, semaphore);
        }
    }

    private BranovexMediaDrm(UUID uuid, @NonNull Semaphore sessionSemaphore) throws UnsupportedDrmException {
        this.frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid, PlayerSDK.FORCE_UNSECURED_DECODER);
        this.sessionSemaphore = sessionSemaphore;
        this.openedSessionIdHashes = new HashSet<>();
    }

    public void setOnEventListener(final ExoMediaDrm.OnEventListener<? super FrameworkMediaCrypto> listener) {
        frameworkMediaDrm.setOnEventListener(listener);
    }

    public void setOnKeyStatusChangeListener(final ExoMediaDrm.OnKeyStatusChangeListener<? super FrameworkMediaCrypto> listener) {
        frameworkMediaDrm.setOnKeyStatusChangeListener(listener);
    }

    /**
     * Opens a session. Only a ResourceBusyException or a failure that is not a MediaDrmException (or
     * NotProvisionedException) is retried, and only once.
     */
    public byte[] openSession() throws NotProvisionedException, ResourceBusyException, MediaDrmException {
        try {
            return openSessionInternal();
        } catch (Exception e) {
            // NotProvisionedException and MediaDrmException other than ResourceBusyException are rethrown; other errors wait for a session slot and retry once
            if ((e instanceof NotProvisionedException || e instanceof MediaDrmException) && !(e instanceof ResourceBusyException)) {
                throw e;
            }
            try {
                // Takes one permit. On timeout the first failure is rethrown, and any failure from
                // the second attempt propagates as it is.
                if (!sessionSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS)) {
                    throw e;
                }
                return openSessionInternal();
            } catch (InterruptedException ignored) {
                throw e;
            }
        }
    }

    public void closeSession(byte[] sessionId) {
        closeSessionInternal(sessionId);
    }

    public void closeSessionSync(byte[] sessionId) {
        try {
            // A failed platform close is rethrown before the bookkeeping below, so the hash stays
            // in the set and no permit is added.
            frameworkMediaDrm.closeSession(sessionId);
        } catch (Exception e) {
            Log.e("BranovexMediaDrm", "Error closing the DRM session: " + e.getMessage());
            throw e;
        }

        final boolean removed;
        synchronized (openedSessionIdHashes) {
            removed = openedSessionIdHashes.remove(Arrays.hashCode(sessionId));
        }

        // Only ids opened through this instance add a permit. Closing an unknown id, or the same
        // id twice, logs instead of adding a second permit.
        if (removed) {
            sessionSemaphore.release();
        } else {
            Log.e("BranovexMediaDrm", "Trying to close DRM session with invalid sessionId");
        }
    }

    public ExoMediaDrm.KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int keyType, HashMap<String, String> optionalParameters) throws NotProvisionedException {
        return frameworkMediaDrm.getKeyRequest(scope, schemeDatas, keyType, optionalParameters);
    }

    public byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException {
        return frameworkMediaDrm.provideKeyResponse(scope, response);
    }

    public ExoMediaDrm.ProvisionRequest getProvisionRequest() {
        return frameworkMediaDrm.getProvisionRequest();
    }

    public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
        frameworkMediaDrm.provideProvisionResponse(response);
    }

    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        Map<String, String> queryKeyStatus;
        try {
            queryKeyStatus = frameworkMediaDrm.queryKeyStatus(sessionId);
        } catch (Exception e) {
            // Any exception yields an empty map, so callers cannot tell a failed query from a
            // session without keys.
            queryKeyStatus = Collections.emptyMap();
            Log.w("BranovexMediaDrm", "Unable to query key status!");
        }
        return queryKeyStatus;
    }

    public void release() {
        frameworkMediaDrm.release();
    }

    public void releaseAsync() {
        // Shares the single-thread executor with asynchronous closes, so a release queued after
        // closeSession runs only after that close finishes.
        getClosingExecutor().execute(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        frameworkMediaDrm.restoreKeys(sessionId, keySetId);
    }

    public String getPropertyString(String propertyName) {
        return frameworkMediaDrm.getPropertyString(propertyName);
    }

    public byte[] getPropertyByteArray(String propertyName) {
        return frameworkMediaDrm.getPropertyByteArray(propertyName);
    }

    public void setPropertyString(String propertyName, String value) {
        frameworkMediaDrm.setPropertyString(propertyName, value);
    }

    public void setPropertyByteArray(String propertyName, byte[] value) {
        frameworkMediaDrm.setPropertyByteArray(propertyName, value);
    }

    public FrameworkMediaCrypto createMediaCrypto(byte[] initData) throws MediaCryptoException {
        return frameworkMediaDrm.createMediaCrypto(initData);
    }

    private byte[] openSessionInternal() throws NotProvisionedException, ResourceBusyException, MediaDrmException {
        final byte[] sessionId = frameworkMediaDrm.openSession();
        // The permit is added as soon as the platform opens the session, before the id is
        // recorded.
        sessionSemaphore.release();

        synchronized (openedSessionIdHashes) {
            openedSessionIdHashes.add(Arrays.hashCode(sessionId));
        }

        return sessionId;
    }

    private void closeSessionInternal(final byte[] sessionId) {
        getClosingExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    closeSessionSync(sessionId);
                } catch (Exception e) {
                    // Swallowed because the caller of closeSession has already returned and cannot
                    // receive the error.
                    Log.e("BranovexMediaDrm", "Suppress error when closing the DRM session asynchronously: " + e.getMessage());
                }
            }
        });
    }


    @NonNull
    private static Executor getClosingExecutor() {
        return ExecutorHolder.INSTANCE;
    }

    /**
     * Holder class delays creating the executor until getClosingExecutor is first called, and
     * class initialization creates it exactly once.
     */
    private static final class ExecutorHolder {
        @NonNull
        private static final Executor INSTANCE = Executors.newSingleThreadExecutor();
    }

    /**
     * Pairs a failure category, limited by the Type annotation to OPEN_SESSION_FAILED, with an
     * optional underlying cause.
     */
    public static class BranovexMediaDrmException extends Exception {
        public final static int OPEN_SESSION_FAILED = 0;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                OPEN_SESSION_FAILED
        })
        public @interface Type {}

        @NonNull
        public final int type;

        public BranovexMediaDrmException(final @Type int type, @Nullable final Throwable cause) {
            super(cause);
            this.type = type;
        }
    }
}
