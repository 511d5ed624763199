package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

/**
 * Classifies video formats into track types (bit flags, e.g. SD or HD) and weighs them for the
 * track selection.
 */
public abstract class TrackTypeProvider {

    /**
     * Returns the type of the format.
     */
    public abstract int getTrackType(@NonNull Format format);

    /**
     * Returns the weight of a type in the track score.
     */
    public abstract float getTrackTypeWeight(int trackType);

    /**
     * Returns the type of a group that holds tracks of both types.
     */
    public abstract int getGroupType(int trackTypeA, int trackTypeB);

    /**
     * Returns whether the two types have a type in common.
     */
    public abstract boolean typesOverlap(int trackTypeA, int trackTypeB);
}
