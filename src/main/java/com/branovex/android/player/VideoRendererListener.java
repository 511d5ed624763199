/*
 * Declares the callbacks for video renderer events: enabling and disabling with decoder counters,
 * decoder setup, input format, dropped frames, size changes and the first frame rendered to a
 * surface.
 */
package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Listener for the events of the video renderer.
 */
public interface VideoRendererListener {

    void onVideoEnabled(DecoderCounters counters);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoInputFormatChanged(Format format);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);

    void onVideoDisabled(DecoderCounters counters);
}
