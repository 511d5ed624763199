package com.branovex.android.player.filter;

import androidx.annotation.NonNull;

/**
 * Implementations report their result through remove or keep on the passed format; there is no
 * return value.
 */
public interface TrackFilter {
    /*
     * Track is never null.
     */
    void filterTrack(@NonNull FilterFormat track);
}
