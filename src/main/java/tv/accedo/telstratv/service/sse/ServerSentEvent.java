/*
 * Describes a Server-Sent Events connection over OkHttp: the caller can read its request, set a
 * timeout or close it, while a Listener gets open, message, comment, failure and close callbacks.
 */
package tv.accedo.telstratv.service.sse;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Server-Sent Events (SSE) sends a stream of UTF-8 encoded text data.
 *
 */
public interface ServerSentEvent {

    Request request();

    void setTimeout(long timeout, TimeUnit unit);

    void close();

    interface Listener {

        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event);

        void onComment(ServerSentEvent sse, String comment);

        void onConnectonFailed();

        void onClosed();
    }
}
