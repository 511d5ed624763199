package com.branovex.android.network;

import java.io.IOException;

/**
 * Thrown by a data source whose request failed while the network was lost and that is now
 * connected again; the load is retried and not reported as a download error.
 */
public class ConnectivityRegainedException extends IOException {

    public ConnectivityRegainedException() {
        super("Network connectivity regained");
    }
}
