package com.branovex.sdk.conviva;

import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

/**
 * A {@link PlayerControllerPlugin} implementation for {@link PlayerController}
 * that creates a Conviva analytics session.
 */
class ConvivaControllerPlugin implements PlayerControllerPlugin {

    /**
     * Each controller gets its own session. The controller argument is not used here.
     */
    @Override
    @Nullable
    public Component create(PlayerController controller) {
        return new ConvivaAnalyticsSession();
    }
}
