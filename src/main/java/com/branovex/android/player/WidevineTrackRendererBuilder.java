/*
 * Supplies Widevine DRM session managers to MediaCodecTrackRendererBuilder for audio and video
 * tracks. It claims a track only when a DRM configuration resolves to Widevine and the device
 * supports it; it never claims CAS tracks, and createRenderer always returns null.
 * createSessionManager either creates a new manager for each call or creates one manager for all
 * tracks, caches it in singleSessionManager and returns it on later calls.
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

class WidevineTrackRendererBuilder extends MediaCodecTrackRendererBuilder {

    private static final String TAG = "WidevineTrackBuilder";

    /**
     * Holds the shared manager in single-session mode; in multi-session mode it is overwritten on
     * every createSessionManager call.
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
        if (!DrmUtils.isDrmSupported(Drm.Widevine)) {
            return false;
        }


        // Audio is matched against the resolved audio DRM and every other accepted type (only
        // Video) against the resolved main DRM.
        if (type == Type.Audio) {
            return drmConfiguration.resolvedAudioDrm() == Drm.Widevine;
        } else {
            return drmConfiguration.resolvedDrm() == Drm.Widevine;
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

            // The instanceof test alone already rejects null, so any other configuration type
            // yields null here.
            DrmTodayConfiguration configuration = (drmConfiguration != null) && (drmConfiguration instanceof DrmTodayConfiguration) ?
                    (DrmTodayConfiguration) drmConfiguration : null;

            // Multiple sessions are the default and are turned off by a DRMtoday configuration or
            // the force flag, but a controller needing more than one concurrent session turns them
            // back on; e.g. a DRMtoday configuration with 2 required sessions still gets a new
            // manager for each track.
            boolean usingMultipleSessions = true;
            if (configuration != null) {
                Log.i(TAG, "Using DRMtoday configuration. Disable multiple DRM sessions");
                usingMultipleSessions = false;
            }

            if (PlayerSDK.FORCE_SINGLE_DRM_SESSION) {
                Log.i(TAG, "Forcing single DRM session");
                usingMultipleSessions = false;
            }

            // Check setup and reconstruct if needed
            usingMultipleSessions = usingMultipleSessions || controller.requiredConcurrentSessions() > 1;
            // In single-session mode the manager is built once with Type.Other and then returned
            // on every call, even if a later call passes a different DRM configuration.
            if (usingMultipleSessions || singleSessionManager == null) {
                singleSessionManager = BranovexDrmSessionManager.newWidevineInstance(controller,
                        drmConfiguration, usingMultipleSessions ? type : Type.Other);
                if (usingMultipleSessions) {
                    Log.i(TAG, "Using multiple DRM Sessions. One for each track.");
                } else {
                    Log.i(TAG, "Using a single DRM Sessions for all tracks.");
                }
            }

            return singleSessionManager;
        } catch (UnsupportedDrmException e) {
            // Lack of platform Widevine support surfaces as a BranovexPlayerException that wraps
            // the cause.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
