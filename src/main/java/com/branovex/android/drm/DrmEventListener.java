package com.branovex.android.drm;

import androidx.annotation.Nullable;

import com.branovex.android.player.exceptions.DownloadException;

/**
 * Listener on Drm license acquisition events for a playback session
 */
public interface DrmEventListener {
    /**
     * Called when the license keys for this session have been
     * loaded.
     */
    void onLicenseKeysLoaded();

    /**
     * Indicates, that the drm license keys got changed.
     */
    void onLicenseKeysChanged();

    /**
     * Called when the license could not be requested from the backend
     *
     * @param errorCategory     The category of the error
     * @param errorCode         The error code
     * @param cause             An optional exception that provides more details
     */
    void onLicenseLoadError(final int errorCategory, final int errorCode, @Nullable final DownloadException cause);
}
