package com.branovex.android.views;

import android.view.View;

import com.branovex.android.player.PlayerViewPlugin;

/**
 * The player view component that holds the view subtitles are drawn into.
 */
public abstract class SubtitlesViewComponent<T extends View> extends PlayerViewPlugin.SingleViewPlayerViewComponent<T> {

    /**
     * Sets the margins of the subtitles inside the video, in pixels.
     */
    public abstract void setSubtitlesMargins(int left, int top, int right, int bottom);
}
