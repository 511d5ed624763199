package com.branovex.android.player;

import androidx.annotation.Nullable;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Listener for the downloads of the stream (manifests, segments, licenses) and the network.
 * Track types are renderer track types (see PlayerController.VIDEO_RENDERER and following).
 */
public interface StreamingEventListener {

    void onDownloadStarted(DataSpec dataSpec, int trackType, int dataType, int trigger, @Nullable Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs, int currentAttempt, int maxAttempts);

    void onDownloadCompleted(DataSpec dataSpec, int trackType, int dataType, long bytesLoaded, int trigger,
                             @Nullable Format format, long mediaStartTimeMs, long mediaEndTimeMs,
                             long elapsedRealtimeMs, long loadDurationMs, int currentAttempt, int maxAttempts);

    void onDownloadCanceled(DataSpec dataSpec, int trackType, int dataType, long bytesLoaded, int trigger,
                            @Nullable Format format, long mediaStartTimeMs, long mediaEndTimeMs,
                            long elapsedRealtimeMs, long loadDurationMs, int currentAttempt, int maxAttempts);

    void onDownloadError(DataSpec dataSpec, int trackType, int dataType, long bytesLoaded, int trigger,
                         @Nullable Format format, long mediaStartTimeMs, long mediaEndTimeMs,
                         long elapsedRealtimeMs, long loadDurationMs, int currentAttempt, int maxAttempts,
                         DownloadException exception);

    /**
     * Buffered media of the track between the times was discarded.
     */
    void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs);

    /**
     * Downloads wait because the network is lost.
     */
    void onConnectivityLost();

    /**
     * The network is back after a loss.
     */
    void onConnectivityGained();
}
