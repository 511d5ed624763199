/*
 * Connects Smooth Streaming playback to the player: it reports renderer capabilities, creates the
 * DRM init data provider, builds the ExoPlayer SsMediaSource and creates the renderer containers.
 * Capabilities and renderers are both requested for video, audio and subtitle, in that order, from
 * a new BasePlayerModelBuilder on each call. Retry, live delay and start position settings are
 * read from the PlayerController and PlayerConfig when createMediaSource runs.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import java.util.ArrayList;
import java.util.List;

class SmoothStreamingPlayerPlugin implements PlayerPlugin {


    @Nullable
    @Override
    public RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration) {
        // A type without capabilities is only logged and skipped, so the array can hold fewer than
        // three entries, keeping video, audio, subtitle order among those found.
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<RendererCapabilities> rendererCaps = new ArrayList<>();
        RendererCapabilities rc = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Video,
                drmConfiguration);

        if (rc != null) {
            rendererCaps.add(rc);
        } else {
            Log.w("SsPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }

        rc = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (rc != null) {
            rendererCaps.add(rc);
        } else {
            Log.w("SsPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }

        rc = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (rc != null) {
            rendererCaps.add(rc);
        } else {
            Log.w("SsPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }
        // Returns null rather than an empty array when no type yields capabilities.
        return !rendererCaps.isEmpty() ? rendererCaps.toArray(new RendererCapabilities[rendererCaps.size()]) : null;
    }

    @Nullable
    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return new SmoothStreamingDrmInitDataProvider(manifestModifier);
    }

    @NonNull
    @Override
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerController playerController) {
        // The chunk source reads segments through modifier data source factory 1, while the
        // manifest is loaded through factory 0.
        SsMediaSource.Factory factory = new SsMediaSource.Factory(
                new DefaultSsChunkSource.Factory(playerController.getModifierDataSourceFactory(1)),
                playerController.getModifierDataSourceFactory(0));
        // Manifest reloads and segment loads get separate retry counters, each built from its own
        // part of the network configuration.
        factory.setManifestRetryCounter(playerController.getNetworkConfiguration().manifestRetryConfiguration.toCounter());
        factory.setSegmentsRetryCounter(playerController.getNetworkConfiguration().segmentsRetryConfiguration.toCounter());
        factory.setLivePresentationDelayMs(playerController.getLiveEdgeLatency());
        // A position of 0 keeps the default window start; any other value, in microseconds,
        // overrides it.
        if (playerConfig.positionUs != 0) {
            factory.setWindowStartPositionOverride(playerConfig.positionUs);
        }
        BaseMediaSource mediaSource = factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
        // Load events are delivered on the controller's main handler to a
        // ChunkSampleSourceListener bound to that controller.
        mediaSource.addEventListener(playerController.getMainHandler(), new ChunkSampleSourceListener(playerController));
        return mediaSource;
    }

    @NonNull
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController playerController, @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> renderers = new ArrayList<>();
        // Each createRenderer result is added as returned, so the list always has three entries in
        // video, audio, subtitle order.
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Video));
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Audio));
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Subtitle));
        return renderers;
    }

    /**
     * The DRM configuration plays no part in the answer.
     */
    @Override
    public boolean isFormatSupported(final int format, @Nullable DrmConfiguration drmConfiguration) {
        // 2 is the Smooth Streaming content format
        return format == 2;
    }
}
