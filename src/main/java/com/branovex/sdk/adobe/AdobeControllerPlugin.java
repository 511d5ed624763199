/*
 * Creates a new AdobeComponent for each player controller it is asked for.
 */
package com.branovex.sdk.adobe;

import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

class AdobeControllerPlugin implements PlayerControllerPlugin {

    @Nullable
    @Override
    public Component create(PlayerController playerController) {
        return new AdobeComponent();
    }
}
