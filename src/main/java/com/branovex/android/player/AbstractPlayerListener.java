/*
 * Gives every PlayerListener callback an empty body, so a listener can extend this class and
 * override only the events it needs; any callback left alone ignores its event.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * A {@link PlayerListener} that does nothing; subclasses override what they need.
 */
public abstract class AbstractPlayerListener implements PlayerListener {

    @Override
    public void onStateChanged(@NonNull PlayerController.State newState) {
    }

    @Override
    public void onError(@NonNull BranovexPlayerException e) {
    }

    @Override
    public void onFatalErrorOccurred(@NonNull BranovexPlayerException e) {
    }

    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onSeekTo(long positionMs) {
    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onPlayerModelChanged() {
    }

    @Override
    public void onPlaybackPositionChanged(long positionMs) {
    }

    /**
     * Unlike the position and seek callbacks, whose values are named in milliseconds, this value
     * is named in microseconds; convert before comparing them.
     */
    @Override
    public void onDurationChanged(long durationUs) {
    }

    @Override
    public void onSeekRangeChanged(long minimumSeekMs, long maximumSeekMs) {
    }

    @Override
    public void onFullyBuffered() {
    }

    /**
     * Height comes before width here, the reverse of the video renderer listener's
     * onVideoSizeChanged.
     */
    @Override
    public void onVideoSizeChanged(int height, int width, float pixelRatio) {
    }

    @Override
    public void onDisplayChanged(DisplayInfo displayInfo, boolean hdOutput) {
    }

    @Override
    public void onTrackKeyStatusChanged() {
    }
}
