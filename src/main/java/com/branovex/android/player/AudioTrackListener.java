/*
 * Converts audio renderer callbacks into calls on the PlayerListeners given at construction,
 * forwarding each event unchanged to the matching fire method. Error callbacks are instead wrapped
 * in a BranovexPlayerException and delivered through fireError.
 */
package com.branovex.android.player;

import android.media.MediaCodec;

import androidx.annotation.NonNull;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

/**
 * Turns audio renderer callbacks into PlayerListeners events. Errors are wrapped in
 * BranovexPlayerException with fixed code pairs.
 */
public class AudioTrackListener implements AudioRendererEventListener, MediaTrackEventListener {

    /**
     * Every callback fires through this single listener set; it is never replaced.
     */
    @NonNull
    private final PlayerListeners playerListeners;

    public AudioTrackListener(@NonNull PlayerListeners playerListeners) {
        this.playerListeners = playerListeners;
    }

    /**
     * Initialization and configuration errors share the same code pair and message, so only the
     * wrapped cause tells them apart.
     */
    public void onAudioTrackInitializationError(@NonNull AudioSink.InitializationException e) {
        playerListeners.fireError(
                new BranovexPlayerException(
                        2,
                        1,
                        "Error while initializing the audio track",
                        e));
    }

    public void onAudioTrackConfigurationError(@NonNull AudioSink.ConfigurationException e) {
        playerListeners.fireError(
                new BranovexPlayerException(
                        2,
                        1,
                        "Error while initializing the audio track",
                        e));
    }

    /**
     * Write failures use the pair 1, 2, the reverse of the initialization errors' 2, 1.
     */
    public void onAudioTrackWriteError(@NonNull AudioSink.WriteException e) {
        playerListeners.fireError(
                new BranovexPlayerException(
                        1,
                        2,
                        "Error while writing data to the audio track",
                        e));
    }

    /**
     * Passed through unchanged; the buffer size is in bytes and the other two values in
     * milliseconds.
     */
    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        playerListeners.fireAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        playerListeners.fireAudioEnabled(counters);
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        playerListeners.fireAudioSessionId(audioSessionId);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        playerListeners.fireOnAudioInputFormatChanged(format);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        playerListeners.fireAudioDisabled(counters);
    }

    /**
     * Uses pair 2, 2; only the message marks it as an audio decoder failure, unlike the other
     * renderer listeners.
     */
    @Override
    public void onDecoderInitializationError(@NonNull MediaCodecRenderer.DecoderInitializationException e) {
        playerListeners.fireError(
                new BranovexPlayerException(
                        2,
                        2,
                        "Error while initializing the audio decoder",
                        e)
        );
    }

    @Override
    public void onCryptoError(@NonNull MediaCodec.CryptoException e) {
        // The extra detail joins the message and the codec error code with a space, e.g. message
        // "X" with code 5 gives "X 5"; it is null whenever the message is null, even though an
        // error code exists.
        playerListeners.fireError(
                new BranovexPlayerException(
                        2,
                        4,
                        "Error decrypting audio data",
                        e,
                        e.getMessage() != null ? e.getMessage() + " " + e.getErrorCode() : null
                ));
    }

    /**
     * Timestamp and duration are forwarded as given, both in milliseconds.
     */
    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        playerListeners.fireAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }
}
