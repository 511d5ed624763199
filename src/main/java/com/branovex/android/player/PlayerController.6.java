package com.branovex.android.player;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.utils.Log;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {

    private boolean analyticsSeekRequested;
    @Nullable
    AsyncPlayerLoader loader;
    @Nullable
    private IPlayerView playerView;
    private boolean recoveringHdmi;
    @Nullable
    private Bundle secondaryDisplayPlayerConfig;
    private boolean seeking;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    @NonNull
    private State playerState = State.Idle;
    private int analyticsSessionType = 0;
    private float playbackSpeed = 1.0F;
    @NonNull
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    private boolean isViewDataReported = false;
    @NonNull
    private final Handler mainHandler;
    @NonNull
    private final Semaphore openReleaseLock;
    @NonNull
    protected final PlayerListeners playerListeners;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    @NonNull
    private List<Renderer> renderers;
    @NonNull
    private PlayerModel playerModel;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    @NonNull
    private final AdHelper adHelper;
    @NonNull
    private final BandwidthMeterWrapper bandwidthMeterWrapper;

    void onDisplayInfoChanged(@NonNull DisplayInfo displayInfo) {
        Log.i("PlayerController", "Display information changed: " + displayInfo.toString());
        PlayerConfig config = originalPlayerConfig.get();
        if (!DisplayHelper.secondaryDisplayAllowed(displayInfo, getSecondaryDisplay(), config != null ? config.drmConfiguration : null)) {
            Log.w("PlayerController", "Secondary display not permitted");

            // State is saved only on the first refusal, so repeated refusals do not overwrite it.
            // Saving happens before pause() so the bundle reflects the state before the display
            // was refused.
            if (secondaryDisplayPlayerConfig == null) {
                Log.d("PlayerController", "Saving secondary display state");
                secondaryDisplayPlayerConfig = new Bundle();
                saveState(secondaryDisplayPlayerConfig);
            }

            if (playerView != null) {
                playerView.setVisible(false);
            }
            pause();
            playerListeners.fireDisplayChanged(displayInfo, false);

            onFatalPlayerException(new BranovexPlayerException(2, 17,
                    "Secondary display not permitted", null, null));
        } else {
            playerListeners.fireDisplayChanged(displayInfo, true);

            if (playerView != null) {
                playerView.setVisible(true);
            }

            // The saved state is cleared only after open succeeds. If open throws, the bundle is
            // kept and the next permitted display change tries again.
            if (secondaryDisplayPlayerConfig != null) {
                try {
                    Log.i("PlayerController", "Display state changed, resuming playback");
                    open(secondaryDisplayPlayerConfig);
                    secondaryDisplayPlayerConfig = null;
                } catch (Exception e) {
                    Log.e("PlayerController", "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * At least one of the two init data values must be non-null. Managers are loaded in list
     * order, and the first failure aborts the rest.
     */
    void fetchLicenses(@Nullable DrmInitData sessionInitData,
                       @Nullable DrmInitData periodInitData) throws BranovexPlayerException {
        if (sessionInitData == null && periodInitData == null) {
            throw new BranovexPlayerException(2, 19,
                    "No DRM init data found!", null);
        }

        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(2, 19,
                    "No DRM license managers found!", null);
        }

        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
            try {
                drmLicenseManager.load(sessionInitData, periodInitData);
            } catch (ProvisioningManager.ProvisionException provisionException) {
                throw new BranovexPlayerException(2, 32,
                        "Error during provisioning: " + provisionException.getMessage(),
                        provisionException);
            } catch (Exception loadException) {
                throw new BranovexPlayerException(2, 19,
                        "Error while fetching licenses: " + loadException.getMessage(),
                        loadException);
            }
        }
    }

    /**
     * Managers are processed in order, and the first failure stops the remaining removals.
     */
    void removeLicense() throws BranovexPlayerException {
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(2, 19,
                    "No DRM license managers found!", null);
        }

        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
            try {
                drmLicenseManager.remove();
            } catch (Exception removeException) {
                throw new BranovexPlayerException(2, 19,
                        "Error while removing licenses: " + removeException.getMessage(),
                        removeException);
            }
        }
    }

    @Nullable
    private String lastHdcpLevel;

    void updateHdcpLevel(@Nullable String hdcpLevel) {
        Log.d("PlayerController", "HDCP updated from " + lastHdcpLevel + " to " + hdcpLevel);
        lastHdcpLevel = hdcpLevel;
    }

    /**
     * Adds tracks from the config first, then any subtitles recorded for a download of the same
     * content URL. The download lookup may return no list.
     */
    private void loadSideloadedSubtitles(@NonNull PlayerConfig config) {
        // handle SideloadedTrack
        for (SideloadedTrack sideloadedTrack : config.sideloadedTracks) {
            if (sideloadedTrack.trackType == SideloadedTrack.Type.SUBTITLE) {
                addSubtitleTrack(sideloadedTrack.url,
                        sideloadedTrack.mimeType,
                        sideloadedTrack.language,
                        sideloadedTrack.label);
            }
        }
        // handle downloaded SubtitleTrack
        List<Track> downloadedTracks = DownloadInfo.load(config.contentUrl).getSideloadedTracks();
        if (downloadedTracks != null) {
            for (Track track : downloadedTracks) {
                if (track instanceof SubtitleTrack) {
                    addSubtitleTrack((SubtitleTrack) track);
                }
            }
        }

    }

    /**
     * An empty list leaves the bundle untouched, so earlier subtitle entries remain. Otherwise
     * existing subtitle entries are replaced and entries of other types are kept. Every stored
     * element must be a SideloadedTrack, or the cast fails.
     */
    private void saveSideloadedSubtitleTracks(@NonNull Bundle intent, @NonNull List<SubtitleTrack> sideloadedTracks) {
        if (sideloadedTracks.size() > 0) {
            ArrayList<Parcelable> extras =
                    intent.getParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (extras == null) {
                extras = new ArrayList<>();
            } else {
                for (Iterator<Parcelable> iterator = extras.iterator(); iterator.hasNext(); ) {
                    SideloadedTrack extra = (SideloadedTrack) iterator.next();
                    if (extra.trackType == SideloadedTrack.Type.SUBTITLE) {
                        iterator.remove();
                    }
                }
            }
            for (SubtitleTrack track : sideloadedTracks) {
                extras.add(new SideloadedTrack.SubtitleBuilder()
                        .url(track.getUrl())
                        .mimeType(track.getMimeType())
                        .language(track.getLanguage())
                        .label(track.getName())
                        .get());
            }
            intent.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", extras);
        }
    }

    @NonNull
    private List<MediaSource> getSideloadedSubtitleMediaSources(@NonNull List<SubtitleTrack> sideloadedTracks) {
        List<MediaSource> mediaSources = new ArrayList<>();

        Format subtitleFormat;
        SubtitleTrack subtitleTrack;
        MediaSource subtitleMediaSource;
        for (SubtitleTrack track : sideloadedTracks) {
            subtitleTrack = track;
            subtitleFormat = Format.createTextSampleFormat(
                    subtitleTrack.getId(), subtitleTrack.getMimeType(), null,
                    Format.NO_VALUE, 0, track.getLanguage(), Format.NO_VALUE, null
            ).copyWithMetadata(new Metadata(
                    new TextTrackMetadata(subtitleTrack.getUrl(), subtitleTrack.getName())
            ));
            subtitleMediaSource = new SingleSampleMediaSource(
                    Uri.parse(subtitleTrack.getUrl()),
                    getModifierDataSourceFactory(1),
                    subtitleFormat,
                    C.TIME_UNSET
            );
            mediaSources.add(subtitleMediaSource);
        }

        return mediaSources;
    }

    /**
     * The actual {@link MediaSource} instance that will be passed to ExoPlayer.
     * This also merges in the side-loaded subtitle {@link MediaSource}s
     * and applies a {@link ClippingMediaSource} for playback clipping if specified.
     */
    @NonNull
    public MediaSource createContentMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerPlugin plugin) {
        MediaSource mediaSource = plugin.createMediaSource(playerConfig, this);

        // include sideloaded subtitles if they were added
        List<MediaSource> sideloadedSubtitleSources = getSideloadedSubtitleMediaSources(playerModel.getSideloadedSubtitleTracks());
        if (!sideloadedSubtitleSources.isEmpty()) {
            // The content source goes first in the merged array, ahead of the subtitle sources, so
            // the merged timeline follows the content.
            sideloadedSubtitleSources.add(0, mediaSource);
            mediaSource = new MergingMediaSource(sideloadedSubtitleSources.toArray(new MediaSource[sideloadedSubtitleSources.size()]));
        }

        // include ClippingMediaSource
        if (playerConfig.clippingStartUs != C.TIME_UNSET || playerConfig.clippingEndUs != C.TIME_UNSET) {
            long startPositionUs = playerConfig.clippingStartUs == C.TIME_UNSET ? 0 : playerConfig.clippingStartUs;
            long endPositionUs = playerConfig.clippingEndUs == C.TIME_UNSET ? C.TIME_END_OF_SOURCE : playerConfig.clippingEndUs;

            Log.d("PlayerController", "Applying ClippingMediaSource, from " + startPositionUs + " until " + endPositionUs);
            mediaSource = new ClippingMediaSource(mediaSource, startPositionUs, endPositionUs);
        }

        return mediaSource;
    }

    /**
     * The first provider that returns a loader wins. Returns null when no provider handles the
     * request.
     */
    @Nullable
    private AdLoader createAdLoader(@Nullable AdRequest request) {
        for (int i = 0; i < Adverts.getProviders().size(); i++) {
            AdLoader loader = ((AdProvider) Adverts.getProviders().get(i)).createAdLoader(request);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }

    /**
     * The first registered plugin that supports both the content type and the DRM configuration is
     * used. Returns null when none matches, which preparePlayer treats as fatal.
     */
    @Nullable
    protected PlayerPlugin getPlayerPlugin(@NonNull PlayerConfig playerConfig) {
        for (PlayerPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.isFormatSupported(playerConfig.contentType, playerConfig.drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    protected void preparePlayer(@Nullable ExtraParameters extras) {
        // Every path through this method releases openReleaseLock exactly once, including the
        // early return for a missing config. Skipping a release would leave later open or release
        // calls blocked.
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            openReleaseLock.release();
            Log.w("PlayerController", "No playback state available, unable to prepare player!");
            return;
        }

        Log.d("PlayerController", "Initializing player backend for: " + config.contentUrl);
        Log.d("PlayerController", String.valueOf(getBufferConfiguration()));
        Log.d("PlayerController", String.valueOf(getLiveConfiguration()));

        PlayerPlugin plugin = getPlayerPlugin(config);
        if (plugin != null) {
            // Analytics sessions are started here only when analyticsSessionType is 0.
            if (analyticsSessionType == 0) {
                maybeStartAnalyticsSessions();
            }

            // Release the blocking open/release lock
            openReleaseLock.release();
            // Start the actual loading of the player
            loader = new AsyncPlayerLoader(plugin, extras);
            loader.execute();
        } else {
            // Release the blocking open/release lock
            openReleaseLock.release();
            // Signal error to player
            onFatalPlayerException(new BranovexPlayerException(2, 11,
                    "No playback plugin is found", null));
        }
    }

    private void maybeStartAnalyticsSessions() {
        AnalyticsMetaData metaData = getAnalyticsMetaData();
        AnalyticsSession session = analyticsSession.get();

        if (metaData != null && session != null) {
            session.start(this, metaData);
        } else if (session != null) {
            Log.w("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }

    }

    /**
     * Only real changes are processed, and a transition rejected by isValidPlayerStateTransition
     * is logged and dropped. onPlayerStateChangeRequested runs while the old state is still
     * stored, and listeners are notified only after the new state is stored.
     */
    private void maybeChangePlayerState(@NonNull State newState) {
        State oldState = this.playerState;
        if (oldState != newState) {
            if (isValidPlayerStateTransition(oldState, newState)) {
                onPlayerStateChangeRequested(this.playerState, newState);
                Log.d("PlayerController", "Playback state changed. Last: " + this.playerState + " New: " + newState);
                this.playerState = newState;
                // If we moved out of the buffering state we clear the seek flag
                this.seeking &= (this.playerState == State.Buffering);
                onPlayerStateChangeCompleted(newState);
            } else {
                Log.w("PlayerController", "Invalid playback state transition. Last: " + this.playerState + " New: " + newState);
            }
        }
    }

    /**
     * Idle can only move to Preparing, and no state can return to Preparing. Preparing cannot jump
     * straight to Playing; it has to pass through Buffering or Pausing first.
     */
    private boolean isValidPlayerStateTransition(@NonNull State currentState, @NonNull State newState) {
        switch (currentState) {
            case Idle:
                return newState == State.Preparing;
            case Preparing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Finished;
            case Buffering:
                return newState == State.Idle
                        || newState == State.Pausing
                        || newState == State.Playing
                        || newState == State.Finished;
            case Pausing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Playing
                        || newState == State.Finished;
            case Playing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Finished;
            case Finished:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Playing;
            default:
                return false;
        }
    }

    private void onPlayerStateChangeRequested(@NonNull State oldState, @NonNull State newState) {
        // Start the view loader once playback is ready after the first buffering
        if (oldState == State.Buffering
                && (newState == State.Playing || newState == State.Pausing) && !isViewDataReported) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                isViewDataReported = true;
                new ViewLoader(this, config).start();
                Log.d("PlayerController", "View loader started");
            } else {
                Log.e("PlayerController", "Cannot start view loader with invalid playback state");
            }
        }

        maybeReportContentPosition(newState);

        final AnalyticsSession session = analyticsSession.get();

        // A pending analytics seek is closed on the first ready state after it, so seekEnd fires
        // once per request.
        if ((newState == State.Playing || newState == State.Pausing) && analyticsSeekRequested && session != null) {
            analyticsSeekRequested = false;
            session.seekEnd();
        }

        // For timeline reset per item
        if (newState == State.Finished) {
            // Resetting the index to INDEX_UNSET makes the next maybeChangePeriod call see a
            // different index and report the period again, even for a reason other than 0.
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                currentPeriodIndex = C.INDEX_UNSET;
                playerListeners.firePeriodChanged(null);
            }
        }

        if (recoveringHdmi) {
            // The flag stays set until playback reaches Pausing or Playing.
            recoveringHdmi = !(newState == State.Pausing || newState == State.Playing);
        }
    }

    private void onPlayerStateChangeCompleted(@NonNull State newState) {
        playerListeners.fireStateChanged(newState);
        checkLoopingAfterStateChange(newState);
        Crashlog.set("CL-Playback-State", newState.toString());
    }

    /**
     * While Playing, this posts updateProgressAction, which calls back into this method. The
     * one-second position updates therefore continue only while the state stays Playing and no ad
     * has started. A missing player reports position 0.
     */
    private void maybeReportContentPosition(@NonNull State state) {
        ExoPlayer exoPlayer = this.player.get();
        if (!adHelper.adStarted()) {
            switch (state) {
                case Finished:
                case Pausing:
                    playerListeners.firePlaybackPositionChanged(exoPlayer != null ? exoPlayer.getContentPosition() : 0);
                    break;
                case Playing:
                    playerListeners.firePlaybackPositionChanged(exoPlayer != null ? exoPlayer.getContentPosition() : 0);
                    // We need to post updates
                    mainHandler.postDelayed(updateProgressAction, 1000);
                    break;
                default:
                    break;
            }
        }
    }

    private int currentPeriodIndex = C.INDEX_UNSET;

    /**
     * Reason 0 always reports, even if the period index is unchanged. The index is stored even
     * when no timeline listener is registered.
     */
    void maybeChangePeriod(int reason) {
        Player player = this.player.get();
        if (player != null) {
            int oldPeriodIndex = currentPeriodIndex;
            int newPeriodIndex = player.getCurrentPeriodIndex();

            if (reason != 0) {
                // For any reason other than 0, only report when the period index actually changed
                if (oldPeriodIndex == newPeriodIndex) {
                    return;
                }
            }
            currentPeriodIndex = newPeriodIndex;

            if (!playerListeners.getTimelineListeners().isEmpty()) {
                Timeline timeline = player.getCurrentTimeline();
                // With an empty timeline the new index is still kept, but no period event is
                // fired.
                if (!timeline.isEmpty()) {
                    Timeline.Period period = new Timeline.Period();
                    timeline.getPeriod(player.getCurrentPeriodIndex(), period, true);

                    playerListeners.firePeriodChanged(period);
                }
            }
        }
    }

    /**
     * Returns the bitrate estimate of the bandwidth meter.
     *
     * @return The bitrate estimate
     */
    public long getBitrateEstimate() {
        return bandwidthMeterWrapper.getBitrateEstimate();
    }

    /**
     * Replay check.
     *
     * @param newState new state
     */
    private void checkLoopingAfterStateChange(State newState) {
        // This runs after listeners have already seen Finished, then seeks back to the start.
        if (newState == State.Finished && isLoopingEnabled()) {
            setPosition(0L, false);
        }
    }

    @NonNull
    private static State translateExoPlayerState(int playbackState, boolean playWhenReady) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                return State.Idle;
            case ExoPlayer.STATE_ENDED:
                return State.Finished;
            case ExoPlayer.STATE_READY:
                return playWhenReady ? State.Playing : State.Pausing;
            case ExoPlayer.STATE_BUFFERING:
                return State.Buffering;
            default:
                Log.e("PlayerController", "Unknown ExoPlayer state: " + playbackState);
                return State.Idle;
        }
    }

    private void setPlaybackSpeed(float speed) {
        // Listeners are notified only when the exact float value changes.
        if (playbackSpeed != speed) {
            Log.d("PlayerController", "Setting playback speed: " + speed);
            playbackSpeed = speed;
            playerListeners.fireSpeedChanged(speed);
        }
    }

    @NonNull
    private PlaybackParameters getPlaybackParameters(float speed) {
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            return new PlaybackParameters(speed);
        } else {
            return new PlaybackParameters(speed, 1, false, config.enableAdSpeedUp, config.restoreSpeed);
        }
    }

    /**
     * Audio renderers are re-enabled only when an audio track was saved before the speed change.
     * Clearing it makes a second call a no-op.
     */
    private void restoreTracksBeforeSpeedChange() {
        ExtendedTrackSelector selector = trackSelector.get();
        if (selector == null) {
            return;
        }
        if (selectedAudioTrackBeforeSpeedChange != null) {
            setRenderersEnabled(selector, renderers, C.TRACK_TYPE_AUDIO, true);
            selectedAudioTrackBeforeSpeedChange = null;
        }
    }

    private void onPlayerException(@NonNull DrmTodayException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(2, 15,
                "An error occurred during license acquisition", cause, null));
    }

    private void onPlayerException(@NonNull ParserException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(2, 30,
                "An error occurred while parsing the Manifest", cause, null));
    }

    /**
     * The cause is checked in order: expired keys, then provisioning, then media DRM errors.
     * Anything else falls through to the generic license error.
     */
    private void onPlayerException(@NonNull DrmSession.DrmSessionException exception, @NonNull Throwable cause) {
        KeysExpiredException keysExpiredException = Validate.instanceOf(exception.getCause(), KeysExpiredException.class);
        if (keysExpiredException != null) {
            onPlayerException(keysExpiredException, keysExpiredException);
            return;
        }

        ProvisioningManager.ProvisionException provisionException = Validate.instanceOf(exception.getCause(),
                ProvisioningManager.ProvisionException.class);
        if (provisionException != null) {
            onFatalPlayerException(new BranovexPlayerException(2, 32,
                    "Error during provisioning: " + provisionException.getMessage(), provisionException, null));
            return;
        }

        BranovexMediaDrm.BranovexMediaDrmException mediaDrmException = Validate.instanceOf(exception.getCause(),
                BranovexMediaDrm.BranovexMediaDrmException.class);
        // A handled media DRM error needs no further reporting
        if (mediaDrmException != null && onPlayerException(mediaDrmException)) {
            return;
        }

        onFatalPlayerException(new BranovexPlayerException(2, 25,
                "An error occurred during license acquisition", cause, null));
    }

    private void onPlayerException(@NonNull KeysExpiredException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(2, 18,
                "The current license key expired", cause, null));
    }

    private void onPlayerException(@NonNull BehindLiveWindowException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(2, 22,
                "Playback position behind live window", exception.getCause(), null));
    }

    private void onPlayerException(@NonNull HttpDataSource.InvalidResponseCodeException exception, @NonNull Throwable cause) {
        onFatalPlayerException(BranovexPlayerException.createFatal(DownloadException.create(cause)));
    }

    /**
     * Carries whether the prepare was triggered by an HDMI state change.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;
        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    public enum State {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished
    }
}
