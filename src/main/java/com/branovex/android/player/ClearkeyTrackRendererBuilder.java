/*
 * Selects Clearkey rendering for audio and video when the platform supports Clearkey and the DRM
 * configuration resolves to it for that track type. Renderer construction is inherited from
 * MediaCodecTrackRendererBuilder; this class decides support and supplies the session manager. CAS
 * requests are always rejected.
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

public class ClearkeyTrackRendererBuilder extends MediaCodecTrackRendererBuilder {
    /**
     * Created lazily on the first call and then reused, so every renderer built by this builder
     * shares one ClearkeySessionManager.
     */
    DrmSessionManager sessionManager;

    @Override
    public boolean isTypeSupported(@NonNull TrackRendererPlugin.Type type, @Nullable DrmConfiguration drmConfiguration) {
        if (type != TrackRendererPlugin.Type.Audio && type != TrackRendererPlugin.Type.Video) {
            return false;
        }

        if (drmConfiguration == null) {
            return false;
        }

        if (!DrmUtils.isDrmSupported(Drm.Clearkey)) {
            return false;
        }

        // Audio and video may resolve to different DRM systems, so audio is checked with
        // resolvedAudioDrm and video with resolvedDrm.
        if (type == TrackRendererPlugin.Type.Audio) {
            return drmConfiguration.resolvedAudioDrm() == Drm.Clearkey;
        } else {
            return drmConfiguration.resolvedDrm() == Drm.Clearkey;
        }
    }

    @Override
    protected DrmSessionManager createSessionManager(@NonNull PlayerController playerController, @Nullable DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws BranovexPlayerException {
        // Only the first call's configuration takes effect; later calls get the same manager even
        // when they pass a different configuration or type.
        if (sessionManager == null) {
            sessionManager = new ClearkeySessionManager(playerController, drmConfiguration);
        }
        return sessionManager;
    }

    @Nullable
    @Override
    public TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull TrackRendererPlugin.Type type, @NonNull PlayerController playerController, @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
        return null;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isTypeSupported(@NonNull TrackRendererPlugin.Type type, @Nullable CasConfiguration casConfiguration) {
        return false;
    }
}
