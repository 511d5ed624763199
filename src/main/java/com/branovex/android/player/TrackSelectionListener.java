package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Listener for the decisions of the video quality selection.
 */
public interface TrackSelectionListener {

    /**
     * @param controller         the controller
     * @param qualityIndex       index of the selected quality in the selection
     * @param reason             the selection reason
     * @param reasonDescription  why the quality was selected
     * @param bufferedDurationUs the buffer at the time of the decision
     * @param bitrateEstimate    the bandwidth estimate in bits per second
     */
    void onVideoQualityChanged(@NonNull PlayerController controller, int qualityIndex, int reason,
                               String reasonDescription, long bufferedDurationUs, long bitrateEstimate);
}
