/*
 * Watches timed metadata for DASH event messages whose scheme starts with the callback URN. For
 * each one, it opens an HTTP connection to the URL held as UTF-8 in the message data and logs the
 * response code. Requests run one at a time on a private single-thread executor, so onMetadata
 * itself never waits on the network. release shuts the executor down and disconnects any request
 * in flight through the shared connection field, which is guarded by the instance lock.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.util.Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executes DASH callback events by requesting the URL carried in the event message data.
 */
final class DashCallbackListener implements MetadataListener {
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    /**
     * False by default, so callbacks run until setEnabled(false). The flag is checked only when
     * metadata arrives, so callbacks already queued still run after disabling.
     */
    private boolean disabled;
    @Nullable
    private HttpURLConnection connection;
    @NonNull
    private ExecutorService executor;

    DashCallbackListener(int connectionTimeoutMs, int readTimeoutMs) {
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.executor = Executors.newSingleThreadExecutor();
    }

    void setEnabled(boolean enabled) {
        this.disabled = !enabled;
    }

    void release() {
        // shutdownNow discards queued callbacks and interrupts the running one, and the disconnect
        // below ends a request that may not respond to interruption.
        executor.shutdownNow();

        synchronized (DashCallbackListener.this) {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onMetadata(List<Metadata.Entry> list) {

        if (disabled) {
            return;
        }

        for (Metadata.Entry entry : list) {
            if (entry instanceof EventMessage) {
                final EventMessage eventMessage = (EventMessage) entry;

                // Entries that are not EventMessage, messages with other schemes, and messages
                // without data are skipped silently.
                if (isPlayerCallbackEvent(eventMessage.schemeIdUri, eventMessage.value)) {
                    if (eventMessage.messageData != null) {
                        // After release, new callbacks are logged and dropped rather than
                        // submitted, because execute on a shut-down executor throws
                        // RejectedExecutionException.
                        if (!executor.isShutdown()) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any failure, such as a malformed URL or a connection or
                                        // timeout error, is caught and logged, so one bad callback
                                        // does not stop later ones.
                                        URL url = new URL(Util.fromUtf8Bytes(eventMessage.messageData));
                                        Log.d("DashCallbackListener", "Executing dash callback to:" + url.toString());

                                        synchronized (DashCallbackListener.this) {
                                            connection = (HttpURLConnection) url.openConnection();
                                        }
                                        connection.setConnectTimeout(connectionTimeoutMs);
                                        connection.setReadTimeout(readTimeoutMs);
                                        connection.connect();

                                        // getResponseCode waits for the server's reply, bounded by
                                        // the read timeout.
                                        Log.d("DashCallbackListener", "Dash callback response: " + connection.getResponseCode());
                                    } catch (Exception e) {
                                        Log.e("DashCallbackListener", "Error while executing dash callback: " + e.toString());
                                    } finally {
                                        // Always disconnects and clears the field, so release
                                        // never acts on a request that has already finished.
                                        synchronized (DashCallbackListener.this) {
                                            if (connection != null) {
                                                connection.disconnect();
                                                connection = null;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            Log.e("DashCallbackListener", "Dash callback is ignored, executor was terminated");
                        }
                    }
                }
            }
        }
    }

    private static boolean isPlayerCallbackEvent(@Nullable String schemeIdUri, @Nullable String value) {
        // Any scheme starting with the callback prefix qualifies.
        return schemeIdUri != null && schemeIdUri.startsWith("urn:mpeg:dash:event:callback");
    }
}
