package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Listener for the live edge catch-up.
 */
public interface CatchupListener {

    /**
     * Catch-up started playing faster, at the given speed.
     */
    void onCatchupStarted(float speed);

    void onCatchupEnded();

    /**
     * Catch-up jumped closer to the live edge.
     */
    void onCatchupSeek(@NonNull CatchupConfiguration.Type type);
}
