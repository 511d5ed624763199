package com.branovex.android.player;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {

    public enum State {
        /**
         * Not Active
         */
        Idle,
        /**
         * Controller has been initialized with content url, etc.
         */
        Preparing,
        /**
         * Player is Buffering
         */
        Buffering,
        /**
         * State while playback is paused
         */
        Pausing,
        /**
         * State between prepared and ended
         */
        Playing,
        /**
         * Playback for current has been finalized
         */
        Finished;
    }

    @NonNull
    private final Semaphore openReleaseLock;

    private boolean disableAnalytics;
    private boolean waitingForContentFinished;

    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;

    @NonNull
    private ControllerAPIDelegate apiDelegate;

    /**
     * @return the path of the offline content or null if playing from network
     */
    @Nullable
    public String getOfflinePath() {
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            return null;
        }

        String offlinePath = null;
        if (config.downloadFolder != null) {
            if (!config.downloadFolder.startsWith("file://")) {
                offlinePath = "file://" + config.downloadFolder;
            } else {
                offlinePath = config.downloadFolder;
            }
            // A download folder that does not prefix the content URL means the content is
            // streamed, so null is returned.
            if (!config.contentUrl.startsWith(offlinePath)) {
                return null;
            }
        }
        return offlinePath;
    }


    public long getPreBufferTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        // The buffered position is in milliseconds, so multiplying by 1000 gives microseconds.
        return player.getBufferedPosition() * 1000;
    }

    public int getBufferSizeBytes() {
        BranovexLoadControl cl = loadControl.get();
        // -1 means the load control or its allocator does not exist yet.
        if (cl == null || cl.getAllocator() == null) {
            // We can't get the value yet
            return -1;
        }
        return cl.getAllocator().getTotalBytesAllocated();
    }

    public long getBufferSizeTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        // The result is the buffered time ahead of playback in microseconds. For example, buffered
        // 12000 ms and position 10000000 us gives 2000000 us.
        return player.getBufferedPosition() * 1000 - getPosition();
    }

    /**
     * @return the total buffered position within the full content duration [us]
     */
    public long getBufferedPosition() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        // Converted from the player's milliseconds to microseconds.
        return TimeUtils.ms2us(player.getBufferedPosition());
    }

    public int getBufferedPercentage() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0;
        }
        return player.getBufferedPercentage();
    }

    public int getMaxBufferSizeBytes() {
        BranovexLoadControl cl = loadControl.get();
        if (cl == null || cl.getAllocator() == null) {
            // We can't get the value yet
            return -1;
        }
        // The allocator check only guards readiness; the value returned is the target buffer size.
        return cl.getTargetBufferSize();
    }

    @NonNull
    public AudioAttributes getAudioAttributes() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return AudioAttributes.DEFAULT;
        }
        Player.AudioComponent audioComponent = player.getAudioComponent();
        return audioComponent == null ? AudioAttributes.DEFAULT : audioComponent.getAudioAttributes();
    }

    public long getBackBufferTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        // The back buffer position is converted from milliseconds to microseconds.
        return player.getBackBufferedPosition() * 1000;
    }


    public boolean isPlaying() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return false;
        }
        // An ended stream counts as not playing even if playWhenReady is still set.
        return player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * @return the value of the initial playWhenReady
     */
    public boolean isPlayWhenReady() {
        PlayerConfig config = this.originalPlayerConfig.get();
        // An explicit playWhenReady wins. Without one, the config's autoPlay is used, or false
        // when nothing has been opened.
        return playWhenReady != null ? playWhenReady
                : config != null && config.autoPlay;
    }

    /**
     * Current playback duration in microseconds.
     *
     * @return current playback duration in microseconds or -1 if unknown
     */
    public long getDuration() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1L;
        }

        long duration = player.getContentDuration();
        // The duration is converted from milliseconds to microseconds. Any negative value,
        // including C.TIME_UNSET, becomes -1.
        return duration >= 0 ? duration * 1000L : -1L;
    }

    public long getSeekRangeEndUs() {
        ExoPlayer exoPlayer = this.player.get();
        if (exoPlayer != null) {
            Timeline currentTimeLine = exoPlayer.getCurrentTimeline();

            // Without a player or timeline, C.TIME_UNSET is returned instead of the -1 that
            // getDuration uses.
            if (!currentTimeLine.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeLine.getWindow(exoPlayer.getCurrentWindowIndex(), window);

                return window.getDurationUs();
            }
        }

        return C.TIME_UNSET;
    }

    private float volume = 1.0f;

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // The value is kept even without a player and is returned by getVolume.
        this.volume = volume;
        ExoPlayer player = this.player.get();
        if (player == null) {
            return; // Ignore
        }
        // The volume is only pushed to the renderers once the audio focus proxy exists
        if (this.audioFocusManagerProxy == null) {
            return;
        }
        // The stored volume stays unscaled. Only the value sent to the renderers includes the
        // audio focus multiplier, for example 0.8 times 0.5 sends 0.4.
        volume *= this.audioFocusManagerProxy.getVolumeMultiplier();
        // Only audio renderers receive the volume message.
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                player.createMessage(renderer).setType(C.MSG_SET_VOLUME).setPayload(volume).send();
            }
        }
    }

    @Nullable
    public String getPath() {
        PlayerConfig config = originalPlayerConfig.get();
        return config == null ? null : config.contentUrl;
    }

    @NonNull
    private State playerState = State.Idle;

    @NonNull
    public State getPlayerState() {
        return playerState;
    }

    /**
     * Direct access to the player.
     *
     * @return the instance holding the player or null if player has not been initialized yet
     */
    @Nullable
    public ExoPlayer getPlayer() {
        return player.get();
    }


    private boolean loopingEnabled;

    public boolean isLoopingEnabled() {
        return loopingEnabled;
    }

    public void setLoopingEnabled(boolean loopingEnabled) {
        this.loopingEnabled = loopingEnabled;
    }


    /**
     * Finds the DRM license manager responsible for the given track type.
     *
     * @param type the track type
     * @return the matching license manager or null if none is found
     */
    @Nullable
    DrmLicenseManager<FrameworkMediaCrypto> getDrmSessionManager(TrackRendererPlugin.Type type) {
        // The first matching manager in list order wins. A manager with type Other matches every
        // requested type, and managers that are not BranovexDrmSessionManager are never returned.
        for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
            if (manager instanceof BranovexDrmSessionManager) {
                BranovexDrmSessionManager branovexDrmSessionManager = (BranovexDrmSessionManager) manager;
                TrackRendererPlugin.Type trackType = branovexDrmSessionManager.getTrackType();
                if (trackType == type || trackType == TrackRendererPlugin.Type.Other) {
                    return manager;
                }
            }
        }
        return null;
    }


    private void setupDashCallback(@NonNull PlayerConfig config) {
        // The listener is created once and reused on later opens. If the config no longer asks for
        // DASH events, the listener is removed and cleared.
        if (config.enableDashEventCallback && config.contentType == C.TYPE_DASH) {
            DashCallbackListener listener = this.dashCallbackListener.get();
            if (listener == null) {
                listener = new DashCallbackListener(config.networkConfiguration.dashCallbackConnectionTimeoutMs,
                        config.networkConfiguration.dashCallbackReadTimeoutMs);
                this.addMetadataListener(listener);
                this.dashCallbackListener.set(listener);
            }
        } else {
            DashCallbackListener listener = this.dashCallbackListener.get();
            if (listener != null) {
                this.removeMetadataListener(listener);
                this.dashCallbackListener.set(null);
            }
        }
    }


    @Nullable
    public AnalyticsSession getAnalyticsSession() {
        return this.analyticsSession.get();
    }

    public void setAnalyticsSession(@Nullable AnalyticsSession analyticsSession) {
        // Remove old analytics sessions
        for (int i = this.playerControllerComponents.size() - 1; i >= 0; i--) {
            PlayerControllerPlugin.Component playerControllerPlugin = this.playerControllerComponents
                    .get(i);
            if (playerControllerPlugin instanceof AnalyticsSession) {
                this.playerControllerComponents.remove(i);
            }
        }

        // Add the sessions if any
        if (analyticsSession instanceof AnalyticsSessionProxy) {
            this.playerControllerComponents.addAll(((AnalyticsSessionProxy) analyticsSession).getSessions());
        } else if (analyticsSession != null) {
            this.playerControllerComponents.add(analyticsSession);
        }

        // Set the session if not null
        if (analyticsSession != null) {
            this.analyticsSession.set(analyticsSession);
        }
    }

    @Nullable
    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    public void setAnalyticsMetaData(
            @NonNull AnalyticsMetaData analyticsMetaData) {
        this.analyticsMetaData = analyticsMetaData;
    }

    public void open(@NonNull Bundle intent) {
        // An empty URL is accepted when ad data is present, which lets ad-only content open.
        if (intent == null || (intent.getString("INTENT_URL", "").isEmpty()
                && intent.getParcelable("INTENT_ADVERTS_DATA") == null)) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }

        // Components see the raw bundle before it is turned into a config. Analytics sessions are
        // skipped when analytics is disabled.
        for (PlayerControllerPlugin.Component playerControllerComponent : this.playerControllerComponents) {
            if (playerControllerComponent instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                playerControllerComponent.onOpenBundle(this, intent);
            } catch (Exception e) {
                Log.e("PlayerController",
                        "Error while delegating open bundle to player controller component for "
                                + playerControllerComponent.getClass()
                                + ": " + e.getMessage(), e);
            }
        }

        PlayerConfig config = new PlayerConfig.Builder(intent).get();

        // The current values are used as defaults, so a bundle without these keys keeps the
        // current settings.
        setSecondaryDisplay(intent.getInt("INTENT_SECONDARY_DISPLAY", getSecondaryDisplay()));
        setHdPlaybackEnabled(intent.getInt("INTENT_HD_CONTENT_FILTER", this.hdContentFilter));
        open(config);
    }

    public void open(@NonNull PlayerConfig config) {
        this.open(config, null);
    }

    void open(@NonNull PlayerConfig config, @Nullable ExtraParameters extraParameters) {
        // The permit is taken without blocking, so a second open running at the same time returns
        // here instead of waiting. On success the permit is never given back in this method, so
        // later open calls also stop here until something else releases it.
        if (!this.openReleaseLock.tryAcquire()) {
            // There are multiple open calls at the same time
            Log.w("PlayerController", "The current controller should be released first");
            return;
        }
        // This covers the case where the permit is free but a previous open already stored its
        // config. The permit is returned so the controller can still be released and reopened.
        if (this.originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "The current controller should be released first");
            this.openReleaseLock.release();
            return;
        }

        // A config needs a content URL or an ad request, but an empty content URL is rejected even
        // when an ad request is present. The permit is released before throwing so the controller
        // is not left locked.
        if (config == null || (config.contentUrl == null && config.adRequest == null) ||
                (config.contentUrl != null && config.contentUrl.isEmpty())) {
            this.openReleaseLock.release();
            throw new IllegalArgumentException("Player Configuration is null or no content url has " +
                    "been provided");
        }

        // The config is stored before any other setup, so getPath, getOfflinePath and
        // getPlayerConfig see it during the rest of open.
        this.originalPlayerConfig.set(config);

        this.apiDelegate = new DefaultAPI();

        // A config can turn looping on but never off; an earlier setLoopingEnabled(true) survives
        // the open.
        this.setLoopingEnabled(config.enableLooping || this.isLoopingEnabled());

        setUpRequestModifier(config);
        loadSideloadedSubtitles(config);

        this.waitingForContentFinished = false;
        // Speed resets to 1.0 on every open. Volume comes from the config unscaled and is only
        // pushed to renderers by setVolume.
        setPlaybackSpeed(1.0f);
        this.volume = config.volume;

        // Until the first selection completes, getPlayerConfig reports the configured track
        // indices instead of INDEX_UNSET.
        firstTrackSelectionCompleted = false;

        Crashlog.set("CL-Playback-URL", config.contentUrl);
        if (config.drmConfiguration != null) {
            Crashlog.set("CL-DRM-URL", config.drmConfiguration.url);
            Crashlog.set("CL-DRM-Offline-Id", config.drmConfiguration.offlineId);

            if (config.drmConfiguration instanceof DrmTodayConfiguration) {
                DrmTodayConfiguration dtdc = (DrmTodayConfiguration) config.drmConfiguration;
                Drm drm = dtdc.resolvedDrm();
                Drm drmAudio = dtdc.resolvedAudioDrm();
                Crashlog.set("CL-DRM-RequestID", dtdc.requestId);
                Crashlog.set("CL-DRM-AssetID", dtdc.assetId);
                Crashlog.set("CL-DRM-VariantID", dtdc.variantId);
                Crashlog.set("CL-DRM-Type", drm != null ? drm.toString() : null);
                Crashlog.set("CL-DRM-Audio-Type", drmAudio != null ? dtdc.resolvedAudioDrm().toString() : null);
                Crashlog.set("CL-DRM-Device-Level", dtdc.getSecurityLevel().toString());
            }
        }

        // Analytics
        AnalyticsMetaData analyticsMetaData = config.analyticsMetaData;
        if (analyticsMetaData != null) {
            setAnalyticsMetaData(analyticsMetaData);
        }

        // A null list means a session was already set and stays in place. A new proxy is only
        // built when no session exists.
        List<AnalyticsSession> analyticsSessions = null;
        if (this.analyticsSession.get() == null) {
            analyticsSessions = new ArrayList<>();
        }

        for (PlayerControllerPlugin.Component playerControllerComponent : this.playerControllerComponents) {
            boolean isAnalyticsSession = playerControllerComponent instanceof AnalyticsSession;
            // Sessions are collected before the disableAnalytics check. When analytics is
            // disabled, a session is neither collected nor told about the open.
            if (isAnalyticsSession && !disableAnalytics && analyticsSessions != null) {
                // Only add analytics sessions if there is no predefined session
                analyticsSessions.add((AnalyticsSession) playerControllerComponent);
            }
            if (isAnalyticsSession && disableAnalytics) {
                continue;
            }
            // An exception from one component is logged and swallowed, so one failing component
            // cannot stop the others or the open itself.
            try {
                playerControllerComponent.onOpenState(this, config);
            } catch (Exception e) {
                Log.e("PlayerController",
                        "Error while delegating open state to player controller component for "
                                + playerControllerComponent.getClass()
                                + ": " + e.getMessage(), e);
            }
        }
        // The seek flag is only reset when a new proxy replaces the session. An empty collection
        // leaves both unchanged.
        if (analyticsSessions != null && !analyticsSessions.isEmpty()) {
            this.analyticsSeekRequested = false;
            this.analyticsSession.set(new AnalyticsSessionProxy(analyticsSessions));
        }

        this.analyticsSessionType = config.analyticsSessionType;

        this.videoFilterConfiguration = config.videoFilterConfiguration;
        // Any fixed size filter replaces the configured maximum width and height and turns off the
        // viewport filter.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(config.videoSizeFilter)) {
            Log.d("PlayerController",
                    "Using video size filter with width = "
                            + config.videoSizeFilter.x + " height = " + config.videoSizeFilter.y);
            this.videoFilterConfiguration = new VideoFilterConfiguration.Builder(this.videoFilterConfiguration)
                    .maxWidth(config.videoSizeFilter.x)
                    .maxHeight(config.videoSizeFilter.y)
                    .enableViewportFilter(false)
                    .get();
        }

        this.setAbrConfiguration(config.abrConfiguration);
        this.setBufferConfiguration(config.bufferConfiguration);
        this.setLiveConfiguration(config.liveConfiguration);
        this.setNetworkConfiguration(config.networkConfiguration);
        this.trickplayMode = config.enableTrickplayMode;
        this.setTrickplayConfiguration(config.trickplayConfiguration);
        this.setupDashCallback(config);

        this.isViewDataReported = false;

        // Player preparation runs last, after every configuration above has been applied.
        this.preparePlayer(extraParameters);
    }

    private void setVideoTrack(@Nullable VideoTrack videoTrack, @Nullable VideoTrackQuality videoTrackQuality, boolean initialSelection) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Changes are ignored while an ad plays or before a track selector exists.
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return; // Ignore
        }

        // Update the abr configuration
        AbrConfiguration.Builder builder = this.getAbrConfiguration().update();
        if (initialSelection) {
            // A quality that is not in the track gives -1, which is passed on as the initial
            // selection.
            int qualityIndex = videoTrack.getQualities().indexOf(videoTrackQuality);
            if (qualityIndex == -1) {
                qualityIndex = -1;
            }
            builder.initialTrackSelection(qualityIndex, false);
        } else {
            builder.manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat());
        }

        this.setAbrConfiguration(builder.get());

        trackSelector.setOldModel(playerModel);
        trackSelector.setVideoTrackOverride(videoTrack);
        selectedVideoTrack = videoTrack;
    }

    @NonNull
    public List<VideoTrack> getVideoTracks() {
        return this.playerModel.getVideoTracks();
    }

    /**
     * The qualities of the current video track.
     *
     * @return a {@link List} containing all the qualities of the selected video track
     * or an empty one if no video track is currently active
     */
    @NonNull
    public List<VideoTrackQuality> getVideoQualities() {
        VideoTrack currentVideoTrack = getVideoTrack();
        if (currentVideoTrack == null) {
            return Collections.emptyList();
        }

        return currentVideoTrack.getQualities();
    }

    /**
     * @return the current {@link VideoTrackQuality} or null if none available.
     */
    @Nullable
    public VideoTrackQuality getVideoQuality() {
        return this.playerModel.getCurrentVideoQuality();
    }

    public void setVideoQuality(@Nullable VideoTrackQuality videoTrackQuality) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return; // Ignore
        }
        // Clearing the initial selection to -1 lets the manual selection take effect. A null
        // quality clears the manual selection.
        AbrConfiguration.Builder builder = this.getAbrConfiguration().update().initialTrackSelection(-1, false);
        builder.manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat());
        this.setAbrConfiguration(builder.get());

        trackSelector.setOldModel(playerModel);
        trackSelector.refresh();
    }

    /**
     * Returns -2 when a kept initial selection or a manual format matching one of the current
     * qualities pins the quality. Otherwise it returns -1.
     */
    public int getVideoQualityMode() {
        AbrConfiguration abrConfiguration = this.getAbrConfiguration();
        if (abrConfiguration.keepInitialSelection && abrConfiguration.initialTrackSelection != -1) {
            return -2;
        }

        Format manualSelection = abrConfiguration.manualSelection;
        if (manualSelection != null) {
            // Check each video quality
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.matches(manualSelection, quality.getFormat())) {
                    return -2;
                }
            }
        }

        return -1;
    }

    @NonNull
    private final AtomicReference<AbrConfiguration> abrConfiguration;

    @NonNull
    public AbrConfiguration getAbrConfiguration() {
        // The default is created lazily, so setAbrConfiguration(null) falls back to defaults on
        // the next read.
        AbrConfiguration abrConfiguration = this.abrConfiguration.get();
        if (abrConfiguration == null) {
            abrConfiguration = new AbrConfiguration.Builder().get();
            this.abrConfiguration.set(abrConfiguration);
        }
        return abrConfiguration;
    }

    @NonNull
    public Point getVideoSizeFilter() {
        return new Point(
                this.videoFilterConfiguration.maxWidth,
                this.videoFilterConfiguration.maxHeight
        );
    }

    /**
     * Returns the current video filter configuration
     *
     * @return the video filter configuration
     */
    @NonNull
    public VideoFilterConfiguration getVideoFilterConfiguration() {
        return this.videoFilterConfiguration;
    }

    public void setAbrConfiguration(@Nullable AbrConfiguration abrConfiguration) {
        this.abrConfiguration.set(abrConfiguration);
    }

    @Nullable
    private DefaultMediaCodecSelector mediaCodecSelector;

    @NonNull
    public MediaCodecSelector getMediaCodecSelector() {
        DefaultMediaCodecSelector mediaCodecSelector = this.mediaCodecSelector;
        if (mediaCodecSelector == null) {
            mediaCodecSelector = new DefaultMediaCodecSelector();
            this.mediaCodecSelector = mediaCodecSelector;
        }

        return mediaCodecSelector;
    }

    private boolean firstTrackSelectionCompleted;

    /**
     * A selected track reports its own group. With no track after the first selection, INDEX_UNSET
     * marks the type as disabled. Before that, the configured index is kept.
     */
    private int getSelectedGroupIndex(Track track, int configIndex) {
        if (track != null) {
            return track.getOriginalGroupIndex();
        } else if (firstTrackSelectionCompleted) {
            // Selection completed
            return C.INDEX_UNSET;
        }
        return configIndex;
    }

    private int getSelectedTrackIndex(Track track, int configIndex) {
        if (track != null) {
            return track.getOriginalTrackIndex();
        } else if (firstTrackSelectionCompleted) {
            // Selection completed
            return C.INDEX_UNSET;
        }
        return configIndex;
    }

    /**
     * @return the initial PlayerConfig that the player has been opened with with
     * its playback progress updated from the current time
     */
    @Nullable
    public PlayerConfig getPlayerConfig() {
        PlayerConfig originalConfig = this.originalPlayerConfig.get();
        if (originalConfig == null) {
            return null;
        }

        // If a speed change replaced the audio track, the track chosen before that change is
        // reported.
        AudioTrack toCheckTrack = selectedAudioTrack;
        if (selectedAudioTrackBeforeSpeedChange != null) {
            // We have changed it when the speed is changed so we need to set the old one
            toCheckTrack = selectedAudioTrackBeforeSpeedChange;
        }

        int videoTrackGroupIndex = this.getSelectedGroupIndex(selectedVideoTrack,
                originalConfig.videoTrackGroupIndex);
        // The rebuilt config mirrors the current position (in microseconds), play state, volume
        // and settings, so reopening with it resumes the same session.
        PlayerConfig.Builder builder = originalConfig.buildUpon()
                .positionUs(this.getPosition()) // Set to current position
                .audioTrackGroupIndex(this.getSelectedGroupIndex(toCheckTrack,
                        originalConfig.audioTrackGroupIndex))
                .audioTrackIndex(this.getSelectedTrackIndex(toCheckTrack,
                        originalConfig.audioTrackIndex))
                .subtitlesTrackGroupIndex(this.getSelectedGroupIndex(selectedSubtitleTrack,
                        originalConfig.subtitlesTrackGroupIndex))
                .subtitlesTrackIndex(this.getSelectedTrackIndex(selectedSubtitleTrack,
                        originalConfig.subtitlesTrackIndex))
                .autoPlay(isPlaying()) // Set to current play state
                .volume(getVolume()) // Set to current volume
                .videoTrackGroupIndex(videoTrackGroupIndex)

                // Set all the configuration options using the current ones since might have changed
                .analyticsSessionType(this.analyticsSessionType)
                .abrConfiguration(this.getAbrConfiguration())
                .bufferConfiguration(this.getBufferConfiguration())
                .liveConfiguration(this.getLiveConfiguration())
                .networkConfiguration(this.getNetworkConfiguration())
                .videoFilterConfiguration(this.getVideoFilterConfiguration())
                .enableTrickplayMode(this.trickplayMode)
                .trickplayConfiguration(this.getTrickplayConfiguration());

        // The size filter is only written back when the original config used one, so an automatic
        // filter stays automatic.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(originalConfig.videoSizeFilter)) {
            builder.videoSizeFilter(getVideoSizeFilter());
        }

        return builder.get();
    }

    /**
     * Passed through open to player preparation to record whether the HDMI state changed.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;


    @NonNull
    private final AtomicReference<BranovexLoadControl> loadControl;

    private final List<PlayerControllerPlugin.Component> playerControllerComponents;

    @NonNull
    private PlayerModel playerModel;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    private List<Renderer> renderers;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;

    private boolean analyticsSeekRequested;
    private boolean seeking;
    private Boolean playWhenReady;
    private int analyticsSessionType = 0;
    @Nullable
    private AnalyticsMetaData analyticsMetaData;

    @NonNull
    private AtomicReference<DashCallbackListener> dashCallbackListener;
    @Nullable
    private VideoTrack selectedVideoTrack;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;
    @NonNull
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;

    @NonNull
    private final AdInterfaceImpl adInterfaceImpl;

    @NonNull
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;

    private boolean trickplayMode;

    private boolean isViewDataReported = false;

    private AudioFocusManagerProxy audioFocusManagerProxy;

}
