package com.branovex.android.player;

/**
 * Holds the track {@link Type} shared by {@link TrackRendererPlugin} and its builders, so both
 * (and their implementations) name it without qualification.
 */
public interface TrackRendererTypes {

    /**
     * The kinds of tracks; {@link #Other} stands for all of them.
     */
    enum Type {
        Video,
        Audio,
        Subtitle,
        Other
    }
}
