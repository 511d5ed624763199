/*
 * Builds a ServerSentEventImpl for the request and listener, then calls connect with the given
 * OkHttpClient before handing it back to the caller.
 */
package tv.accedo.telstratv.service.sse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Factory for Server-Sent Event connections.
 *
 *
 */

public class ServerSentEventClient {
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener, OkHttpClient okHttpClient) {
        ServerSentEventImpl sse = new ServerSentEventImpl(request, listener);
        sse.connect(okHttpClient);
        return sse;
    }
}
