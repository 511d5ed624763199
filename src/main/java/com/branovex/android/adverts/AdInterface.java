/*
 * Contract for scheduling ad requests, reporting ad start and completion, querying playback
 * position and state, and registering listeners told of start, completion and position changes.
 */
package com.branovex.android.adverts;

import androidx.annotation.NonNull;

public interface AdInterface {

    void scheduleAd(@NonNull AdRequest request);

    void adStarted(@NonNull Ad ad);

    void adCompleted();

    long getPosition();

    boolean isPlaying();

    void addAdListener(@NonNull Listener listener);

    void removeAdListener(@NonNull Listener listener);

    interface Listener {
        void onAdStarted(@NonNull Ad ad);

        void onAdCompleted();

        void onAdPlaybackPositionChanged(long position);
    }
}
