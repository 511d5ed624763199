/*
 * Forwards each video renderer callback from ExoPlayer to the shared PlayerListeners, one call per
 * event, so listeners see events in the order the renderer reports them. Decoder initialization
 * and crypto failures are wrapped in a BranovexPlayerException with error severity and passed on
 * through the same fireError path as other player errors.
 */
package com.branovex.android.player;

import android.media.MediaCodec;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Implementation of {@link VideoRendererEventListener} that fires all
 * video related events to the {@link PlayerListeners} instance passed in at construction.
 */
public class VideoTrackListener implements VideoRendererEventListener, MediaTrackEventListener {

    /**
     * Set once at construction; every callback below only delegates to it and keeps no state of
     * its own.
     */
    @NonNull
    private final PlayerListeners playerListeners;

    public VideoTrackListener(@NonNull PlayerListeners playerListeners) {
        this.playerListeners = playerListeners;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        playerListeners.fireVideoEnabled(counters);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        playerListeners.fireVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        playerListeners.fireDroppedFrames(count, elapsedMs);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // unappliedRotationDegrees is dropped, so listeners receive only the width, the height and
        // the pixel aspect ratio.
        playerListeners.fireVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        playerListeners.fireRenderedFirstFrame(surface);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        playerListeners.fireOnVideoInputFormatChanged(format);
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        playerListeners.fireVideoDisabled(counters);
    }

    @Override
    public void onDecoderInitializationError(@NonNull MediaCodecRenderer.DecoderInitializationException e) {
        // The renderer exception becomes the cause and the type tags it as a video decoder
        // initialization failure, so error listeners can tell it apart from decryption errors.
        BranovexPlayerException playerException = new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_VIDEO_DECODER_INITIALIZATION,
                "Error while initializing the video decoder", e);
        playerListeners.fireError(playerException);
    }

    @Override
    public void onCryptoError(@NonNull MediaCodec.CryptoException e) {
        // The extra detail is the message followed by the error code, e.g. a message "no key" with
        // code 1 gives "no key 1"; when the message is null no detail is passed at all.
        BranovexPlayerException playerException = new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_VIDEO_DECRYPTION_ERROR,
                "Error decrypting video data", e,
                e.getMessage() != null ? (e.getMessage() + " " + e.getErrorCode()) : null);
        playerListeners.fireError(playerException);
    }
}
