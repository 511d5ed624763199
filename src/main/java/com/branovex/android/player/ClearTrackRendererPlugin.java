/*
 * Provides the default renderers for unencrypted audio and video. Its builder accepts only those
 * two types, only when no DRM configuration is given, and refuses every CAS configuration.
 * Renderers are built in two ways. Bare ones for capability queries use default codec selection
 * and have no event handler or listener. Full ones for playback use the controller's codec
 * selector, main handler, listener adapters and player configuration. Both kinds come from the
 * same factory methods, which fall back to SDK-wide defaults whenever no PlayerConfig is
 * available.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ClearTrackRendererPlugin implements TrackRendererPlugin {
    @Override
    public @NonNull TrackRendererBuilder create() {
        // The plugin holds no state, so each call yields a fresh, independent builder.
        return new Builder();
    }

    class Builder implements TrackRendererBuilder {
        @Override
        @Nullable
        public RendererCapabilities getRendererCapabilities(
                @NonNull Context context,
                @NonNull Type type,
                @Nullable DrmConfiguration drmConfiguration) {
            // Rejects unsupported requests, including any non-null DRM configuration, before a
            // renderer is constructed.
            if (!isTypeSupported(type, drmConfiguration)) {
                return null;
            }

            // The renderer itself serves as the capabilities object. With a null controller, the
            // factories use the PlayerSDK fallback defaults, keep feed yield enabled and turn off
            // the black-screen push.
            switch (type) {
                case Audio:
                    return createAudioRenderer(context, new DefaultMediaCodecSelector(), null, null, null);
                case Video:
                    return createVideoRenderer(context, new DefaultMediaCodecSelector(), null, null, null);
            }

            // Not reached for supported types, since isTypeSupported admits only Audio and Video;
            // it covers the enum's other values.
            return null;
        }

        @Override
        public boolean isTypeSupported(
                @NonNull Type type,
                @Nullable DrmConfiguration drmConfiguration) {
            // Any non-null DrmConfiguration disqualifies this builder, so encrypted content must
            // be matched by another builder.
            return (type == Type.Audio
                    || type == Type.Video)
                    && (drmConfiguration == null);
        }

        @Override
        @Nullable
        public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController playerController, @Nullable DrmConfiguration drmConfiguration) {
            if (!isTypeSupported(type, drmConfiguration)) {
                return null;
            }
            switch (type) {
                case Audio: {
                    // The listener adapter forwards renderer events to the controller's player
                    // listeners through its main handler, and passing the controller lets the
                    // factory read PlayerConfig.
                    MediaCodecAudioRenderer renderer = createAudioRenderer(playerController.getContext(), playerController.getMediaCodecSelector(), playerController.getMainHandler(), new AudioTrackListener(playerController.getPlayerListeners()), playerController);

                    return new TrackRendererContainer(renderer, null);
                }

                case Video: {
                    ExtendedMediaCodecVideoTrackRenderer renderer = createVideoRenderer(playerController.getContext(), playerController.getMediaCodecSelector(), playerController.getMainHandler(), new VideoTrackListener(playerController.getPlayerListeners()), playerController);

                    return new TrackRendererContainer(renderer, null);
                }
            }
            return null;
        }

        @NonNull
        private MediaCodecAudioRenderer createAudioRenderer(
                @NonNull Context context,
                @NonNull MediaCodecSelector mediaCodecSelector,
                @Nullable Handler eventHandler,
                @Nullable AudioRendererEventListener audioRendererEventListener,
                @Nullable PlayerController playerController) {
            // Feed yield stays true unless both a PlayerConfig and its bufferConfiguration are
            // present.
            boolean audioFeedYieldEnabled = true;
            PlayerConfig playerConfig = null;
            if (playerController != null) {
                playerConfig = playerController.getPlayerConfig();
                if (playerConfig != null && playerConfig.bufferConfiguration != null) {
                    audioFeedYieldEnabled = playerConfig.bufferConfiguration.audioFeedYieldEnabled;
                }
            }
            // Decoder fallback comes from PlayerConfig when present, else from
            // PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK. The sink uses the device audio capabilities
            // from AudioCapabilitiesManager and no extra audio processors.
            MediaCodecAudioRenderer renderer = new MediaCodecAudioRenderer(context, mediaCodecSelector, null, null, true,
                    playerConfig == null ? PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK : playerConfig.audioDecoderFallback,
                    eventHandler, audioRendererEventListener,
                    new DefaultAudioSink(AudioCapabilitiesManager.getInstance(context).getAudioCapabilities(), new AudioProcessor[0]));

            // Set on every renderer, including those built only for capability queries.
            renderer.experimental_setFeedYieldEnabled(audioFeedYieldEnabled);

            return renderer;
        }

        @NonNull
        private ExtendedMediaCodecVideoTrackRenderer createVideoRenderer(
                @NonNull Context context,
                @NonNull MediaCodecSelector mediaCodecSelector,
                @Nullable Handler eventHandler,
                @Nullable VideoRendererEventListener videoRendererEventListener,
                @Nullable PlayerController playerController) {
            // Declared final and assigned on each branch so the compiler checks that every path
            // sets it; it is true only when a PlayerConfig exists and enables it.
            final boolean pushBlackScreenOnDispose;
            PlayerConfig playerConfig = null;
            boolean videoFeedYieldEnabled = true;
            if (playerController != null) {
                playerConfig = playerController.getPlayerConfig();
                if (playerConfig != null) {
                    pushBlackScreenOnDispose = playerConfig.pushBlackScreenOnDispose;
                    if (playerConfig.bufferConfiguration != null) {
                        videoFeedYieldEnabled = playerConfig.bufferConfiguration.videoFeedYieldEnabled;
                    }
                } else {
                    pushBlackScreenOnDispose = false;
                }
            } else {
                pushBlackScreenOnDispose = false;
            }

            // The fixed numeric arguments are the same for playback and capability renderers. Both
            // fallback flags follow the same rule as audio: the PlayerConfig value when present,
            // otherwise the PlayerSDK constant.
            ExtendedMediaCodecVideoTrackRenderer r = new ExtendedMediaCodecVideoTrackRenderer(context, mediaCodecSelector,
                    5000L, null, true,
                    eventHandler,
                    videoRendererEventListener,
                    50,
                    pushBlackScreenOnDispose,
                    playerConfig == null ? PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK : playerConfig.videoDecoderFallback,
                    playerConfig == null ? PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK : playerConfig.unsecureDecoderFallback
            );

            r.experimental_setFeedYieldEnabled(videoFeedYieldEnabled);

            return r;
        }

        /**
         * This builder never serves CAS-protected content, so both CAS methods reject every
         * request.
         */
        @Nullable
        @Override
        public TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController playerController, @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException {
            return null;
        }

        @Override
        public boolean isTypeSupported(@NonNull Type type, @Nullable CasConfiguration casConfiguration) {
            return false;
        }

        @Override
        public boolean isDefault() {
            return true;
        }
    }
}
