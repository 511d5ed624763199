package com.branovex.android.player;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.network.HttpListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.ExoSubtitlesStyleObserver;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoConfiguration;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {
    @NonNull
    private final Context context;

    @Nullable
    private AudioFocusCallback audioFocusCallback;
    private AudioFocusManagerProxy audioFocusManagerProxy;

    @Nullable
    private IPlayerView playerView;

    private boolean firstTrackSelectionCompleted;
    @NonNull
    private PlayerModel playerModel;
    @NonNull
    protected final PlayerListeners playerListeners;
    @Nullable
    AsyncPlayerLoader loader;
    protected MediaSource mediaSource;
    @NonNull
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private float volume = 1.0f;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    private List<Renderer> renderers;
    @NonNull
    private final BandwidthMeterWrapper bandwidthMeterWrapper;

    @Nullable
    private Surface pendingSurface;
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @NonNull
    private AtomicReference<AdLoader> adLoader;
    @NonNull
    private final Semaphore openReleaseLock;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;

    @NonNull
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    @Nullable
    private VideoTrack selectedVideoTrack;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;
    @Nullable
    private SubtitlesStyleObserver subtitlesStyleObserver;

    @Nullable
    private SubtitlesStyle subtitlesStyle;
    @Nullable
    private VideoFilterConfiguration adsFilterConfiguration;
    @Nullable
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;

    /**
     * Disabling collects every renderer index of the given track type. Enabling passes null, which
     * replaces the whole disabled set, not just the entries for this track type. The old model is
     * handed to the selector before the indices change.
     */
    private void setRenderersEnabled(@NonNull ExtendedTrackSelector trackSelector,
                                     @NonNull List<Renderer> renderers, int trackType, boolean enabled) {
        List<Integer> renderersIndexesToDisable = null;
        if (!enabled) {
            renderersIndexesToDisable = new ArrayList<Integer>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).getTrackType() == trackType) {
                    renderersIndexesToDisable.add(i);
                }
            }
        }
        trackSelector.setOldModel(playerModel);
        trackSelector.setDisabledRendererIndices(renderersIndexesToDisable);
    }

    /**
     * Runs once the renderer plugin has produced its renderers, and builds the track selector and
     * the ExoPlayer from them. It is synchronized so the renderer list, the selector and the
     * player are built as one step. Nothing after the renderer loop runs when no PlayerConfig is
     * stored, and that includes releasing openReleaseLock.
     */
    private synchronized void onRenderers(@NonNull PlayerPlugin playerPlugin, @Nullable ExtraParameters extraParameters,
                                          @NonNull List<TrackRendererPlugin.TrackRendererContainer> renderers) {
        BaseRenderer videoRenderer = null;
        for (int i = 0; i < renderers.size(); i++) {
            // Renderers are appended in plugin order. That order becomes the renderer index used
            // by the player and by setRenderersEnabled, so it must not be reordered between here
            // and player creation.
            this.renderers.add(renderers.get(i).renderer);
            // track type 3: text, track type 2: video
            if (renderers.get(i).renderer.getTrackType() == 3) {
                TrackRendererPlugin.TrackRendererContainer container = renderers.get(i);
                // A text renderer that observes styles itself takes priority. Otherwise a
                // SubtitleView found by the container's view id is wrapped. If neither applies,
                // the previous observer stays in place.
                if (container.renderer instanceof SubtitlesStyleObserver) {
                    subtitlesStyleObserver = (SubtitlesStyleObserver) container.renderer;
                } else if (container.viewId != null) {
                    // if ExoPlayer got it's internal subtitle renderer
                    View view = getComponentView(container.viewId);
                    if (view instanceof SubtitleView) {
                        subtitlesStyleObserver = new ExoSubtitlesStyleObserver((SubtitleView) view);
                    }
                }
            } else if (renderers.get(i).renderer.getTrackType() == 2) {
                videoRenderer = renderers.get(i).renderer;
            }
        }

        // apply the subtitles style
        setSubtitlesStyle(subtitlesStyle);
        // The subtitle style above is reapplied before this config check, so the stored style
        // reaches the observer that was just found.
        PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig != null) {
            VideoTrackSelection.Factory videoTrackSelectionFactory = new VideoTrackSelection.Factory(this, videoRenderer);
            ExtendedTrackSelector trackSelector = new ExtendedTrackSelector(
                    videoTrackSelectionFactory, new ExtendedTrackSelector.PlayerInfoProvider() {
                @Override
                public int getCurrentPeriodIndexInCurrentWindow() {
                    ExoPlayer exoPlayer = PlayerController.this.player.get();
                    // -1 means no player exists yet, which can happen while the selector is being
                    // configured before player creation.
                    if (exoPlayer == null) return -1;
                    return PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
                }

                @Override
                @NonNull
                public KeyStatus getKeyStatus(@NonNull UUID uuid, int trackType) {
                    for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                        if (manager instanceof BranovexDrmSessionManager) {
                            BranovexDrmSessionManager branovexDrmSessionManager = (BranovexDrmSessionManager)manager;
                            if (trackType == 0 &&
                                    (branovexDrmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video
                                    || branovexDrmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other)) {
                                final KeyStatus keyStatus = branovexDrmSessionManager.getKeyStatus(uuid);
                                if (keyStatus != KeyStatus.Unknown) {
                                    return keyStatus;
                                }
                            }
                        }
                    }
                    return KeyStatus.Unknown;
                }

            }, new ExtendedTrackSelector.EventListener() {

                @Override
                public void onTrackSelectionActivated(@NonNull ExtendedTrackSelector.ModelSelection modelSelection) {
                    // Ad selections are ignored. The player model, the selected tracks and the
                    // model-changed event reflect the main content only.
                    if (modelSelection.isAd) {
                        return;
                    }

                    firstTrackSelectionCompleted = true;
                    // Compared before migrateFromPlayerModel replaces playerModel. Listeners hear
                    // about the change only when the new model differs from the current one.
                    boolean isFirstSeen = !playerModel.equals(modelSelection.playerModel);
                    migrateFromPlayerModel(modelSelection.playerModel);
                    selectedVideoTrack = modelSelection.selectedVideoTrack;
                    selectedAudioTrack = modelSelection.selectedAudioTrack;
                    selectedSubtitleTrack = modelSelection.selectedSubtitleTrack;
                    if (isFirstSeen) {
                        playerListeners.firePlayerModelChanged();
                    }
                }

                @Override
                public void onTrackSelection(@NonNull ExtendedTrackSelector.ModelSelection modelSelection) {
                    // Key ids go to the DRM session managers on every selection, not only on the
                    // activated one.
                    setKeyIdsToDrmSessionManagers(modelSelection);
                }

                @Override
                public void onTrackKeyStatusChanged() {
                    playerListeners.fireTrackKeyStatusChanged();
                }

                @Override
                public void onUnsupportedContent(int trackType, int filterReason) {
                    playerListeners.fireError(FilterException.create(trackType, filterReason, SdkConsts.filterReasonToString(filterReason)));
                }

                @Override
                public void onNoRendererFound(int trackType) {
                    playerListeners.fireError(new BranovexPlayerException(
                            1, 9,
                            "No renderer found for content type: " + SdkConsts.mediaTypeToString(trackType), null, "FilterException"));
                }
            }, playerConfig);
            // The new selector replaces any earlier one before it is configured and handed to the
            // player.
            this.trackSelector.set(trackSelector);

            {
                trackSelector.setDisplaySize(Util.getCurrentDisplayModeSize(context));
            }

            // Tracks preselected by the downloader for this content URL are applied first, before
            // the HD, codec, audio and subtitle settings below.
            setDownloaderPreselectedTracks(trackSelector, playerConfig);
            setVideoHdEnabled(trackSelector, isHdPlaybackEnabled());
            setInitialVideoTrack(trackSelector, playerConfig);
            setVideoFilterConfiguration(videoFilterConfiguration, adsFilterConfiguration);
            setVideoCodec(trackSelector, getMediaCodecSelector(), playerConfig);
            setAudioPreferredTrack(trackSelector, playerConfig);
            setSubtitlePreferredTrack(trackSelector, playerConfig);


            // Filters added before the selector existed are handed over once. The list is then
            // cleared so a later call does not add them again.
            trackSelector.addPlayerModelFilters(pendingPlayerModelFilters);
            pendingPlayerModelFilters = null;

            applyExoConfiguration();

            // The view prepares its surface before the player exists. The actual surface arrives
            // through pendingSurface below.
            if (playerView != null) {
                playerView.prepareSurface();
            }
            // The renderer array is built from this.renderers in list order, so player renderer
            // indices match the list indices.
            ExoPlayer player = ExoPlayerFactory.newInstance(context, this.renderers.toArray(new Renderer[this.renderers.size()]),
                    trackSelector, getLoadControl(), bandwidthMeterWrapper, Util.getLooper(), playerConfig.useStandaloneMediaClock);
            this.player.set(player);

            // set trickplay configuration right after the creation of the player
            this.setTrickplayConfiguration(this.getTrickplayConfiguration());

            // create proxy after player has been assigned
            createAudioFocusManagerProxy();
            player.addListener(exoPlayerEventListener);
            addDrmEventListener(trackSelector);
            // A surface set before the player existed was kept in pendingSurface. It is applied
            // here exactly once and then dropped.
            if (pendingSurface != null) {
                setSurface(pendingSurface);
                pendingSurface = null;
            }
            // release after the surface has been set
            openReleaseLock.release();

            // The default volume of 1.0 needs no call. Any other stored value is pushed to the new
            // player.
            if (volume != 1.0f) {
                setVolume(volume);
            }

            // Without an ad request or an ad schedule, the content source is prepared directly.
            // Otherwise an AdLoader builds the source asynchronously.
            if (playerConfig.adRequest == null && playerConfig.adSchedule == null) {
                // if there is no ad request for us let's just continue with creating player
                mediaSource = createMediaSource(playerPlugin);
                audioFocusManagerProxy.updateAudioFocus(player.getPlayWhenReady(), 2);
                player.prepare(mediaSource);
                // Only positive start positions seek. The config holds microseconds and seekTo
                // takes milliseconds, so 5_000_000 us seeks to 5000 ms.
                if (playerConfig.positionUs > 0) {
                    player.seekTo(TimeUtils.us2ms(playerConfig.positionUs));
                }

                // Auto-start is skipped when the config pauses on HDMI disconnect and this open
                // came from an HDMI state change. The ad path below checks only isPlayWhenReady.
                boolean disabledByHdmi = playerConfig.pauseOnHdmiDisconnected && extraParameters != null && extraParameters.hdmiStateChanged;
                if (isPlayWhenReady() && !disabledByHdmi) {
                    play();
                }
            } else {
                // An existing AdLoader is reused. Only when none is stored is one created from the
                // ad request.
                AdLoader adLoader = this.adLoader.get();
                if (adLoader == null) {
                    adLoader = createAdLoader(playerConfig.adRequest);
                    this.adLoader.set(adLoader);
                }

                if (adLoader != null) {
                    adLoader.setPlayerController(this);
                    ViewGroup adContainer = adLoader.getAdContainer();
                    // The ad container is attached only if a view is present now. setPlayerView
                    // attaches it later otherwise.
                    if (playerView != null && adContainer != null) {
                        playerView.getRootView().addView(adContainer);
                    }

                    // A synchronous throw and the asynchronous onError both end in the same fatal
                    // error 2/31.
                    try {
                        adLoader.createMediaSource(playerConfig, playerPlugin, new AdLoader.Listener() {
                            @Override
                            public void onMediaSource(@NonNull MediaSource mediaSource) {
                                // The player can be gone by the time the ad source is delivered.
                                // In that case it is reported as fatal instead of being prepared.
                                ExoPlayer exoPlayer = PlayerController.this.player.get();
                                if (exoPlayer != null) {
                                    audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                                    exoPlayer.prepare(mediaSource);
                                    long positionUs = playerConfig.positionUs;
                                    if (positionUs > 0) {
                                        exoPlayer.seekTo(TimeUtils.us2ms(positionUs));
                                    }
                                    if (isPlayWhenReady()) {
                                        play();
                                    }
                                } else {
                                    onFatalPlayerException(new BranovexPlayerException(
                                            2, 31, "Error player is null", null, null));
                                }
                            }

                            @Override
                            public void onError(@NonNull Exception e) {
                                onFatalPlayerException(new BranovexPlayerException(
                                        2, 31, "Error creating media source", e, null));
                            }
                        });
                    } catch (Exception e) {
                        onFatalPlayerException(new BranovexPlayerException(
                                2, 31, "Error creating media source", e, null));
                    }
                } else {
                    onFatalPlayerException(new BranovexPlayerException(
                            2, 31, "Ad request is not supported", null, null));
                }
            }
        }
    }

    /**
     * These are static fields on ExoConfiguration, so the values apply to every player in the
     * process, not just this one.
     */
    private void applyExoConfiguration() {
        ExoConfiguration.ENABLE_FATAL_RETRY_MIME_APPLICATION = PlayerSDK.ENABLE_FATAL_RETRY_MIME_APPLICATION;
        ExoConfiguration.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = PlayerSDK.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION;
    }

    private void createAudioFocusManagerProxy() {
        final PlayerConfig playerConfig = this.getPlayerConfig();
        com.google.android.exoplayer2.audio.AudioAttributes exoAttributes = null;
        // Attributes stay null when there is no config or no audio attributes, or when the
        // attributes equal AUDIO_ATTRIBUTES_FOCUS_DISABLED.
        if (playerConfig != null && playerConfig.audioAttributes != null && !playerConfig.audioAttributes.equals(SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)) {
            exoAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                    .setFlags(playerConfig.audioAttributes.getFlags())
                    .setContentType(playerConfig.audioAttributes.getContentType())
                    .setUsage(playerConfig.audioAttributes.getUsage())
                    .build();
        }
        audioFocusManagerProxy = new AudioFocusManagerProxy(player.get(), context, new VolumeListener(), exoAttributes, audioFocusCallback);

    }

    /**
     * The multiplier argument is not used here. The stored volume is reapplied through setVolume
     * on every multiplier change.
     */
    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {
        @Override
        public void onVolumeMultiplier(float volumeMultiplier) {
            setVolume(volume);
        }
    }

    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    protected MediaSource createMediaSource(@NonNull PlayerPlugin playerPlugin) {
        return createContentMediaSource(originalPlayerConfig.get(), playerPlugin);
    }

    /**
     * Only sideloaded thumbnail tracks carry over into the new model. All other tracks of the old
     * model are dropped with it.
     */
    private void migrateFromPlayerModel(@NonNull PlayerModel newModel) {
        List<ThumbnailDataTrack> sideloadedTracks = playerModel.getThumbnailDataTracks();
        for (ThumbnailDataTrack sideloadedTrack : sideloadedTracks) {
            if (sideloadedTrack.isSideloaded()) {
                newModel.addThumbnailTrack(sideloadedTrack);
            }
        }
        playerModel = newModel;
    }

    private void setDownloaderPreselectedTracks(@NonNull ExtendedTrackSelector trackSelector,
                                                @NonNull PlayerConfig playerConfig) {
        DownloadInfo d = DownloadInfo.load(playerConfig.contentUrl);
        int[] videoTracks = d.videoTracks;
        List<TrackIndexOverride> audioTracks = d.getAudioTracks();
        // For contentType 3, an empty video array or an empty audio list becomes null, so the
        // selector receives null rather than an empty selection. Subtitle tracks are passed
        // through unchanged.
        if (playerConfig.contentType == 3) {
            if (videoTracks != null && videoTracks.length == 0) {
                videoTracks = null;
            }
            if (audioTracks != null && audioTracks.size() == 0) {
                audioTracks = null;
            }
        }
        trackSelector.setPreselectedVideoQualities(videoTracks);
        trackSelector.setPreselectedAudio(audioTracks);
        trackSelector.setPreselectedSubtitle(d.getSubtitleTracks());
        trackSelector.setPreselectedSideloadedTracks(playerModel.getSideloadedSubtitleTracks());
    }

    private void setVideoHdEnabled(@NonNull ExtendedTrackSelector trackSelector, boolean hdEnabled) {
        trackSelector.setVideoHdEnabled(hdEnabled);
    }

    private void setInitialVideoTrack(@NonNull ExtendedTrackSelector trackSelector,
                                      @NonNull PlayerConfig playerConfig) {
        trackSelector.setInitialVideoTrackGroupIndex(playerConfig.videoTrackGroupIndex);
    }

    private void setVideoCodec(@NonNull ExtendedTrackSelector trackSelector,
                               @NonNull MediaCodecSelector mediaCodecSelector,
                               @NonNull PlayerConfig playerConfig) {
        if (mediaCodecSelector instanceof DefaultMediaCodecSelector) {
            DefaultMediaCodecSelector defaultMediaCodecSelector = (DefaultMediaCodecSelector) mediaCodecSelector;
            defaultMediaCodecSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
            defaultMediaCodecSelector.setPreferredCodecInfos(playerConfig.preferredCodecInfos);
        }
        trackSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
    }

    private void setAudioPreferredTrack(@NonNull ExtendedTrackSelector trackSelector,
                                        @NonNull PlayerConfig playerConfig) {
        // group index -2: no explicit group, select by preferred language
        if (playerConfig.audioTrackGroupIndex != -2) {
            if (playerConfig.audioTrackGroupIndex >= 0) {
                trackSelector.setAudioTrackIndexOverride(
                        new TrackIndexOverride(playerConfig.audioTrackGroupIndex,
                                playerConfig.audioTrackIndex));
            } else if (playerConfig.audioTrackGroupIndex == -1) {
                trackSelector.setAudioTrackIndexOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(playerConfig.preferredAudioLanguage);
        }
    }

    private void setSubtitlePreferredTrack(@NonNull ExtendedTrackSelector trackSelector,
                                           @NonNull PlayerConfig playerConfig) {
        // group index -2: no explicit group, select by preferred language
        if (playerConfig.subtitlesTrackGroupIndex != -2) {

            if (playerConfig.subtitlesTrackGroupIndex >= 0) {
                trackSelector.setSubtitleTrackIndexOverride(
                        new TrackIndexOverride(
                                playerConfig.subtitlesTrackGroupIndex,
                                playerConfig.subtitlesTrackIndex));
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        } else {
            String preferredLanguage = playerConfig.preferredTextLanguage;
            if (preferredLanguage != null) {
                trackSelector.setPreferredSubtitleLanguage(preferredLanguage);
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        }

    }

    /**
     * Keeps the ad container in the current view. When the new view or the container is null, the
     * container is removed from the previous view. Otherwise it is added only when it has no
     * parent, since Android's addView throws for a child that already has one.
     */
    public void setPlayerView(@Nullable IPlayerView playerView) {
        if (adLoader.get() != null) {
            ViewGroup adContainer = adLoader.get().getAdContainer();
            if (playerView == null || adContainer == null) {
                if (this.playerView != null) {
                    this.playerView.getRootView().removeView(adContainer);
                }
            } else {
                if (adContainer.getParent() == null) {
                    playerView.getRootView().addView(adContainer);
                }
            }
        }
        this.playerView = playerView;
    }

    @Nullable
    public IPlayerView getPlayerView() {
        return this.playerView;
    }


    public void setAudioFocusCallback(@Nullable AudioFocusCallback audioFocusCallback) {
        this.audioFocusCallback = audioFocusCallback;
    }

    /**
     * A null target is a no-op. Each listener kind is removed here and added to the target, and
     * clear() then drops anything left on this controller.
     */
    public void movePlayerListeners(@Nullable PlayerController playerController) {
        if (playerController == null) return;
        PlayerListeners fromListeners = this.getPlayerListeners();
        PlayerListeners toListeners = playerController.getPlayerListeners();
        for (PlayerListener playerListener : fromListeners.getPlayerListeners()) {
            fromListeners.removeListener(playerListener);
            toListeners.addListener(playerListener);
        }
        for (StreamingEventListener streamingEventListener : fromListeners.getStreamingEventListeners()) {
            fromListeners.removeListener(streamingEventListener);
            toListeners.addListener(streamingEventListener);
        }
        for (DrmEventListener drmEventListener : fromListeners.getDrmEventListeners()) {
            fromListeners.removeListener(drmEventListener);
            toListeners.addListener(drmEventListener);
        }
        for (MetadataListener metadataListener : fromListeners.getMetadataListeners()) {
            fromListeners.removeListener(metadataListener);
            toListeners.addListener(metadataListener);
        }

        for (PlayerControllerListener controllerListener : fromListeners.getPlayerControllerListeners()) {
            fromListeners.removeListener(controllerListener);
            toListeners.addListener(controllerListener);
        }
        for (AdInterface.Listener adsListener : fromListeners.getAdsListeners()) {
            fromListeners.removeListener(adsListener);
            toListeners.addListener(adsListener);
        }
        for (TrackSelectionListener trackSelectionListener : fromListeners.getTrackSelectionListeners()) {
            fromListeners.removeListener(trackSelectionListener);
            toListeners.addListener(trackSelectionListener);
        }
        for (FormatChangeListener formatChangeListener : fromListeners.getFormatChangeListeners()) {
            fromListeners.removeListener(formatChangeListener);
            toListeners.addListener(formatChangeListener);
        }
        for (TransferListener transferListener : fromListeners.getTransferListeners()) {
            fromListeners.removeListener(transferListener);
            toListeners.addListener(transferListener);
        }
        for (VideoRendererListener videoRendererListener : fromListeners.getVideoRendererListeners()) {
            fromListeners.removeListener(videoRendererListener);
            toListeners.addListener(videoRendererListener);
        }
        for (CatchupListener catchupListener : fromListeners.getCatchupListeners()) {
            fromListeners.removeListener(catchupListener);
            toListeners.addListener(catchupListener);
        }
        for (HttpListener httpListener : fromListeners.getHttpListeners()) {
            fromListeners.removeListener(httpListener);
            toListeners.addListener(httpListener);
        }
        fromListeners.clear();
    }

    void videoFormatChange(@NonNull Format videoFormat, int trigger, long mediaTimeMs) {
        Log.i("PlayerController", "Video format change triggered: " +
                SdkConsts.selectionReasonToString(trigger) +
                ". New format:" + videoFormat.codecs + " " + videoFormat.width + "x" + videoFormat.height + " " + videoFormat.bitrate);
        // The model resolves the format to its video quality first, so listeners receive the
        // quality that matches the new format.
        VideoTrackQuality quality = playerModel.videoTrackChanged(videoFormat);
        playerListeners.fireVideoFormatChanged(videoFormat, trigger, mediaTimeMs, quality);
    }

    void audioFormatChange(@NonNull Format audioFormat, int trigger, long mediaTimeMs) {
        Log.i("PlayerController", "Audio format changed triggered: " + SdkConsts.selectionReasonToString(trigger) +
                " New format:" + audioFormat.codecs + " Language: " + audioFormat.language +
                " Bitrate:" + audioFormat.bitrate);
        playerListeners.fireAudioFormatChanged(audioFormat, trigger, mediaTimeMs);
    }
}
