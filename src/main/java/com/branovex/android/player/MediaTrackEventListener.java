package com.branovex.android.player;

import android.media.MediaCodec;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

/**
 * Errors of a media codec renderer, reported by its track listener.
 */
public interface MediaTrackEventListener {

    void onDecoderInitializationError(@NonNull MediaCodecRenderer.DecoderInitializationException e);

    void onCryptoError(@NonNull MediaCodec.CryptoException e);
}
