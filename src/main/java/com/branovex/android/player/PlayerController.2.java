package com.branovex.android.player;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.util.MimeTypes;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PlayerController {
    /**
     * This enum represents the {@link PlayerController} states. It is not the same as
     * {@link com.google.android.exoplayer2.ExoPlayer} state, but is an abstraction on top of that
     * to hide specific {@link com.google.android.exoplayer2.ExoPlayer} implementation details.
     */
    public enum State {
        /**
         * The player is idle. From this state we can start another playback.
         */
        Idle,

        /**
         * The player is preparing for content playback.
         */
        Preparing,

        /**
         * The player is buffering content to start or continue playback.
         */
        Buffering,

        /**
         * The player is paused.
         */
        Pausing,

        /**
         * The player is in the middle of playback.
         */
        Playing,

        /**
         * The player reached end of playback.
         */
        Finished,
    }

    @NonNull
    private final Handler mainHandler;

    @NonNull
    protected final PlayerListeners playerListeners;

    @NonNull
    private State playerState = State.Idle;

    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;

    @NonNull
    private List<Renderer> renderers;

    @NonNull
    private PlayerModel playerModel;

    @NonNull
    private AtomicReference<AdLoader> adLoader;

    @NonNull
    private AtomicReference<DashCallbackListener> dashCallbackListener;

    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;

    /**
     * Indicates whether analytics shall be temporarily disabled */
    private boolean disableAnalytics;

    /**
     * We have to remember the analytics session state, because the player state might
     * move from pausing to buffer or something like this.
     * <p>
     * 0 - running
     * 1 - paused
     */
    private int analyticsSessionType = 0;

    @NonNull
    private AtomicReference<ExoPlayer> player;

    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;

    @NonNull
    private final List<RequestModifier> requestModifiers;

    @NonNull
    private final List<ResponseModifier> responseModifiers;

    @NonNull
    private final AdInterfaceImpl adInterfaceImpl;

    @NonNull
    private final AdClientInterfaceImpl adClientInterfaceImpl;

    @NonNull
    private ControllerAPIDelegate apiDelegate;

    @NonNull
    private final CatchupManager catchupManager;

    @Nullable
    private List<PlayerModelFilter> pendingPlayerModelFilters;

    private float playbackSpeed = 1.0f;

    private boolean seeking;

    /**
     * Set to true if a setPosition() was called that triggered an analytics seek start.
     */
    private boolean analyticsSeekRequested;

    private boolean waitingForContentFinished;

    private boolean backgrounded;

    private boolean trickplayMode;

    @NonNull
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();

    /**
     * The current catch-up trickplay configuration. If this variable is null then catch-up is not running.
     */
    @Nullable
    private TrickplayConfiguration catchupTrickplayConfiguration;

    @Nullable
    private HlsClearKeyCache hlsKeyCache;

    @NonNull
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    @Nullable
    private VideoFilterConfiguration adsFilterConfiguration;

    @Nullable
    private SubtitleTrack selectedSubtitleTrack;

    @Nullable
    private AudioTrack selectedAudioTrack;

    @Nullable
    private VideoTrack selectedVideoTrack;

    @Nullable
    private AudioFocusCallback audioFocusCallback;

    @Nullable
    private SubtitlesStyle subtitlesStyle;

    @Nullable
    private SubtitlesStyleObserver subtitlesStyleObserver;

    private interface ControllerAPIDelegate {
        void setPosition(long position);

        void pause();

        void play();

        void saveState(Bundle outState);

        void attach(@NonNull PlayerController controller);

        void detach(@NonNull PlayerController controller, boolean restoreSpeedOnJumps);

        /**
         * Called whenever a new TrickplayConfig shall applied (e.g. due to changes in the controller
         * state).
         *
         * @param trickplayConfig The new config
         */
        void applyTrickPlayConfig(@NonNull TrickplayConfiguration trickplayConfig);
    }

    // Passing null removes the ad loader, so later seeks are no longer remapped.
    void setAdLoader(@Nullable AdLoader loader) {
        adLoader.set(loader);
    }

    /**
     * Returns an instance of the {@link AdInterface} for this controller's player.
     *
     * @return an instance of the AdInterface.
     */
    @NonNull
    public AdInterface getAdInterface() {
        return adInterfaceImpl;
    }

    /**
     * Get the ad client interface
     *
     * @return {@link AdClientInterface}
     */
    @NonNull
    public AdClientInterface getAdClientInterface() {
        return adClientInterfaceImpl;
    }

    /**
     * Returns a {@link DataSourceFactory} that applies the registered request and response modifiers.
     */
    @NonNull
    DataSourceFactory getModifierDataSourceFactory(int type) {
        // A new factory is built on every call and shares the modifier lists rather than a
        // snapshot of them.
        return new ModifierDataSourceFactory(getDataSourceFactory(), type, requestModifiers, responseModifiers,
                getNetworkConfiguration());
    }

    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Sets the backgrounded mode for this {@link PlayerController}. When backgrounded the video
     * renderers are disabled and the surface is released. When player leaves the backgrounded
     * mode the video renderers are enabled again and duration, seek range and state are re-sent.
     *
     * @param backgrounded The backgrounded mode.
     */
    public void setBackgrounded(boolean backgrounded) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Without a track selector the call is ignored and the flag is left unchanged, so a later
        // call with the same value still takes effect.
        if (this.backgrounded != backgrounded && trackSelector != null) {
            this.backgrounded = backgrounded;

            if (backgrounded) {
                // Disable video renderers
                setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, false);

                // Reset surface
                setSurface(null);

                // Reset format
                Format placeholder = Format.createVideoSampleFormat("", MimeTypes.VIDEO_MP4, null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, -1.0f, null, null);
                long nowMs = TimeUtils.us2ms(getPosition());
                playerListeners.fireVideoFormatChanged(placeholder, C.TRACK_TYPE_VIDEO, nowMs, null);
            } else {
                // Re-enable video renderers
                setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, true);

                // Duration, seek range and state are re-sent on the main handler after the
                // renderers are re-enabled. The player is read again inside the runnable because
                // it can be gone by the time the runnable runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ExoPlayer player = PlayerController.this.player.get();
                        if (player != null) {
                            Timeline currentTimeline = player.getCurrentTimeline();
                            if (!currentTimeline.isEmpty()) {
                                Timeline.Window window = new Timeline.Window();
                                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                                long durationUs = window.getDurationUs();
                                // A negative (unset) duration is not reported, while the seek
                                // range is always sent.
                                if (durationUs >= 0) {
                                    playerListeners.fireDurationChanged(durationUs);
                                }
                                playerListeners.fireSeekRangeChanged(0, window.getDurationMs());
                            }
                        }
                        playerListeners.fireStateChanged(playerState);
                    }
                });
            }
        }
    }

    @NonNull
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the start time of live streams in microseconds. This will vary over time for sliding window DVR streams.
     * For live streams with unknown start time or for non live content this method returns {@code -1}.
     *
     * @return Start time in microseconds or {@code -1} if this is not a live stream.
     */
    public long getLiveStartTime() {
        ExoPlayer player = this.player.get();

        if (player != null) {
            Timeline currentTimeline = player.getCurrentTimeline();

            if (!currentTimeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                long windowStartTimeMs = window.windowStartTimeMs;
                // The window start time is in milliseconds and is converted to microseconds, so
                // 1500 ms returns 1,500,000. When it is unset, the smallest DASH presentation time
                // offset is used instead, which is -1 for non-DASH manifests.
                return windowStartTimeMs != C.TIME_UNSET ? TimeUtils.ms2us(windowStartTimeMs) : getPresentationTimeUs(player);
            }
        }

        return -1;
    }

    // Smallest presentation time offset of all representations in the current DASH period, or -1
    private long getPresentationTimeUs(@NonNull ExoPlayer player) {
        Object manifest = player.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1L;
        }

        DashManifest dashManifest = (DashManifest) manifest;
        int currentPeriodIndexInCurrentWindow = getCurrentPeriodIndexInCurrentWindow(player);
        long presentationTimeUs = -1L;
        // The period index is relative to the current window and can run past the manifest's
        // period list, so both the unset index and an out-of-range index yield -1 instead of
        // reading a missing period.
        if (currentPeriodIndexInCurrentWindow == C.INDEX_UNSET || currentPeriodIndexInCurrentWindow >= dashManifest.getPeriodCount()) {
            return presentationTimeUs;
        }

        for (AdaptationSet adaptationSet : dashManifest.getPeriod(currentPeriodIndexInCurrentWindow).adaptationSets) {
            for (Representation representation : adaptationSet.representations) {
                // -1 marks "no offset seen yet", so the first representation's offset is taken as
                // is and later ones only lower it. Example: offsets 5000, 2000 and 8000 µs give
                // 2000 µs.
                if (presentationTimeUs != -1L) {
                    presentationTimeUs = representation.presentationTimeOffsetUs < presentationTimeUs ? representation.presentationTimeOffsetUs : presentationTimeUs;
                } else {
                    presentationTimeUs = representation.presentationTimeOffsetUs;
                }
            }
        }

        return presentationTimeUs;
    }

    public AudioFocusCallback getAudioFocusCallback() {
        return audioFocusCallback;
    }

    // Only the first call while catch-up is idle takes effect. A second call does not replace the
    // running catch-up config. Listeners are told after the mode switch has been applied.
    void enableCatchup(TrickplayConfiguration catchupTrickplayConfiguration) {
        if (this.catchupTrickplayConfiguration == null) {
            this.catchupTrickplayConfiguration = catchupTrickplayConfiguration;
            updateTrickplayMode();
            playerListeners.fireCatchupStarted(catchupTrickplayConfiguration.speed);
        }
    }

    // No-op, and no event is fired, when catch-up is not running.
    void disableCatchup() {
        if (catchupTrickplayConfiguration != null) {
            catchupTrickplayConfiguration = null;
            updateTrickplayMode();
            playerListeners.fireCatchupEnded();
        }
    }

    /**
     * The seek catch-up function.
     */
    void performSeekCatchup(long seekBarPositionMs, @NonNull CatchupConfiguration.Type type) {
        // The seek bar position is in milliseconds and setPosition expects microseconds.
        setPosition(C.msToUs(seekBarPositionMs));
        playerListeners.fireCatchupSeek(type);
    }

    private static int getCurrentPeriodIndexInCurrentWindow(@NonNull ExoPlayer player) {
        // Current period index minus the first period index of the current window
        Timeline currentTimeline = player.getCurrentTimeline();
        int currentWindowIndex = player.getCurrentWindowIndex();
        Timeline.Window window = new Timeline.Window();
        currentTimeline.getWindow(currentWindowIndex, window);
        // Converts the timeline-wide period index into one relative to the current window.
        // Example: current period 7 in a window whose first period is 5 gives 2.
        return player.getCurrentPeriodIndex() - window.firstPeriodIndex;
    }

    @SuppressWarnings("unused")
    public long getWindowPositionInFirstPeriod() {
        Player player = this.player.get();
        if (player != null) {
            Timeline currentTimeline = player.getCurrentTimeline();
            if (!currentTimeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                long positionInFirstPeriodUs = window.positionInFirstPeriodUs;
                if (positionInFirstPeriodUs != C.TIME_UNSET) {
                    return positionInFirstPeriodUs;
                }
            }
        }
        // -1 signals an empty timeline, no player, or an unset position in the first period.
        return -1;
    }

    /**
     * Returns the current content position in microseconds.
     * <p>
     * If there is no player, the initial position of the original player config is returned, or
     * zero if there is no config.
     *
     * @return The current position in microseconds.
     */
    public long getPosition() {
        Player player = this.player.get();
        if (player == null) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                // Before a player exists, the configured start position stands in for the current
                // position.
                return config.positionUs;
            }
            return 0L;
        }

        // The player reports milliseconds and this method returns microseconds, so 2500 ms becomes
        // 2,500,000. Negative positions are clamped to 0.
        long currentPositionUs = player.getContentPosition() * 1000L;
        if (currentPositionUs >= 0L) {
            return currentPositionUs;
        } else {
            return 0L;
        }
    }

    @SuppressWarnings("unused")
    public long getPositionInPeriod() {
        Player player = this.player.get();
        if (player == null) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                return config.positionUs;
            }
            return 0L;
        }

        long p = player.getPositionInPeriod();
        if (p >= 0) {
            // Same millisecond-to-microsecond conversion and clamping to 0 as getPosition(), but
            // relative to the current period.
            return p * 1000L;
        } else {
            return 0L;
        }
    }

    public void setPositionInPeriod(long value) {
        // Converts a period-relative target into a content position by shifting the current
        // content position by the difference. Example: period position 10 s, content position 70 s
        // and target 15 s seek to 75 s. This goes through setPosition(long), so an installed ad
        // loader can still adjust the result.
        long delta = value - getPositionInPeriod();
        setPosition(getPosition() + delta);
    }

    /**
     * Seeks to the specified position. An installed ad loader may adjust the position first.
     *
     * @param timeUs Playback position to set in microseconds.
     * @see PlayerController#setPosition(long, boolean)
     */
    @SuppressWarnings("unused")
    public void setPosition(long timeUs) {
        AdLoader adLoader = this.adLoader.get();
        if (adLoader != null) {
            // The ad loader may replace the requested position, and the returned value is the one
            // actually used for the seek.
            timeUs = adLoader.onSetPosition(timeUs);
        }
        setPosition(timeUs, true);
    }

    /**
     * Seeks to the specified position.
     *
     * @param timeUs        Playback position to set in microseconds.
     * @param analyticsSeek if set to true will trigger a seek start event to the analytics.
     */
    public void setPosition(long timeUs, boolean analyticsSeek) {
        // The state is read before the seek is handed to the delegate, so the Finished check below
        // sees the state from before the seek.
        State playerState = getPlayerState();
        ExoPlayer player = this.player.get();
        if (player == null) {
            // Without a player the seek is dropped entirely. No listeners or analytics are
            // notified.
            return;
        }

        Log.i("PlayerController", "Seek to position " + timeUs);
        seeking = true;

        playerListeners.fireSeekTo(timeUs);

        AnalyticsSession session = this.analyticsSession.get();
        if (analyticsSeek && session != null) {
            session.seekStart(timeUs);
            analyticsSeekRequested = true;
        }

        // A seek cancels any pending wait for content to finish.
        waitingForContentFinished = false;

        apiDelegate.setPosition(timeUs);

        // Seeking out of the Finished state re-arms analytics. The session is marked running (0)
        // and started if playback will resume on its own, otherwise it is marked paused (1).
        if (playerState == State.Finished) {
            if (player.getPlayWhenReady()) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            } else {
                analyticsSessionType = 1;
            }
        }
    }

    @SuppressWarnings("unused")
    public void seekWith(long timeUs) {
        long newPosition = getPosition() + timeUs;
        long duration = getDuration();

        // The result is clamped to 0 at the start. It is clamped to the duration only when the
        // duration is known (non-negative). Example: position 10 s with an offset of -15 s seeks
        // to 0.
        if (newPosition < 0) {
            newPosition = 0;
        } else if (duration >= 0 && newPosition > duration) {
            newPosition = duration;
        }

        setPosition(newPosition);
    }

    /**
     * Fast forwards / fast rewinds using the given config. Null or invalid configs are refused.
     *
     * @param config The trickplay configuration to apply.
     * @return True if the configuration was applied.
     */
    public boolean setTrickplayConfiguration(@NonNull TrickplayConfiguration config) {
        // A null config is checked here despite the annotation, and an invalid config leaves the
        // current configuration and mode untouched.
        if (config == null || !config.isValid()) {
            Log.w("PlayerController", "Refusing to apply invalid TrickplayConfiguration: " + config);
            return false;
        }

        if (config != null) {
            trickplayConfiguration = config;
        }
        // Re-evaluated even when the config is unchanged, so the delegate and track selector pick
        // up the new values.
        updateTrickplayMode();
        return true;
    }

    /**
     * Returns the current trickplay configuration.
     */
    @NonNull
    public TrickplayConfiguration getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    /**
     * Returns the cache for HLS clear keys.
     */
    @Nullable
    public HlsClearKeyCache getHlsKeyCache() {
        return hlsKeyCache;
    }

    /**
     * Set a cache for HLS clear keys.
     *
     * @param hlsKeyCache The cache to use or null
     */
    public void setHlsKeyCache(@Nullable HlsClearKeyCache hlsKeyCache) {
        this.hlsKeyCache = hlsKeyCache;
    }

    /**
     * Returns the trickplay or catch-up based configuration. If catch-up is running the catch-up
     * config is returned.
     */
    @NonNull
    private TrickplayConfiguration getCatchupOrTrickplayConfiguration() {
        return (catchupTrickplayConfiguration != null) ? catchupTrickplayConfiguration : trickplayConfiguration;
    }

    /**
     * Returns whether trickplay mode is enabled.
     */
    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    /**
     * Returns whether catch-up mode is enabled.
     */
    public boolean isCatchingUp() {
        return catchupTrickplayConfiguration != null;
    }

    /**
     * Enables or disables trickplay mode.
     *
     * @param enable Enable state.
     */
    public void enableTrickplayMode(boolean enable) {
        trickplayMode = enable;
        catchupManager.stopSpeeding();
        updateTrickplayMode();
    }

    /**
     * Updates the internal trickplay/catch-up state.
     */
    private void updateTrickplayMode() {

        // Determine the active trickplay configuration and switch the API delegate
        TrickplayConfiguration config = getCatchupOrTrickplayConfiguration();
        // A new delegate is created only when the required kind differs from the current one, so
        // repeated updates keep the existing delegate and its state.
        ControllerAPIDelegate newAPI = null;
        if (!trickplayMode && !isCatchingUp()) {
            if (!(apiDelegate instanceof DefaultAPI)) {
                newAPI = new DefaultAPI();
            }
        } else {
            // The switch has no default branch. A speedup mode other than SEEK or DECODER leaves
            // newAPI null, so the current delegate stays active.
            switch (config.speedupMode) {
                case SEEK:
                    if (!(apiDelegate instanceof SeekMode)) {
                        newAPI = new SeekMode(apiDelegate);
                    }
                    break;
                case DECODER:
                    if (!(apiDelegate instanceof DecoderMode)) {
                        newAPI = new DecoderMode(apiDelegate);
                    }
                    break;
            }
        }

        // Notify both the old and the new API
        if (newAPI != null) {
            // The old delegate is detached before the swap and the new one attached after it, so
            // only one delegate is ever attached to this controller.
            apiDelegate.detach(this, false);
            apiDelegate = newAPI;
            newAPI.attach(this);
        }

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            // The track selector only receives the config in trickplay mode. During catch-up alone
            // it receives null.
            trackSelector.setTrickplayConfiguration(trickplayMode ? config : null);
        }

        // Applied on every update, even when the delegate was not replaced, so a changed speed
        // reaches the active delegate.
        apiDelegate.applyTrickPlayConfig(config);
    }

    /**
     * Returns the current playback speed of this player.
     *
     * @see com.branovex.android.player.PlayerController#setSpeed(float)
     */
    public float getSpeed() {
        return playbackSpeed;
    }

    /**
     * Sets the maximum video size that this player selects.
     *
     * @param videoSize The video size filter to apply. Passing null will reset the filter.
     */
    public void setMaxVideoSizeFilter(@Nullable Point videoSize) {
        if (videoSize == null) {
            setVideoFilterConfiguration(null, null);
        } else {
            // An ad filter config is only rebuilt when one already exists. The viewport filter is
            // turned off so the given size is the limit.
            VideoFilterConfiguration adTmp = this.adsFilterConfiguration;
            if (adTmp != null) {
                adTmp = new VideoFilterConfiguration.Builder(adTmp)
                        .maxWidth(videoSize.x)
                        .maxHeight(videoSize.y)
                        .enableViewportFilter(false)
                        .get();
                this.adsFilterConfiguration = adTmp;
            }

            VideoFilterConfiguration tmp = new VideoFilterConfiguration.Builder(videoFilterConfiguration)
                    .maxWidth(videoSize.x)
                    .maxHeight(videoSize.y)
                    .enableViewportFilter(false)
                    .get();

            setVideoFilterConfiguration(tmp, adTmp);
        }
    }

    public void setVideoFilterConfiguration(@Nullable VideoFilterConfiguration config, @Nullable VideoFilterConfiguration adConfig) {
        // A null config falls back to the SDK default video filter, whereas a null ad config stays
        // null.
        this.videoFilterConfiguration = config == null ? PlayerSDK.VIDEO_FILTER : config;
        this.adsFilterConfiguration = adConfig;

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.setVideoFilter(this.videoFilterConfiguration, adConfig);
        }
    }

    /**
     * Adds a player model filter. If there is no track selector yet, the filter is kept pending.
     *
     * @param filter The filter to add
     */
    public void addPlayerModelFilter(@NonNull PlayerModelFilter filter) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.addPlayerModelFilter(filter);
        } else {
            // The pending list is created lazily on the first filter added before a track selector
            // exists.
            if (pendingPlayerModelFilters == null) {
                pendingPlayerModelFilters = new LinkedList<>();
            }
            pendingPlayerModelFilters.add(filter);
        }
    }

    public void removePlayerModelFilter(@NonNull PlayerModelFilter filter) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.removePlayerModelFilter(filter);
        } else if (pendingPlayerModelFilters != null) {
            // Without a track selector, removal only affects filters still pending.
            pendingPlayerModelFilters.remove(filter);
        }
    }

    /**
     * Sets the current player speed by updating the trickplay configuration. Any speed other
     * than 1.0 enables trickplay mode.
     *
     * @param playbackSpeedModifier The new playback speed.
     */
    public void setSpeed(float playbackSpeedModifier) {
        // If the resulting config is invalid, neither the speed nor trickplay mode changes. A
        // speed of exactly 1.0 turns trickplay mode off.
        if (!setTrickplayConfiguration(new TrickplayConfiguration.Builder(trickplayConfiguration).speed(playbackSpeedModifier).get())) {
            return;
        }
        enableTrickplayMode(playbackSpeedModifier != 1.0f);

        DashCallbackListener dl = dashCallbackListener.get();
        if (dl != null) {
            // At normal speed DASH event callbacks are always enabled. At any other speed the
            // trickplay config decides.
            if (getSpeed() == 1.0f) {
                dl.setEnabled(true);
            } else {
                dl.setEnabled(trickplayConfiguration.keepDashEventCallbackEnabled);
            }
        }
    }

    /**
     * Adds a sideloaded subtitle track.
     *
     * @param url       side load subtitle url
     * @param mimeType  subtitle MimeType
     * @param language  track language
     * @param trackName track label
     */
    public void addSubtitleTrack(@NonNull String url, @NonNull String mimeType, @Nullable String language, @Nullable String trackName) {
        SubtitleTrack track = new SubtitleTrack();
        track.setUrl(url);
        track.setMimeType(mimeType);
        track.setLanguage(language);
        track.setName(trackName);
        addSubtitleTrack(track);
    }

    /**
     * Marks the track as sideloaded and adds it to the player model.
     */
    private void addSubtitleTrack(@NonNull SubtitleTrack track) {
        // Tracks added through this path are always flagged as sideloaded before they enter the
        // model.
        track.setSideloaded(true);

        playerModel.addSubtitleTrack(track);
    }

    /**
     * Adds a thumbnail track to the player model.
     *
     * @param track ThumbnailDataTrack shall be applied.
     */
    public void addThumbnailTrack(ThumbnailDataTrack track) {
        playerModel.addThumbnailTrack(track);
    }

    @NonNull
    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    @Nullable
    public SubtitleTrack getSubtitleTrack() {
        return selectedSubtitleTrack;
    }

    /**
     * Selects a subtitle track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setSubtitleTrack(@Nullable SubtitleTrack selectedSubtitleTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // While an ad plays, or without a track selector, the request is dropped and the
        // previously selected track remains reported. The old model is handed over before the
        // override.
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setSubtitleTrackOverride(selectedSubtitleTrack);
            this.selectedSubtitleTrack = selectedSubtitleTrack;
        }
        // This logs whichever track is selected after the call, which is the previous one if the
        // request was dropped.
        if (this.selectedSubtitleTrack != null) {
            Log.i("PlayerController", "Subtitle :  Mime Type:" + this.selectedSubtitleTrack.getMimeType()
                    + " Language:" + this.selectedSubtitleTrack.getLanguage()
                    + " Label:" + this.selectedSubtitleTrack.getLabel());
        }
    }

    /**
     * Set a custom style to be applied to caption when displayed on the video surface.
     *
     * @param subtitlesStyle the custom style to be applied to subtitles.
     */
    public void setSubtitlesStyle(@Nullable SubtitlesStyle subtitlesStyle) {
        this.subtitlesStyle = subtitlesStyle;
        // The observer is notified for null as well, which tells it the custom style was cleared.
        if (subtitlesStyleObserver != null) {
            subtitlesStyleObserver.onStyleChange(subtitlesStyle);
        }
    }

    /**
     * Get the current applied subtitles style
     *
     * @return applied custom subtitles style objects; null; if no custom style has been set.
     */
    @Nullable
    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    @Nullable
    public AudioTrack getAudioTrack() {
        return selectedAudioTrack;
    }

    /**
     * Selects an audio track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setAudioTrack(@Nullable AudioTrack selectedAudioTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Same rule as for subtitles: dropped during ads or without a track selector, with the old
        // model handed over before the override.
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setAudioTrackOverride(selectedAudioTrack);
            this.selectedAudioTrack = selectedAudioTrack;
        }
    }

    @NonNull
    public List<AudioTrack> getAudioTracks() {
        return playerModel.getAudioTracks();
    }

    @NonNull
    public List<ThumbnailDataTrack> getThumbnailTracks() {
        return playerModel.getThumbnailDataTracks();
    }

    @Nullable
    public VideoTrack getVideoTrack() {
        return selectedVideoTrack;
    }

    /**
     * Selects a video track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setVideoTrack(@Nullable VideoTrack selectedVideoTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Same rule as for subtitles and audio: the selection is ignored during ads or without a
        // track selector.
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setVideoTrackOverride(selectedVideoTrack);
            this.selectedVideoTrack = selectedVideoTrack;
        }
    }

    public void setVideoTrack(@Nullable VideoTrack track, @Nullable VideoTrackQuality quality) {
        setVideoTrack(track, quality, false);
    }

}
