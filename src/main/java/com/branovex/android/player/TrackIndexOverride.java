package com.branovex.android.player;

/**
 * Selects a track by its group index and its index in the group of the track group array.
 */
public class TrackIndexOverride {

    public final int trackGroupIndex;
    public final int trackIndex;

    public TrackIndexOverride(int trackGroupIndex, int trackIndex) {
        this.trackGroupIndex = trackGroupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public String toString() {
        return "TrackIndexOverride{group=" + trackGroupIndex + ", track=" + trackIndex + "}";
    }
}
