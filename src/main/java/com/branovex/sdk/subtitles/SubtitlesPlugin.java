/*
 * Registers the subtitle feature with the player SDK: a controller plugin that adds a marker
 * component to each player, a track renderer plugin that builds subtitle renderers, and a view
 * plugin that supplies the subtitle view component. When the player asks for a subtitle renderer,
 * the builder finds the view by its ID and the marker component by its class, then creates a
 * SubtitlesTrackRenderer on the player's main looper. It registers that renderer as the
 * component's view listener so it can follow later view changes. The plugin's enabled flag is read
 * on each support query, so toggling it changes which later renderer requests are accepted.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.CLLibraryLoader;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.player.VisualComponentProxy;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;

public class SubtitlesPlugin extends Plugin {

    /**
     * Public view ID; the track renderer uses it both to look up its view and to scan layouts for
     * it.
     */
    @IdRes
    public static final int SUBTITLES_VIEW_ID = R.id.presto_branovex_subtitles_view;
    /**
     * Starts true and is read through isEnabled() on every support query, so changes apply only to
     * later renderer requests.
     */
    private boolean enabled = true;

    public SubtitlesPlugin() {}

    @Override
    protected void register() {
        // Each register call hands one plugin instance to the SDK; the track renderer plugin is an
        // inner class, so it keeps a reference to this plugin's enabled flag.
        PlayerSDK.register(new SubtitlesPlayerControllerPlugin());
        PlayerSDK.register(new SubtitlesTrackRendererPlugin());
        PlayerSDK.register(new SubtitlesPlayerViewPlugin(this));
        CLLibraryLoader.register("subtitlesplugin");
        // Installs a subtitle preview builder in a static SDK field, which affects every player in
        // the process.
        PlayerSDK.SUBTITLE_PREVIEW_BUILDER = new BranovexSubtitlesPreviewBuilder();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public String getId() {
        return "subtitles-native-cl";
    }

    /**
     * Holds the owning plugin so that each view component it creates can reach the plugin's state.
     */
    private static class SubtitlesPlayerViewPlugin implements PlayerViewPlugin {
        @NonNull
        private SubtitlesPlugin subtitlesPlugin;

        public SubtitlesPlayerViewPlugin(@NonNull SubtitlesPlugin subtitlesPlugin) {
            this.subtitlesPlugin = subtitlesPlugin;
        }

        @Nullable
        @Override
        public PlayerViewComponent create() {
            return new SubtitlesViewComponentImpl(subtitlesPlugin);
        }

        @Override
        public String toString() {
            return "SubtitleViewComponent";
        }
    }

    private static class SubtitlesPlayerControllerPlugin implements PlayerControllerPlugin {
        private SubtitlesPluginComponent subtitlesPluginComponent = null;

        public SubtitlesPlayerControllerPlugin() {

        }

        @Nullable
        @Override
        public Component create(PlayerController player) {
            // Each create makes a new component and overwrites the stored reference, so the field
            // holds only the most recently created one.
            subtitlesPluginComponent = new SubtitlesPluginComponent();
            return subtitlesPluginComponent;
        }
    }

    private static class SubtitlesPluginComponent extends VisualComponentProxy {
        SubtitlesPluginComponent() {

        }

        @NonNull
        @Override
        public Class id() {
            // The component reports its own class as its id, which is the key createRenderer
            // passes to getComponent.
            return SubtitlesPluginComponent.class;
        }
    }

    /**
     * Non-static so that isEnabled() in the builder reads the outer plugin's current flag.
     */
    private class SubtitlesTrackRendererPlugin implements TrackRendererPlugin {
        @NonNull
        @Override
        public TrackRendererBuilder create() {
            return new Builder();
        }


        class Builder implements TrackRendererPlugin.TrackRendererBuilder {

            @Override
            public boolean isDefault() {
                // Marks this builder as a default choice for the track types it supports.
                return true;
            }

            @Override
            public boolean isTypeSupported(@NonNull Type type, @Nullable DrmConfiguration drmConfiguration) {
                // Subtitle tracks are accepted only while the plugin is enabled; the DRM
                // configuration plays no part.
                return isEnabled() && type == Type.Subtitle;
            }

            @Nullable
            @Override
            public RendererCapabilities getRendererCapabilities(@NonNull Context context, @NonNull Type type, @Nullable DrmConfiguration drmConfiguration) {
                // Capabilities are returned only for types this builder accepts, so a disabled
                // plugin yields null here.
                if (isTypeSupported(type, drmConfiguration)) {
                    return SubtitlesTrackRenderer.RENDERER_CAPABILITIES;
                }
                return null;
            }

            @Nullable
            @Override
            public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController player, @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
                if (isTypeSupported(type, drmConfiguration)) {
                    // The view may be missing from the layout; the renderer accepts that and binds
                    // a view later when component views change.
                    SubtitlesView subtitleView = (SubtitlesView) player.getComponentView(R.id.presto_branovex_subtitles_view);
                    SubtitlesPluginComponent subtitlesPluginComponent = player.getComponent(SubtitlesPluginComponent.class);
                    // The controller plugin must already have created its component for this
                    // player; without it the renderer could not learn of view changes, so creation
                    // fails.
                    if (subtitlesPluginComponent == null) {
                        throw new IllegalStateException("SubtitlesPluginComponent not found in PlayerController");
                    }
                    // The renderer's handler runs on the player's main looper.
                    SubtitlesTrackRenderer renderer = new SubtitlesTrackRenderer(subtitleView, player.getMainHandler().getLooper(), player);


                    // Registers the renderer to be called back when the player's component views
                    // change, which it uses to swap its bound view.
                    subtitlesPluginComponent.setComponentViewListener(renderer);
                    return new TrackRendererContainer(renderer, null);
                } else {
                    return null;
                }
            }

            @Override
            public boolean isTypeSupported(@NonNull Type type, @Nullable CasConfiguration casConfiguration) {
                // CAS-protected subtitle tracks are never accepted, and the matching
                // createRenderer below always returns null.
                return false;
            }


            @Nullable
            @Override
            public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController player, @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
                return null;
            }
        }
    }
}
