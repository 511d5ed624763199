/*
 * Gives every VideoRendererListener callback an empty body, so a listener can extend this class
 * and override only the renderer events it needs; the rest are ignored.
 */
package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * A {@link VideoRendererListener} that does nothing; subclasses override what they need.
 */
public abstract class AbstractVideoRendererListener implements VideoRendererListener {

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    /**
     * Width comes first here, while PlayerListener.onVideoSizeChanged takes the height first.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }
}
