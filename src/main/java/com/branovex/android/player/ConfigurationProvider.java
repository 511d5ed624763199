package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;

public interface ConfigurationProvider {
    /**
     * Allows to provide a changed DrmConfiguration. Return null to keep existing config.
     */
    @Nullable
    DrmConfiguration getDrmConfiguration(@NonNull DrmConfiguration existingDrmConfiguration);

    /**
     * Allows to provide a changed PlayerConfig. Return null to keep existing config.
     */
    @Nullable
    PlayerConfig getPlayerConfig(@NonNull PlayerConfig playerConfig);
}
