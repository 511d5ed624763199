package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

/**
 * Listener for timeline and period changes.
 */
public interface TimelineListener {

    void onTimelineChanged(@NonNull Timeline timeline, @Nullable Object manifest);

    /**
     * @param period the current period, or null when there is none any more
     */
    void onPeriodChanged(@Nullable Timeline.Period period);
}
