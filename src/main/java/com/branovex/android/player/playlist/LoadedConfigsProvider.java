package com.branovex.android.player.playlist;

import androidx.annotation.NonNull;

import com.branovex.android.player.PlayerConfig;

import java.util.Collection;

/**
 * Tells the controller pool which playlist items should stay loaded.
 */
interface LoadedConfigsProvider {

    @NonNull
    Collection<PlayerConfig> getLoadedConfigs();
}
