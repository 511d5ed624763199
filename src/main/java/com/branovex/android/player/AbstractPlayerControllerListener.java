package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * A {@link PlayerControllerListener} that does nothing; subclasses override what they need.
 */
public abstract class AbstractPlayerControllerListener implements PlayerControllerListener {

    @Override
    public void onRelease(@NonNull PlayerController controller) {
    }

    @Override
    public void onDestroy(@NonNull PlayerController controller) {
    }
}
