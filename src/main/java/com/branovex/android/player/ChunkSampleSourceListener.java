/*
 * Relays ExoPlayer media-source events to the player's own listeners, so clients can observe when
 * each chunk download starts, completes, is canceled, fails or is discarded. Every load callback
 * follows the same path. It reads the data spec and load statistics from LoadEventInfo, and the
 * track, format and media time range from MediaLoadData. It converts the ExoPlayer track type into
 * the renderer track type and fires the matching event through
 * playerController.getPlayerListeners(). Downstream format changes instead go straight to the
 * controller's audio or video format handlers, and a muxed track is first reduced to a video-only
 * format.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.network.ConnectivityRegainedException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.utils.TrackTypeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;

/**
 * Holds no state besides the controller, and each event is forwarded inside the callback that
 * delivered it.
 */
class ChunkSampleSourceListener implements MediaSourceEventListener {
    @NonNull
    private final PlayerController playerController;

    ChunkSampleSourceListener(@NonNull PlayerController playerController) {
        this.playerController = playerController;
    }

    /**
     * The media period lifecycle callbacks, here and in onMediaPeriodReleased and
     * onReadingStarted, are ignored; only load, discard and format events reach the controller.
     */
    @Override
    public void onMediaPeriodCreated(int i, MediaSource.MediaPeriodId id) {}

    @Override
    public void onMediaPeriodReleased(int i, MediaSource.MediaPeriodId id) {}

    @Override
    public void onLoadStarted(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
        // The started event carries the attempt counters but no byte count or timings, unlike the
        // completed, canceled and error events.
        playerController
                .getPlayerListeners()
                .fireDownloadStarted(
                        loadEventInfo.dataSpec,
                        TrackTypeUtils.convertExoTrackTypeToRendererTrackType(
                                mediaLoadData.trackType),
                        mediaLoadData.dataType,
                        mediaLoadData.trackSelectionReason,
                        mediaLoadData.trackFormat,
                        mediaLoadData.mediaStartTimeMs,
                        mediaLoadData.mediaEndTimeMs,
                        loadEventInfo.currentAttempt,
                        loadEventInfo.maxAttempts);
    }

    @Override
    public void onReadingStarted(int i, MediaSource.MediaPeriodId id) {}

    @Override
    public void onLoadCompleted(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
        // Adds bytesLoaded, elapsedRealtimeMs and loadDurationMs to the started fields, in the
        // same argument order that the canceled and error events use.
        playerController
                .getPlayerListeners()
                .fireDownloadCompleted(
                        loadEventInfo.dataSpec,
                        TrackTypeUtils.convertExoTrackTypeToRendererTrackType(
                                mediaLoadData.trackType),
                        mediaLoadData.dataType,
                        loadEventInfo.bytesLoaded,
                        mediaLoadData.trackSelectionReason,
                        mediaLoadData.trackFormat,
                        mediaLoadData.mediaStartTimeMs,
                        mediaLoadData.mediaEndTimeMs,
                        loadEventInfo.elapsedRealtimeMs,
                        loadEventInfo.loadDurationMs,
                        loadEventInfo.currentAttempt,
                        loadEventInfo.maxAttempts);
    }

    @Override
    public void onLoadCanceled(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
        // A canceled load reports the bytes loaded so far and the time spent until cancellation,
        // with the same argument list as a completed load.
        playerController
                .getPlayerListeners()
                .fireDownloadCanceled(
                        loadEventInfo.dataSpec,
                        TrackTypeUtils.convertExoTrackTypeToRendererTrackType(
                                mediaLoadData.trackType),
                        mediaLoadData.dataType,
                        loadEventInfo.bytesLoaded,
                        mediaLoadData.trackSelectionReason,
                        mediaLoadData.trackFormat,
                        mediaLoadData.mediaStartTimeMs,
                        mediaLoadData.mediaEndTimeMs,
                        loadEventInfo.elapsedRealtimeMs,
                        loadEventInfo.loadDurationMs,
                        loadEventInfo.currentAttempt,
                        loadEventInfo.maxAttempts);
    }

    @Override
    public void onLoadError(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
        // Only the listener notification is skipped; ExoPlayer's own handling of the error does
        // not depend on this observer.
        if (error instanceof ConnectivityRegainedException) {
            // Not reported as a download error
            return;
        }
        // Converted once because the same value serves both as the event's track type and as the
        // input to DownloadException.create, so the two always agree.
        int rendererTrackType =
                TrackTypeUtils.convertExoTrackTypeToRendererTrackType(mediaLoadData.trackType);
        // The raw IOException reaches listeners only wrapped in a DownloadException; wasCanceled
        // and mediaPeriodId are not forwarded.
        playerController
                .getPlayerListeners()
                .fireDownloadError(
                        loadEventInfo.dataSpec,
                        rendererTrackType,
                        mediaLoadData.dataType,
                        loadEventInfo.bytesLoaded,
                        mediaLoadData.trackSelectionReason,
                        mediaLoadData.trackFormat,
                        mediaLoadData.mediaStartTimeMs,
                        mediaLoadData.mediaEndTimeMs,
                        loadEventInfo.elapsedRealtimeMs,
                        loadEventInfo.loadDurationMs,
                        loadEventInfo.currentAttempt,
                        loadEventInfo.maxAttempts,
                        DownloadException.create(rendererTrackType, error));
    }

    @Override
    public void onUpstreamDiscarded(int i, MediaSource.MediaPeriodId id, MediaLoadData mediaLoadData) {
        // This callback supplies no LoadEventInfo, so only the track type and the discarded media
        // time range can be reported.
        playerController
                .getPlayerListeners()
                .fireUpstreamDiscarded(
                        TrackTypeUtils.convertExoTrackTypeToRendererTrackType(
                                mediaLoadData.trackType),
                        mediaLoadData.mediaStartTimeMs,
                        mediaLoadData.mediaEndTimeMs);
    }

    @Override
    public void onDownstreamFormatChanged(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaLoadData mediaLoadData) {
        // Dispatches on the ExoPlayer track type; any other type, such as text or metadata,
        // matches no case and the change is dropped.
        switch (mediaLoadData.trackType) {
            case C.TRACK_TYPE_AUDIO:
                {
                    playerController.audioFormatChange(
                            mediaLoadData.trackFormat,
                            mediaLoadData.trackSelectionReason,
                            mediaLoadData.mediaStartTimeMs);
                    break;
                }
            case C.TRACK_TYPE_VIDEO:
                {
                    playerController.videoFormatChange(
                            mediaLoadData.trackFormat,
                            mediaLoadData.trackSelectionReason,
                            mediaLoadData.mediaStartTimeMs);
                    break;
                }
            // If trackFormat is null, no video format change is reported for the muxed track.
            case 0:
                {
                    // Muxed track: report a format built from its video codecs
                    if (mediaLoadData.trackFormat != null) {
                        playerController.videoFormatChange(
                                deriveVideoFormat(mediaLoadData.trackFormat),
                                mediaLoadData.trackSelectionReason,
                                mediaLoadData.mediaStartTimeMs);
                    }
                    break;
                }
        }
    }

    /**
     * Builds a video-only Format from a muxed format's codec string. It keeps the id, bitrate, max
     * input size, dimensions, frame rate, initialization data and DRM data, and takes the MIME
     * type from the remaining codecs. If codecs is null or holds no video codec, the original
     * format is returned unchanged.
     */
    @NonNull
    private Format deriveVideoFormat(@NonNull Format format) {
        String originalCodecs = format.codecs;
        String codecs = null;
        if (originalCodecs != null) {
            // Splits on commas with any whitespace around them, while the second alternative
            // absorbs trailing whitespace, and String.split drops trailing empty strings. For
            // example, "avc1.64001f , mp4a.40.2 " gives ["avc1.64001f", "mp4a.40.2"].
            String[] split = format.codecs.split("(\\s*,\\s*)|(\\s*$)");
            StringBuilder sb = new StringBuilder();

            for (String singleCodec : split) {
                // Keeps only codecs that MimeTypes classifies as video and joins them with commas;
                // in the example above only "avc1.64001f" survives, and getMediaMimeType then
                // gives "video/avc".
                if (MimeTypes.getTrackTypeOfCodec(singleCodec) == C.TRACK_TYPE_VIDEO) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(singleCodec);
                }
            }

            codecs = sb.toString();
        }

        // An empty string means no video codec was found, as with the audio-only "mp4a.40.2", and
        // leads to returning the format unchanged.
        if (codecs != null && !codecs.isEmpty()) {
            return Format.createVideoSampleFormat(
                    format.id,
                    MimeTypes.getMediaMimeType(codecs),
                    codecs,
                    format.bitrate,
                    format.maxInputSize,
                    format.width,
                    format.height,
                    format.frameRate,
                    format.initializationData,
                    format.drmInitData);
        } else {
            return format;
        }
    }
}
