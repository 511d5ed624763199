/*
 * Provides subtitle rendering through ExoPlayer's TextRenderer, backed by a decoder factory that
 * maps sample MIME types to decoder classes loaded by reflection. A decoder class missing from the
 * classpath makes its format unsupported instead of failing. The constructor registers a
 * controller plugin that gives each PlayerController an ExoSubtitleComponent, plus a plugin that
 * only supplies the id "subtitles-native". createRenderer finds the SubtitleView and that
 * component on the controller and gives the view default styling. It then wires one
 * ExoTextRenderer as both the cue output and the component-view listener, so cues follow the view
 * when the controller's views change.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.utils.ViewScanner;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.Collection;
import java.util.List;

public class ExoSubtitlesRendererPlugin implements TrackRendererPlugin {

    /**
     * supportsFormat is true exactly when getDecoderClass resolves a class, so support depends on
     * which decoder classes are present at runtime.
     */
    private SubtitleDecoderFactory subtitleDecoderFactory = new SubtitleDecoderFactory() {

        @Override
        public boolean supportsFormat(Format format) {
            return getDecoderClass(format.sampleMimeType) != null;
        }

        @Override
        public SubtitleDecoder createDecoder(Format format) {
            // The constructor is chosen by MIME type: both CEA-608 types get (mime,
            // accessibilityChannel), dvbsubs and dvbttx get the format's initializationData list,
            // and all others use the no-argument constructor. Any failure, including the
            // unsupported-format IllegalArgumentException thrown inside this try, is rethrown as
            // IllegalStateException.
            try {
                Class<?> clazz = getDecoderClass(format.sampleMimeType);
                if (clazz == null) {
                    throw new IllegalArgumentException("Attempted to create decoder for unsupported format");
                }
                // sampleMimeType is not null here, because getDecoderClass returns null for a null
                // type and that case has already thrown.
                if (format.sampleMimeType.equals("application/cea-608")
                        || format.sampleMimeType.equals("application/x-mp4-cea-608")) {
                    return clazz
                            .asSubclass(SubtitleDecoder.class)
                            .getConstructor(String.class, int.class)
                            .newInstance(format.sampleMimeType, format.accessibilityChannel);
                } else if (format.sampleMimeType.equals("application/dvbsubs")) {
                    return clazz
                            .asSubclass(SubtitleDecoder.class)
                            .getConstructor(List.class)
                            .newInstance(format.initializationData);
                } else if (format.sampleMimeType.equals("application/dvbttx")) {
                    return clazz
                            .asSubclass(SubtitleDecoder.class)
                            .getConstructor(List.class)
                            .newInstance(format.initializationData);
                } else {
                    return clazz
                            .asSubclass(SubtitleDecoder.class)
                            .getConstructor()
                            .newInstance();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unexpected error instantiating decoder", e);
            }
        }

        // Returns null for a null or unknown type, and also when the decoder class cannot be
        // loaded. Both CEA-608 MIME types map to the same decoder class.
        private Class<?> getDecoderClass(String mimeType) {
            if (mimeType == null) {
                return null;
            }
            try {
                switch (mimeType) {
                    case "text/vtt":
                        return Class.forName("com.google.android.exoplayer2.text.webvtt.WebvttDecoder");
                    case "application/ttml+xml":
                        return Class.forName("com.google.android.exoplayer2.text.ttml.RelaxedTtmlDecoder");
                    case "application/x-quicktime-tx3g":
                        return Class.forName("com.google.android.exoplayer2.text.tx3g.Tx3gDecoder");
                    case "application/cea-608":
                    case "application/x-mp4-cea-608":
                        return Class.forName("com.google.android.exoplayer2.text.cea.Cea608Decoder");
                    case "application/x-subrip":
                        return Class.forName("com.google.android.exoplayer2.text.subrip.SubripDecoder");
                    case "application/x-mp4-vtt":
                        return Class.forName("com.google.android.exoplayer2.text.webvtt.Mp4WebvttDecoder");
                    case "application/dvbsubs":
                        return Class.forName("com.google.android.exoplayer2.text.dvb.DvbDecoder");
                    case "application/dvbttx":
                        return Class.forName("com.google.android.exoplayer2.text.teletext.TtxDecoder");
                    default:
                        return null;
                }
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    };

    public ExoSubtitlesRendererPlugin() {
        PlayerSDK.register(new ExoSubtitlesControllerPlugin());
        // Its register() does nothing; registering it only makes the id known to PlayerSDK.
        PlayerSDK.register(new Plugin() {
            @NonNull
            @Override
            public String getId() {
                return "subtitles-native";
            }

            @Override
            protected void register() {

            }
        });
    }

    @NonNull
    @Override
    public TrackRendererBuilder create() {
        return new Builder();
    }

    /**
     * Accepts only the Subtitle type and ignores any DRM or CAS configuration.
     */
    class Builder implements TrackRendererBuilder {

        @Override
        public boolean isTypeSupported(@NonNull Type type, @Nullable DrmConfiguration drmConfiguration) {
            return type == Type.Subtitle;
        }

        @Override
        public boolean isTypeSupported(@NonNull Type type, @Nullable CasConfiguration configuration) {
            return type == Type.Subtitle;
        }

        /**
         * Builds a renderer with no view, looper or component, used only to query capabilities;
         * other types get null.
         */
        @Override
        public RendererCapabilities getRendererCapabilities(@NonNull Context context, @NonNull Type type, @Nullable DrmConfiguration drmConfiguration) {
            if (isTypeSupported(type, drmConfiguration)) {
                return createTextRenderer(null, null, null);
            } else {
                return null;
            }
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Nullable
        @Override
        public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration) {
            if (isTypeSupported(type, drmConfiguration)) {
                // A missing component is fatal, while a missing view only logs a warning. In that
                // case the renderer is still built and onCues logs until the views change.
                SubtitleView componentView = (SubtitleView) controller.getComponentView(DefaultPlayerPlugin.EXO_SUBTITLE_VIEW_ID);
                ExoSubtitleComponent component = controller.getComponent(ExoSubtitleComponent.class);
                if (component == null) {
                    throw new IllegalStateException("ExoSubtitleComponent not found in PlayerController");
                }
                if (componentView == null) {
                    Log.w("DefaultSubtitles", "SubtitleView component View not found.");
                } else {
                    // Applies the default colours, edge and typeface from SubtitlesStyle,
                    // overwriting any style already on the view.
                    componentView.setStyle(
                            new CaptionStyleCompat(SubtitlesStyle.DEFAULT_FOREGROUND_COLOR,
                                    SubtitlesStyle.DEFAULT_BACKGROUND_COLOR,
                                    SubtitlesStyle.DEFAULT_WINDOW_COLOR,
                                    SubtitlesStyle.DEFAULT_EDGE_TYPE,
                                    SubtitlesStyle.DEFAULT_EDGE_COLOR,
                                    SubtitlesStyle.DEFAULT_TYPEFACE));
                }
                ExoTextRenderer textRendererOutput = new ExoTextRenderer(componentView);
                // Registering the output as listener means a later change of component views
                // points cue delivery at the new SubtitleView.
                component.setComponentViewListener(textRendererOutput);
                // Uses the controller's main looper as the output looper, so onCues runs on that
                // thread and can touch the view.
                TextRenderer textRenderer = new TextRenderer(textRendererOutput, controller.getMainHandler().getLooper(), subtitleDecoderFactory);
                return new TrackRendererContainer(textRenderer, DefaultPlayerPlugin.EXO_SUBTITLE_VIEW_ID);
            } else {
                return null;
            }
        }

        @Nullable
        @Override
        public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController controller, @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
            // Delegates with a null DRM configuration; since isTypeSupported ignores the
            // configuration, CAS and DRM requests give the same renderer.
            return createRenderer(type, controller, (DrmConfiguration) null);
        }

        /**
         * Called only from getRendererCapabilities with all arguments null, so no listener is
         * registered on that path.
         */
        @NonNull
        private TextRenderer createTextRenderer(@Nullable SubtitleView componentView, @Nullable Looper looper, @Nullable ExoSubtitleComponent component) {
            ExoTextRenderer textRendererOutput = new ExoTextRenderer(componentView);
            if (component != null) {
                component.setComponentViewListener(textRendererOutput);
            }
            return new TextRenderer(textRendererOutput, looper, subtitleDecoderFactory);
        }

        /**
         * Holds the current SubtitleView, which is null until a view is found;
         * onComponentViewsChanged replaces it and may set it back to null.
         */
        private class ExoTextRenderer implements TextOutput, PlayerControllerPlugin.ComponentViewListener {

            ExoTextRenderer(@Nullable SubtitleView componentView) {
                this.componentView = componentView;
            }

            @Nullable
            private SubtitleView componentView;

            @Override
            public void onCues(@Nullable List<Cue> cues) {
                if (componentView != null) {
                    componentView.setCues(cues);
                } else {
                    Log.i("DefaultSubtitles", "onCues with null SubtitleView");
                }
            }

            @Override
            public void onComponentViewsChanged(@NonNull PlayerController playerController) {
                SubtitleView subtitleView = (SubtitleView) playerController.getComponentView(DefaultPlayerPlugin.EXO_SUBTITLE_VIEW_ID);
                componentView = subtitleView;
            }

            @Nullable
            @Override
            public Collection<Pair<Integer, View>> scanComponentViews(@NonNull ViewGroup parent) {
                return ViewScanner.scanComponentView(parent, DefaultPlayerPlugin.EXO_SUBTITLE_VIEW_ID, SubtitleView.class);
            }
        }
    }


    private class ExoSubtitlesControllerPlugin implements PlayerControllerPlugin {
        @Nullable
        @Override
        public Component create(PlayerController playerController) {
            // Each controller gets its own component, which createRenderer then fetches by class.
            return new ExoSubtitleComponent();
        }
    }

    public static class ExoSubtitleComponent extends VisualComponentProxy {

        @NonNull
        @Override
        public Class id() {
            // Returns the same class that createRenderer passes to getComponent.
            return ExoSubtitleComponent.class;
        }
    }
}
