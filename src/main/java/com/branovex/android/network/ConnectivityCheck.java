package com.branovex.android.network;

/**
 * Tells whether the network can be used.
 */
public interface ConnectivityCheck {

    boolean isConnected();
}
