package com.branovex.sdk.vimond;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Receives the result of each Vimond request on the network thread, including requests that failed
 * before any response arrived.
 */
public interface VimondCallback {

    /**
     * Invoked when a response to a Vimond request is received.
     * @param statusCode HTTP status code, or -1 if the request failed before a status code was received.
     * @param headers The headers of the response.
     * @param body The body of the response.
     */
    void onVimondResponse(int statusCode, @Nullable Map<String,List<String>> headers, @Nullable String body);
}
