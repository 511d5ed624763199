/*
 * Supplies DRM session managers for Drm.Playready protected audio and video renderers on top of
 * MediaCodecTrackRendererBuilder. isTypeSupported decides whether this builder applies to a track
 * type and DRM configuration, and createSessionManager then creates the session manager for that
 * type. Conditional-access configurations are never accepted and produce no renderer.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

class PlayreadyTrackRendererBuilder extends MediaCodecTrackRendererBuilder {

    @Override
    public boolean isTypeSupported(@NonNull TrackRendererPlugin.Type type,
                                   @Nullable DrmConfiguration drmConfiguration) {
        // Only audio and video can be protected here; a null configuration or a device without
        // support also rejects the type.
        if (type != TrackRendererPlugin.Type.Audio && type != TrackRendererPlugin.Type.Video) {
            return false;
        }
        if (drmConfiguration == null) {
            return false;
        }
        if (!DrmUtils.isDrmSupported(Drm.Playready)) {
            return false;
        }
        // Audio may resolve to a different DRM than video, e.g. resolvedDrm Playready with
        // resolvedAudioDrm Widevine yields true for Video and false for Audio.
        if (type == TrackRendererPlugin.Type.Audio) {
            return drmConfiguration.resolvedAudioDrm() == Drm.Playready;
        }
        return drmConfiguration.resolvedDrm() == Drm.Playready;
    }

    @Override
    protected DrmSessionManager createSessionManager(@NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws BranovexPlayerException {
        // API level 18 matches the class's JELLY_BEAN_MR2 target and is checked before the session
        // manager is created.
        checkApiLevel(18);
        try {
            return BranovexDrmSessionManager.newPlayreadyInstance(controller, drmConfiguration, type);
        } catch (UnsupportedDrmException e) {
            // The library's UnsupportedDrmException becomes an error-severity, unsupported-DRM
            // player exception with the original as cause.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isTypeSupported(@NonNull TrackRendererPlugin.Type type, @Nullable CasConfiguration casConfiguration) {
        return false;
    }

    @Override
    @Nullable
    public TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull TrackRendererPlugin.Type type, @NonNull PlayerController controller, @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
        return null;
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
