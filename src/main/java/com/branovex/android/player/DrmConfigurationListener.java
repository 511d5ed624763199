/*
 * Package-private callback with one method, invoked with a non-null DRM configuration when the
 * configuration changes.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.branovex.android.drm.DrmConfiguration;

interface DrmConfigurationListener {
    void onDrmConfigurationChanged(@NonNull DrmConfiguration configuration);
}
