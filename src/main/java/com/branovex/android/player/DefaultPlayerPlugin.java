/*
 * Registers the SDK's default plugins when register() runs: the track renderer plugins, the
 * subtitle renderer and subtitle view plugins, the player plugins for DASH, HLS, Smooth Streaming
 * and extractor-based media, and a static subtitle preview builder. Subtitles are drawn by a stock
 * ExoPlayer SubtitleView. It is created in the player view's context, added to the player view's
 * root view, and reported under the SubtitlesViewComponent class id with the layout id
 * EXO_SUBTITLE_VIEW_ID.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.subtitles.ExoSubtitlesPreviewBuilder;
import com.branovex.android.views.SubtitlesViewComponent;
import com.branovex.sdk.R;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * The default plugin for the PlayerSDK, adding the essential plugins for the PlayerSDK work.
 */
public final class DefaultPlayerPlugin extends Plugin {

    /**
     * Layout id under which the subtitle view component is looked up, returned by getViewId.
     */
    public static final int EXO_SUBTITLE_VIEW_ID = R.id.presto_exo_subtitle_view;

    @Override
    protected void register() {
        // Renderers
        PlayerSDK.register(new ClearTrackRendererPlugin());
        PlayerSDK.register(new WidevineTrackRendererPlugin());
        PlayerSDK.register(new PlayreadyTrackRendererPlugin());
        PlayerSDK.register(new ClearkeyTrackRendererPlugin());
        PlayerSDK.register(new WiseplayTrackRendererPlugin());

        // Subtitles
        PlayerSDK.register(new ExoSubtitlesRendererPlugin());
        PlayerSDK.register(new ExoSubtitlesPlayerViewPlugin());
        // Assigns a static field rather than registering, so it replaces any builder set before
        // this plugin registered.
        PlayerSDK.SUBTITLE_PREVIEW_BUILDER = new ExoSubtitlesPreviewBuilder();

        // Player plugin
        PlayerSDK.register(new DashPlayerPlugin());
        PlayerSDK.register(new HlsPlayerPlugin());
        PlayerSDK.register(new SmoothStreamingPlayerPlugin());
        PlayerSDK.register(new ExtractorPlayerPlugin());
    }

    @NonNull
    @Override
    public String getId() {
        // The identifier this plugin is known by in the SDK.
        return "default";
    }

    /**
     * Factory that builds a new subtitle view component on each create call; toString gives the
     * name shown when the plugin is printed or logged.
     */
    private static class ExoSubtitlesPlayerViewPlugin implements PlayerViewPlugin {
        @Nullable
        @Override
        public PlayerViewComponent create() {
            return new ExoSubtitlesViewComponentImpl();
        }

        @Override
        public String toString() {
            return "DefaultSubtitlesViewComponent";
        }
    }

    /**
     * Reports SubtitlesViewComponent.class as its id, so it is identified by the base component
     * type rather than by this implementation class.
     */
    private static class ExoSubtitlesViewComponentImpl extends SubtitlesViewComponent<SubtitleView> {
        @Nullable
        @Override
        public Class id() {
            return SubtitlesViewComponent.class;
        }

        @Override
        protected int getViewId() {
            return EXO_SUBTITLE_VIEW_ID;
        }

        @Nullable
        @Override
        protected SubtitleView createView(@NonNull final PlayerView playerView) {
            return new SubtitleView(playerView.getContext());
        }

        @Override
        protected void attachView(@NonNull final PlayerView playerView, @NonNull final SubtitleView view) {
            // The view goes into the player view's root view rather than into the player view
            // itself.
            playerView.getRootView().addView(view);
        }

        @Override
        public void setSubtitlesMargins(final int left, final int top, final int right, final int bottom) {
            // Margins are ignored here; only a warning is logged, so callers that change margins
            // see no effect on this view.
            Log.w("SubtitlesPlugin", "Subtitles margins are not implemented");
        }

        @Override
        public int getViewElevation() {
            // The view is reported at elevation 0.
            return 0;
        }
    }

}
