package com.branovex.android.adverts;

import androidx.annotation.Nullable;

/**
 * Lets the application act as the client of the ad integration through a listener.
 */
public interface AdClientInterface {

    /**
     * The application's side of the ad integration.
     */
    interface Listener {
    }

    /**
     * Sets the client listener; a new one replaces the old one and null clears it.
     */
    void setClientListener(@Nullable Listener listener);

    @Nullable
    Listener getClientListener();
}
