package com.branovex.android.network;

import androidx.annotation.NonNull;

/**
 * Changes outgoing requests (uri, headers, body) before they are sent.
 */
public interface RequestModifier {

    /**
     * Returns the request to send, which may be the given one changed in place.
     */
    @NonNull
    Request onRequest(@NonNull Request request);
}
