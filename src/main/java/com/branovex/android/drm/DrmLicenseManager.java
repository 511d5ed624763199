package com.branovex.android.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

/**
 * A DRM session manager that also fetches and removes (offline) licenses outside of playback.
 */
public interface DrmLicenseManager<T extends ExoMediaCrypto> extends DrmSessionManager<T> {

    /**
     * Fetches the licenses for the given video and audio init data; either may be null.
     */
    void load(@Nullable DrmInitData video, @Nullable DrmInitData audio) throws Exception;

    /**
     * Removes the stored licenses.
     */
    void remove() throws Exception;

    /**
     * Closes the manager and frees its DRM resources.
     */
    void close();

    /**
     * Called by a {@link DrmLicenseManagerComponent} that failed.
     */
    void onComponentError(@NonNull DrmLicenseManagerComponent component, @NonNull Exception exception);
}
