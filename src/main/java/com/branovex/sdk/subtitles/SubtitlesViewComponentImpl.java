package com.branovex.sdk.subtitles;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerView;
import com.branovex.android.views.SubtitlesViewComponent;

/**
 * Adds the {@link SubtitlesView} of the subtitles plugin to each player view, while the plugin is
 * enabled.
 */
class SubtitlesViewComponentImpl extends SubtitlesViewComponent<SubtitlesView> {

    @NonNull
    private final SubtitlesPlugin subtitlesPlugin;

    SubtitlesViewComponentImpl(@NonNull SubtitlesPlugin subtitlesPlugin) {
        this.subtitlesPlugin = subtitlesPlugin;
    }

    /**
     * The id of every subtitles view component, so only one of them is added to a player view.
     */
    @Nullable
    @Override
    public Class id() {
        return SubtitlesViewComponent.class;
    }

    @Override
    protected int getViewId() {
        return SubtitlesPlugin.SUBTITLES_VIEW_ID;
    }

    @Nullable
    @Override
    protected SubtitlesView createView(@NonNull PlayerView playerView) {
        return subtitlesPlugin.isEnabled() ? new SubtitlesView(playerView.getContext()) : null;
    }

    @Override
    protected void attachView(@NonNull PlayerView playerView, @NonNull SubtitlesView view) {
        playerView.getRootView().addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The margins are kept free of subtitles by shrinking the view.
     */
    @Override
    public void setSubtitlesMargins(int left, int top, int right, int bottom) {
        SubtitlesView view = getView();
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * Subtitles lie above the video but below other components.
     */
    @Override
    public int getViewElevation() {
        return 10;
    }
}
