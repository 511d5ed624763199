package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

/**
 * Tells the player about the periods of a multi-period stream, e.g. which ones are ads.
 */
public interface PeriodInfoProvider {

    /**
     * Returns the information about the period, or null if there is none.
     */
    @Nullable
    PeriodInfo getPeriodInfo(@NonNull Timeline.Period period);

    /**
     * Information about a period.
     */
    class PeriodInfo {
        public final boolean isAd;

        public PeriodInfo(boolean isAd) {
            this.isAd = isAd;
        }
    }
}
