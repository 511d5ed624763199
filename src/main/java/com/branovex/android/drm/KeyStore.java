package com.branovex.android.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.DrmKeyStorage;

/**
 * Storage of offline license keys, addressed by the offline id of a DRM configuration.
 */
public interface KeyStore {

    @Nullable
    DrmKeyStorage get(@NonNull String offlineId);

    void add(@NonNull String offlineId, @NonNull DrmKeyStorage keyStorage);

    void delete(@NonNull String offlineId);
}
