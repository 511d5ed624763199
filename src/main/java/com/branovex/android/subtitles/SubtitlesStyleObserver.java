package com.branovex.android.subtitles;

import androidx.annotation.Nullable;

/**
 * Applies a subtitle style to what shows the subtitles.
 */
public interface SubtitlesStyleObserver {

    /**
     * @param style the new style, or null to go back to the defaults
     */
    void onStyleChange(@Nullable SubtitlesStyle style);
}
