package com.branovex.analytics;

import androidx.annotation.NonNull;

import com.branovex.android.adverts.Ad;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

/**
 * Receives playback, seek, ad and error events for analytics reporting. As a
 * PlayerControllerPlugin.Component it also gets the plugin callbacks. AnalyticsSessionProxy
 * implements it to pass each event on to several sessions. Only seekStart carries the seek target;
 * seekEnd and seekProcessed take no arguments.
 */
public interface AnalyticsSession extends PlayerControllerPlugin.Component {
    /**
     * @param controller the player controller
     * @param data       a class that you populated with the required data
     */
    void start(@NonNull PlayerController controller, @NonNull AnalyticsMetaData data);

    /**
     * stop the analytics session.
     */
    void stop();

    /**
     * Called when ad starts playing.
     *
     * @param ad the ad that is starting to play
     */
    void adStart(Ad ad);

    /**
     * Called when ad stops playing.
     */
    void adStop();

    /**
     * Called when an error occurs.
     *
     * @param error           Short description of the error.
     * @param errorDetails    A detailed error description.
     * @param streamErrorCode Error code of the stream.
     */
    void sendError(String error, String errorDetails, int streamErrorCode);

    /**
     * Called when a seek starts.
     *
     * @param target Seek target
     */
    void seekStart(long target);

    /**
     * Called when a seek ends.
     */
    void seekEnd();

    /**
     * Should be called once the seek has been processed.
     */
    void seekProcessed();

    /**
     * Should be called when a player controller is detached.
     */
    void detachFromController();

    /**
     * Should be called from exoplayer when the playback state has changed.
     */
    void onExoPlayerStateChanged(boolean playWhenReady, int playbackState);
}
