package com.branovex.sdk.vimond;

import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

/**
 * This plugin instantiates the {@link VimondComponent} which
 * will send the events to Vimond.
 */
class VimondControllerPlugin implements PlayerControllerPlugin {

    /**
     * Each controller gets its own new component. This never returns null.
     */
    @Nullable
    @Override
    public Component create(PlayerController controller) {
        return new VimondComponent(controller);
    }
}
