package com.branovex.android.adverts;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Interface for AdLoaders
 */
public interface AdLoader {

    /**
     * Null is accepted here.
     */
    void setPlayerController(@Nullable PlayerController controller);

    /**
     * The result is not returned. It arrives through the listener as either onMediaSource or
     * onError.
     */
    void createMediaSource(@NonNull PlayerConfig config, @NonNull PlayerPlugin basePlugin, @NonNull Listener listener);

    void scheduleAd(@NonNull AdRequest request);

    /**
     * Should return the currently played Ad or null if no Ad is in scope.
     *
     * @return the currently played Ad or null if no Ad is in scope.
     */
    @Nullable
    Ad getCurrentAd();

    /**
     * Called whenever the playback position changes. Note that the provided position is what
     * the player has buffered, the playback itself may not be here, yet
     *
     * @param positionMs the current player position
     * @return position the ad player should start playing at
     */
    long onSetPosition(long positionMs);

    /**
     * Should return the Ad container
     *
     * @return the Ad container
     */
    @Nullable
    ViewGroup getAdContainer();

    /**
     * Receives the player's discontinuity reason code unchanged.
     */
    void onPositionDiscontinuity(int reason);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void release();

    /**
     * Callbacks that deliver the outcome of createMediaSource.
     */
    interface Listener {

        void onError(@NonNull Exception e);

        void onMediaSource(@NonNull MediaSource mediaSource);
    }
}
