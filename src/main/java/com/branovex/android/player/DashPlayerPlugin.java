/*
 * Serves DASH content to the player: it reports renderer capabilities, supplies a
 * DashDrmInitDataProvider, builds the DashMediaSource and creates the renderers. createMediaSource
 * reads PlayerConfig for per-stream options and falls back to PlayerSDK defaults when config is
 * null. From PlayerController it takes data source factories, retry counters, source selectors,
 * live settings and DRM session managers. The manifest parser it installs is given the same
 * prescan flag and mergeVideoTracks value as the parser the DRM provider uses. isFormatSupported
 * accepts only content type 0.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.RetryCounter;

import java.util.ArrayList;
import java.util.List;

final class DashPlayerPlugin implements PlayerPlugin {

    @Override
    public @Nullable
    RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration) {
        // Collects only the capabilities that the builder actually returns, in the order video,
        // audio, subtitle.
        List<RendererCapabilities> rendererCapabilitiesList = new ArrayList<>();

        // A new builder is created on each call; nothing is cached between calls.
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();

        RendererCapabilities videoRendererCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (videoRendererCapabilities != null) {
            rendererCapabilitiesList.add(videoRendererCapabilities);
        } else {
            Log.w("DashPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }

        RendererCapabilities audioRendererCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (audioRendererCapabilities != null) {
            rendererCapabilitiesList.add(audioRendererCapabilities);
        } else {
            Log.w("DashPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }

        RendererCapabilities subtitleRendererCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (subtitleRendererCapabilities != null) {
            rendererCapabilitiesList.add(subtitleRendererCapabilities);
        } else {
            Log.w("DashPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }

        // Returns null rather than an empty array when none of the three types has capabilities.
        return !rendererCapabilitiesList.isEmpty() ?
            rendererCapabilitiesList.toArray(new RendererCapabilities[rendererCapabilitiesList.size()]) :
            null;
    }

    @Nullable
    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        // Each call creates a new provider bound to the given modifier.
        return new DashDrmInitDataProvider(manifestModifier);
    }

    @Override
    public @NonNull
    MediaSource createMediaSource(@NonNull PlayerConfig config, @NonNull PlayerController playerController) {
        // The chunk source and the manifest load use factories obtained with different arguments:
        // 1 here, and 0 for the manifest in the DashMediaSource.Factory call below.
        DefaultDashChunkSource.Factory factory = new DefaultDashChunkSource.Factory(playerController.getModifierDataSourceFactory(1));
        
        // -1 is used when the controller has no latency set; this value is passed to
        // setLivePresentationDelayMs further down.
        int branovexLiveEdgeLatencyMs = playerController.isLiveEdgeLatencySet() ? playerController.getLiveEdgeLatency() : -1;
        // These defaults (safety 0, snapping on, offset 0) apply when config or its live
        // configuration is null.
        long timeSyncSafetyMs = 0;
        boolean snapToSegmentStart = true;
        long availabilityStartTimeOffsetOverwriteMs = 0;
        // This null check, and the similar ones for clipPeriods, forceInStreamDrmInitData and the
        // sync-frame workaround, fall back to the matching PlayerSDK default.
        boolean mergeVideoTracks = config != null ? config.mergeVideoTracks : PlayerSDK.MERGE_VIDEO_TRACKS;
        if (config != null && config.liveConfiguration != null) {
            // The live configuration can only turn snapping off; the default is already true.
            if (!config.liveConfiguration.snapToSegmentStart) {
                snapToSegmentStart = false;
            }
            availabilityStartTimeOffsetOverwriteMs = config.liveConfiguration.availabilityStartTimeOffsetOverwriteMs;
            timeSyncSafetyMs = config.liveConfiguration.timesyncSafetyMs;
        }
        DashMediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(
            factory,
            playerController.getModifierDataSourceFactory(0),
            snapToSegmentStart,
            timeSyncSafetyMs);

        // Manifest and segment retries get separate counters, built from separate parts of the
        // network configuration.
        mediaSourceFactory.setManifestRetryCounter(
            playerController.getNetworkConfiguration().manifestRetryConfiguration.toCounter());
        mediaSourceFactory.setSegmentsRetryCounter(
            playerController.getNetworkConfiguration().segmentsRetryConfiguration.toCounter());

        final ExternalSourceSelector externalSourceSelector = playerController.getExternalSourceSelector();
        if (externalSourceSelector != null) {
            // Adapts the external selector to the MediaSource listener type: its SourceData is
            // converted, and a null result is passed through as null.
            mediaSourceFactory.setSourceErrorListener(new MediaSource.SourceErrorListener() {
                @Override
                @Nullable
                public MediaSource.SourceErrorListener.SourceData onError(@NonNull String uri, @NonNull Exception exception, @NonNull RetryCounter retryCounter) {
                    ExternalSourceSelector.SourceData sourceData = externalSourceSelector.onError(uri, exception);
                    return sourceData != null ? sourceData.convert() : null;
                }
            });
        }
        
        // The internal selector factory is installed whether or not an external selector exists.
        mediaSourceFactory.setSourceSelectorFactory(playerController.getInternalSourceSelectorFactory());
        
        mediaSourceFactory.setLivePresentationDelayMs(branovexLiveEdgeLatencyMs);
        // The minimum manifest update period comes from the controller's live configuration, not
        // from config.
        long minUpdateMs = playerController.getLiveConfiguration().minManifestUpdatePeriodMs;
        // Unlike the two-argument parser in the DRM provider, this parser also receives the
        // minimum update period and the availability start time offset.
        mediaSourceFactory.setManifestParser(new MPDParser(PlayerSDK.PRESCAN_DASH_MANIFESTS, mergeVideoTracks, minUpdateMs, availabilityStartTimeOffsetOverwriteMs));

        // The custom timing element is applied only when config, its live configuration and the
        // element are all non-null, and its force flag is passed along.
        if (config != null && config.liveConfiguration != null && config.liveConfiguration.customUtcTimingElement != null) {
            CustomUtcTimingElement customUtcTimingElement = config.liveConfiguration.customUtcTimingElement;
            UtcTimingElement customUTCTimingElement = new UtcTimingElement(customUtcTimingElement.schemeIdUri, customUtcTimingElement.value);
            mediaSourceFactory.setCustomUTCTimingElement(customUTCTimingElement, customUtcTimingElement.force);
        }

        boolean clipPeriods = config != null ? config.clipPeriods : PlayerSDK.CLIP_PERIODS;
        mediaSourceFactory.setClipPeriods(clipPeriods);

        boolean forceInStreamDrmInitData = config != null ? config.forceInStreamDrmInitData : PlayerSDK.FORCE_IN_STREAM_DRM_INIT_DATA;
        mediaSourceFactory.setForceInStreamDrmInitData(forceInStreamDrmInitData);

        // Trick-play adaptation grouping is always turned off.
        boolean enableTrickplay = false;
        mediaSourceFactory.setGroupTrickPlayAdaptations(enableTrickplay);
        boolean enableWorkaroundEveryVideoFrameIsSyncFrame = config != null ? config.enableWorkaroundEveryVideoFrameIsSyncFrame : PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME;
        mediaSourceFactory.setEnableWorkaroundEveryVideoFrameIsSyncFrame(enableWorkaroundEveryVideoFrameIsSyncFrame);
        // A position of 0 means no window start override is set.
        if (config.positionUs != 0)  {
            mediaSourceFactory.setWindowStartPositionOverride(config.positionUs);
        }
        // Video and audio get separate DRM session managers from the controller.
        mediaSourceFactory.setVideoDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Video));
        mediaSourceFactory.setAudioDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Audio));

        BaseMediaSource dashMediaSource = mediaSourceFactory.createMediaSource(Uri.parse(config.contentUrl));
        // The listener is registered with the controller's main handler, so ExoPlayer delivers its
        // events on that handler's thread.
        ChunkSampleSourceListener trickplayEventListener = new ChunkSampleSourceListener(playerController);
        dashMediaSource.addEventListener(playerController.getMainHandler(), trickplayEventListener);
        return dashMediaSource;
    }

    /**
     * Returns four containers in a fixed order: video, audio, subtitle, metadata. Unlike
     * getRendererCapabilities, the builder's results are added without a null check.
     */
    @Override
    public @NonNull
    List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController playerController,
                                                                              @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> containers = new ArrayList<>();

        TrackRendererPlugin.TrackRendererContainer videoRenderer = builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Video);
        containers.add(videoRenderer);

        TrackRendererPlugin.TrackRendererContainer audioRenderer = builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Audio);
        containers.add(audioRenderer);

        TrackRendererPlugin.TrackRendererContainer textRenderer = builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Subtitle);
        containers.add(textRenderer);

        // Metadata output goes to the controller, on the looper of the main handler. The container
        // gets null as its second argument.
        MetadataRenderer metadataRenderer = new MetadataRenderer(new MetadataRendererOutput(playerController), playerController.getMainHandler().getLooper());
        containers.add(new TrackRendererPlugin.TrackRendererContainer(metadataRenderer, null));
        return containers;
    }

    /**
     * The DRM configuration does not affect the answer.
     */
    @Override
    public boolean isFormatSupported(int contentType, @Nullable DrmConfiguration drmConfiguration) {
        // 0 is the DASH content type
        return contentType == 0;
    }

}
