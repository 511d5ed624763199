/*
 * Player plugin for content type 3 that plays a single URL through ExoPlayer's
 * ExtractorMediaSource. It asks BasePlayerModelBuilder for renderer capabilities and renderers for
 * video, audio and subtitle. It supplies an ExtractorInitDataProvider for DRM init data. The media
 * source reads through the controller's data source factory and retry settings. Its load errors
 * are passed to the player listeners as warnings by the inner listener.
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
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ExtractorPlayerPlugin implements PlayerPlugin {

    /**
     * Builds capabilities in the order video, audio, subtitle, logging and skipping any type for
     * which the builder returns null. Array positions therefore shift when a type is missing.
     * Returns null instead of an empty array when no type is available.
     */
    @Nullable
    @Override
    public RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration) {
        BasePlayerModelBuilder basePlayerModelBuilder = new BasePlayerModelBuilder();
        List<RendererCapabilities> rendererCapabilities = new ArrayList<>();
        RendererCapabilities videoCapabilities = basePlayerModelBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (videoCapabilities != null) {
            rendererCapabilities.add(videoCapabilities);
        } else {
            Log.w("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }
        RendererCapabilities audioCapabilities = basePlayerModelBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (audioCapabilities != null) {
            rendererCapabilities.add(audioCapabilities);
        } else {
            Log.w("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }

        RendererCapabilities subtitleCapabilities = basePlayerModelBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (subtitleCapabilities != null) {
            rendererCapabilities.add(subtitleCapabilities);
        } else {
            Log.w("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }
        return rendererCapabilities.isEmpty() ? null : rendererCapabilities.toArray(new RendererCapabilities[rendererCapabilities.size()]);
    }

    /**
     * Returns a new provider on each call; the manifest modifier is not consulted.
     */
    @Nullable
    @Override
    public PlayerPlugin.DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return new ExtractorInitDataProvider();
    }

    /**
     * Uses the controller's data source factory with the default extractor set, and a retry
     * counter taken from the segment retry configuration.
     */
    @Override
    @NonNull
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig, @NonNull final PlayerController playerController) {
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(playerController.getModifierDataSourceFactory(1));
        factory.setExtractorsFactory(new DefaultExtractorsFactory());
        factory.setRetryCounter(playerController.getNetworkConfiguration().segmentsRetryConfiguration.toCounter());

        // A position of 0 leaves the window start to the source; any other value overrides it.
        if (playerConfig.positionUs != 0) {
            factory.setWindowStartPositionOverride(playerConfig.positionUs);
        }

        final MediaSource mediaSource = factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
        // Events are posted through the controller's main handler, so the listener's callbacks run
        // on that handler's thread.
        mediaSource.addEventListener(playerController.getMainHandler(), new ExtractorMediaSourceEventListener(playerController));


        return mediaSource;
    }

    /**
     * Unlike getRendererCapabilities, this adds whatever the builder returns for all three types
     * with no null check. The list therefore always has three entries, in the order video, audio,
     * subtitle. Exceptions from the builder propagate to the caller.
     */
    @NonNull
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController playerController, @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder basePlayerModelBuilder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> trackRendererContainers = new ArrayList<>();

        trackRendererContainers.add(basePlayerModelBuilder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Video));
        trackRendererContainers.add(basePlayerModelBuilder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Audio));
        trackRendererContainers.add(basePlayerModelBuilder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Subtitle));
        return trackRendererContainers;
    }

    /**
     * Only content type 3 is accepted; the DRM configuration does not affect the answer.
     */
    @Override
    public boolean isFormatSupported(int streamerContentType, @Nullable DrmConfiguration drmConfiguration) {
        return streamerContentType == 3;
    }

    /**
     * Forwards load errors to the player listeners and ignores every other media source event.
     */
    private class ExtractorMediaSourceEventListener implements MediaSourceEventListener {

        @NonNull
        private final PlayerController playerController;

        private ExtractorMediaSourceEventListener(@NonNull PlayerController playerController) {
            this.playerController = playerController;
        }

        @Override
        public void onMediaPeriodCreated(int i, MediaSource.MediaPeriodId mediaPeriodId) {
            // Ignored
        }

        @Override
        public void onMediaPeriodReleased(int i, MediaSource.MediaPeriodId mediaPeriodId) {
            // Ignored
        }

        @Override
        public void onLoadStarted(int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // Ignored
        }

        @Override
        public void onLoadCompleted(int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // Ignored
        }

        @Override
        public void onLoadCanceled(int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // Ignored
        }

        /**
         * Reports each load error as a warning-severity download error carrying the exception
         * message. The trailing boolean is not checked, so the error is fired in either case.
         */
        @Override
        public void onLoadError(int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean b) {
            playerController.getPlayerListeners().fireError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.TYPE_DOWNLOAD_ERROR, e.getMessage()));
        }

        @Override
        public void onReadingStarted(int i, MediaSource.MediaPeriodId mediaPeriodId) {
            // Ignored
        }

        @Override
        public void onUpstreamDiscarded(int i, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            // Ignored
        }

        @Override
        public void onDownstreamFormatChanged(int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            // Ignored
        }

    }
}
