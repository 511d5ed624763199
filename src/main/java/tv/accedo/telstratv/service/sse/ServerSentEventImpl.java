/*
 * Sends the request asynchronously and parses the response body, line by line, into events for the
 * listener. connect enqueues the call. Its onResponse hands the body's source to read, which loops
 * until the stream ends or closed is set. close may run on another thread: it sets closed, which
 * stops reports of failure and end, and cancels the call. setTimeout works whether it is called
 * before or after reading starts.
 */
package tv.accedo.telstratv.service.sse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * One Server-Sent Events connection, read on OkHttp's thread. Lines are taken as the SSE format
 * gives them: "id:", "event:", "data:" (joined with new lines), ": comment"; a blank line ends an
 * event, which reaches the listener as its id and its data. The listener hears onClosed when the
 * server ends the stream, not after close().
 */
public class ServerSentEventImpl implements ServerSentEvent {

    private final Request request;
    private final Listener listener;
    private Call call;
    private BufferedSource source;
    private long readTimeoutMillis = 0;
    /**
     * Volatile because close is called on a different thread from the one running the read loop.
     */
    private volatile boolean closed;

    public ServerSentEventImpl(Request request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Opens the connection without waiting for it.
     */
    public void connect(OkHttpClient okHttpClient) {
        // a stream may stay quiet for long; only setTimeout limits the wait between lines
        OkHttpClient client = okHttpClient.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        // Kept so close can cancel it; if close runs before connect, it only sets the flag.
        call = client.newCall(request.newBuilder().header("Accept", "text/event-stream").build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!closed) {
                    listener.onConnectonFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status reports a failure without onOpen ever being called.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    if (!closed) {
                        listener.onConnectonFailed();
                    }
                    return;
                }
                listener.onOpen(ServerSentEventImpl.this, response);
                try {
                    // Blocks this OkHttp thread until the stream ends, a read fails, or closed is
                    // seen before the next line.
                    read(response.body().source());
                    if (!closed) {
                        listener.onClosed();
                    }
                } catch (IOException e) {
                    // A cancel from close also arrives here as an IOException; the flag keeps it
                    // from being reported as a failure.
                    if (!closed) {
                        listener.onConnectonFailed();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void read(BufferedSource source) throws IOException {
        // Stored so a later setTimeout can reach it; applying it at once covers a timeout set
        // before the body arrived.
        this.source = source;
        applyTimeout();
        String id = null;
        StringBuilder data = null;
        String line;
        while (!closed && (line = source.readUtf8Line()) != null) {
            if (line.isEmpty()) {
                // A blank line with no data lines sends nothing. id is not reset here, so it
                // carries over to later events.
                if (data != null) {
                    listener.onMessage(this, id, data.toString());
                }
                data = null;
            } else if (line.startsWith(":")) {
                listener.onComment(this, line.substring(1).trim());
            } else {
                // "data: hi" gives field "data" and value "hi" (one leading space is dropped); a
                // bare "data" gives an empty value. Lines "data: a" and "data: b" join into
                // "a\nb".
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) {
                    value = value.substring(1);
                }
                // Any other field, "event" among them, is parsed but not used.
                if ("data".equals(field)) {
                    data = data == null ? new StringBuilder(value) : data.append('\n').append(value);
                } else if ("id".equals(field)) {
                    id = value;
                }
            }
        }
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public void setTimeout(long timeout, TimeUnit unit) {
        // Zero means no limit for the okio timeout.
        readTimeoutMillis = unit.toMillis(timeout);
        applyTimeout();
    }

    private void applyTimeout() {
        if (source != null) {
            source.timeout().timeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void close() {
        closed = true;
        if (call != null) {
            call.cancel();
        }
    }
}
