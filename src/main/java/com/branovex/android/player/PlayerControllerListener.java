package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Listener for the life cycle of a {@link PlayerController}.
 */
public interface PlayerControllerListener {

    /**
     * The player of the controller was released; the controller can be opened again.
     */
    void onRelease(@NonNull PlayerController controller);

    /**
     * The controller was destroyed.
     */
    void onDestroy(@NonNull PlayerController controller);
}
