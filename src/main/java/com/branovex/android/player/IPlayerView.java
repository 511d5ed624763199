package com.branovex.android.player;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view a {@link PlayerController} renders into.
 */
public interface IPlayerView {

    /**
     * Returns the controller, creating one if there is none.
     */
    @NonNull
    PlayerController getPlayerController();

    void setPlayerController(@Nullable PlayerController playerController);

    /**
     * Returns the controller or null, without creating one.
     */
    @Nullable
    PlayerController tryPlayerController();

    @NonNull
    PlayerViewLifecycleDelegate getLifecycleDelegate();

    int getScalingMode();

    void setScalingMode(int scalingMode);

    /**
     * Creates the video surface if it does not exist yet.
     */
    void prepareSurface();

    void removeSurface();

    void setVisible(boolean visible);

    /**
     * The view that holds the video.
     */
    @NonNull
    ViewGroup getVideoView();

    /**
     * The view that component views and the ad container are added to.
     */
    @NonNull
    ViewGroup getRootView();
}
