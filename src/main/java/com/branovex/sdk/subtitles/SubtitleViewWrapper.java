/*
 * Hosts a SubtitlesView in a transparent FrameLayout and ties it to a PlayerController. Binding
 * creates the view from the controller's context, adds it as a child and registers it under
 * SubtitlesPlugin.SUBTITLES_VIEW_ID; unbinding undoes both and clears the fields, so it needs a
 * prior bind. Until a bind and after an unbind, dimensions are dropped and getSubtitlesView
 * returns null.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.branovex.android.player.PlayerController;

public class SubtitleViewWrapper extends FrameLayout {

    private PlayerController playerController;
    private SubtitlesView view;

    public SubtitleViewWrapper(Context context) {
        super(context);
        init();
    }

    public SubtitleViewWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleViewWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubtitleViewWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // No background.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Each bind creates a new view.
     */
    public void bindToPlayerController(@NonNull PlayerController playerController) {
        this.playerController = playerController;
        view = new SubtitlesView(playerController.getContext());
        addView(view);
        playerController.setComponentView(SubtitlesPlugin.SUBTITLES_VIEW_ID, view);
    }

    public void unbindFromPlayerController() {
        removeView(view);
        playerController.unsetComponentView(SubtitlesPlugin.SUBTITLES_VIEW_ID);
        view = null;
        playerController = null;
    }

    /**
     * Used by callers to pass the measured video size through to the bound view.
     */
    public void setMeasuredVideoDimensions(int videoWidth, int videoHeight) {
        if (view != null) {
            view.setMeasuredVideoDimensions(videoWidth, videoHeight);
        }
    }

    @Nullable
    public SubtitlesView getSubtitlesView() {
        return view;
    }

}
