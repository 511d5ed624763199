/*
 * Supplies Wiseplay DRM session managers to MediaCodecTrackRendererBuilder for audio and video
 * tracks when the DRM configuration names Wiseplay and the device supports it. CAS tracks are
 * never claimed, and createRenderer always returns null. createSessionManager chooses between a
 * new manager for each call and one manager created once, cached in singleSessionManager and
 * shared by every track.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

class WiseplayTrackRendererBuilder extends MediaCodecTrackRendererBuilder {

    private static final String TAG = "WiseplayTrackBuilder";

    /**
     * Holds the shared manager in single-session mode; in multi-session mode every
     * createSessionManager call replaces it.
     */
    DrmSessionManager singleSessionManager;

    @Override
    public boolean isTypeSupported(@NonNull Type type, @Nullable DrmConfiguration drmConfiguration) {
        if (type != Type.Audio && type != Type.Video) {
            return false;
        }
        if (drmConfiguration == null) {
            return false;
        }
        if (!DrmUtils.isDrmSupported(Drm.Wiseplay)) {
            return false;
        }

        // The raw audioDrm and drm fields are compared here, not the resolved values used by the
        // Widevine builder.
        if (type == Type.Audio) {
            return drmConfiguration.audioDrm == Drm.Wiseplay;
        } else {
            return drmConfiguration.drm == Drm.Wiseplay;
        }
    }

    @Nullable
    @Override
    public TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController controller,
                                                                     @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
        return null;
    }

    @Override
    public boolean isTypeSupported(@NonNull Type type, @Nullable CasConfiguration casConfiguration) {
        return false;
    }

    @Override
    protected DrmSessionManager createSessionManager(@NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration, Type type) throws BranovexPlayerException {
        checkApiLevel(18);
        try {
            DrmTodayConfiguration configuration = (drmConfiguration != null) && (drmConfiguration instanceof DrmTodayConfiguration) ?
                    (DrmTodayConfiguration) drmConfiguration : null;

            // Multiple sessions are the default only without a DRMtoday configuration; the force
            // flag turns them off, and more than one required concurrent session turns them back
            // on, e.g. a DRMtoday configuration with 2 required sessions still gets a manager per
            // track.
            boolean usingMultipleSessions = configuration == null;

            if (PlayerSDK.FORCE_SINGLE_DRM_SESSION) {
                Log.i(TAG, "Forcing single DRM session");
                usingMultipleSessions = false;
            }

            // Check setup and reconstruct if needed
            usingMultipleSessions = usingMultipleSessions || controller.requiredConcurrentSessions() > 1;
            // In single-session mode the manager is built once with Type.Other and reused on later
            // calls, even if a later call passes a different DRM configuration.
            if (usingMultipleSessions || singleSessionManager == null) {
                singleSessionManager = BranovexDrmSessionManager.newWiseplayInstance(controller,
                        drmConfiguration, usingMultipleSessions ? type : Type.Other);
                if (usingMultipleSessions) {
                    Log.i(TAG, "Using multiple DRM Sessions. One for each track.");
                } else {
                    Log.i(TAG, "Using a single DRM Sessions for all tracks.");
                }
            }

            return singleSessionManager;
        } catch (UnsupportedDrmException e) {
            // Lack of platform Wiseplay support surfaces as a BranovexPlayerException that wraps
            // the cause.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
