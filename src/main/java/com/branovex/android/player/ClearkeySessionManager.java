/*
 * Acts as a request modifier rather than a working DRM session manager. It declines every session
 * query, and it adds the configured DRM Today request properties to the headers of outgoing
 * requests for matching hosts. The constructor registers it with the controller only for a
 * DrmTodayConfiguration, and release removes that registration.
 */
package com.branovex.android.player;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayUriFactory;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.Locale;

/**
 * Clearkey uses the DRM Today configuration to append additional HTTP headers.
 */
class ClearkeySessionManager implements DrmSessionManager, RequestModifier {
    @NonNull
    private final PlayerController playerController;
    private final DrmTodayConfiguration configuration;

    public ClearkeySessionManager(@NonNull PlayerController playerController, @Nullable DrmConfiguration configuration) {
        this.playerController = playerController;

        if (configuration instanceof DrmTodayConfiguration) {
            this.configuration = (DrmTodayConfiguration) configuration;
            // This is the only place the manager is registered; with any other configuration, this
            // class never hooks onRequest into the controller.
            playerController.addRequestModifier(this);
        } else {
            Log.w("ClearkeySessionManager", "Initializing ClearkeySessionManager with non-DrmTodayConfiguration: " + configuration);
            this.configuration = null;
        }
    }

    @Override
    public void release() {
        playerController.removeRequestModifier(this);
    }

    @NonNull
    @Override
    public Request onRequest(@NonNull Request request) {
        // Lower-casing with Locale.US keeps the host comparison independent of the device locale.
        // Any authority ending in "drmtoday.com", subdomains included, matches. Headers are
        // changed in place and the same request object is returned.
        if (request.getUri().getAuthority().toLowerCase(Locale.US).endsWith("drmtoday.com")) {
            Log.i("ClearkeySessionManager", "Adding DRMToday properties to request");
            DrmTodayUriFactory.appendRequestProperties(configuration, request.headers);
        }

        return request;
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        // Declines every DRM session, so this manager never decrypts anything; the remaining
        // DrmSessionManager methods likewise return false or null, or do nothing.
        return false;
    }

    @Override
    public boolean sessionSharingEnabled() {
        return false;
    }

    @Nullable
    @Override
    public DrmSession acquirePlaceholderSession(Looper looper, int trackType) {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
        return null;
    }

    @Nullable
    @Override
    public DrmSession acquireSession(Looper looper, DrmInitData drmInitData) {
        return null;
    }

    @Override
    public void prepare() {
    }
}
