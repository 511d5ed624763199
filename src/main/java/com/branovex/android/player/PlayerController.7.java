package com.branovex.android.player;
import android.content.Context;
import android.media.MediaCodec;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.util.Util;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {

    /**
     * HDCP recovery needs API 21 or later and is turned off when PlayerSDK.FORCE_HDCP_EXCEPTION is
     * set.
     */
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION && Build.VERSION.SDK_INT >= 21;

    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    @NonNull
    private Set<Drm> failedDrms;
    @NonNull
    private final Semaphore openReleaseLock;

    @NonNull
    private final Context context;
    @NonNull
    private List<Renderer> renderers;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @Nullable
    private String lastHdcpLevel;
    @NonNull
    private HdmiState hdmiState = HdmiState.Unknown;
    @Nullable
    private Bundle openBundleOnHdmiConnected;
    @Nullable
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    @Nullable
    private ExternalSourceSelector externalSourceSelector;
    @Nullable
    private ConfigurationProvider configurationProvider;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;
    private boolean recoveringHdmi;
    private boolean waitingForHdmiToConnect;
    @NonNull
    protected final PlayerListeners playerListeners;

    private synchronized void onPlayerException(@NonNull MediaCodec.CryptoException e, @NonNull Throwable cause) {
        if (ENABLED_HDCP_HANDLING) {
            Log.d("PlayerController", "Crypto exception error code = " + e.getErrorCode());
            final String hdcpLevel = getHdcpLevel();
            Log.d("PlayerController", "HDCP level was " + lastHdcpLevel + " now " + hdcpLevel + ", HDMI state = " + hdmiState + ", recovering = " + recoveringHdmi);
            // A changed HDCP level, or a crypto error while an HDMI recovery is already under way,
            // is treated as a display link problem rather than a decryption failure. Playback
            // state is saved so it can be reopened once HDMI reconnects.
            if (!Util.areEqual(hdcpLevel, lastHdcpLevel) || recoveringHdmi) {
                openBundleOnHdmiConnected = new Bundle();
                // If the state cannot be saved, storing the current HDCP level makes the next
                // crypto error fall through to the fatal path instead of retrying.
                if (saveState(openBundleOnHdmiConnected)) {
                    waitingForHdmiToConnect = true;
                    recoveringHdmi = true;
                    // This is reported with fireError only, not as a fatal error, because the
                    // player is expected to reopen from openBundleOnHdmiConnected.
                    playerListeners.fireError(new BranovexPlayerException(1, 35, "HDCP Connection Error", e));
                    releaseInternal();
                    return;
                } else {
                    // Something was wrong, don't try again
                    openBundleOnHdmiConnected = null;
                    updateHdcpLevel(hdcpLevel);
                }
            }
        }
        onFatalPlayerException(new BranovexPlayerException(2, 6, "Error decrypting video data", e, e.getMessage() + " " + e.getErrorCode()));
    }

    @Nullable
    private String getHdcpLevel() {
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                // Only the first BranovexDrmSessionManager is asked. Null is returned when there
                // is none.
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager sessionManager = (BranovexDrmSessionManager) manager;
                    return sessionManager.getHdcpLevel();
                }
            }
        }
        return null;
    }

    /**
     * Used to try to recover if playback fails because of DRM
     */
    private boolean onPlayerException(@NonNull BranovexMediaDrm.BranovexMediaDrmException e) {
        if (!PlayerSDK.ENABLE_DRM_FALLBACK) {
            Log.d("PlayerController", "DRM fallback is disabled");
            return false;
        }
        PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig == null) {
            return false;
        }
        DrmConfiguration drmConfig = playerConfig.drmConfiguration;
        if (!(drmConfig instanceof DrmTodayConfiguration)) {
            return false;
        }
        // Fallback runs only when the configuration asked for BestAvailable, or when an earlier
        // fallback already put something into failedDrms.
        if (drmConfig.drm != Drm.BestAvailable && failedDrms.isEmpty()) {
            // We are not in auto fallback mode
            // and no fallbacks have been tried before
            return false;
        }
        Drm original = playerConfig.drmConfiguration.resolvedDrm();
        Drm originalAudio = playerConfig.drmConfiguration.resolvedAudioDrm();
        if (original == null) {
            Log.d("PlayerController", "DRM can not be resolved");
            return false;
        }
        // failedDrms grows with each failed attempt, so repeated failures move through the
        // remaining systems until selectBestDrm returns null.
        failedDrms.add(original);
        Drm fallback = DrmUtils.selectBestDrm(failedDrms);
        if (fallback == null) {
            Log.d("PlayerController", "DRM fallback not available");
            return false;
        }
        DrmConfiguration drmTodayConfig = playerConfig.drmConfiguration;
        // A ConfigurationProvider may supply a fresh DRM configuration, for example with new
        // request data, and the fallback DRM is applied on top of it.
        if (configurationProvider != null) {
            DrmConfiguration recreatedDrmConfig = configurationProvider.getDrmConfiguration(drmTodayConfig);
            if (recreatedDrmConfig != null) {
                drmTodayConfig = recreatedDrmConfig;
            }
        }
        Drm fallbackAudio = DrmUtils.selectAudioDrm(fallback, Drm.BestAvailable, failedDrms);
        Log.d("PlayerController", "DRM fallback video: " + original + " to " + fallback + ", audio: " + originalAudio + " to " + fallbackAudio);
        PlayerConfig fallbackConfig = new PlayerConfig.Builder(playerConfig)
                .drmConfiguration(new DrmTodayConfiguration.Builder((DrmTodayConfiguration) drmTodayConfig).drm(fallback).audioDrm(fallbackAudio).get()
                ).get();
        // The player is torn down and reopened with the new DRM, and true tells the caller the
        // error has been handled.
        release();
        open(fallbackConfig);
        return true;
    }

    private void onPlayerException(@NonNull ManifestFallbackException e, @NonNull Throwable cause) {
        BranovexPlayerException fatal = null;
        PlayerConfig fallbackPlayerConfig = null;
        ManifestFallbackException.Type type = e.type;
        // Only parsing and restart failures can switch manifests. Both a manifest URL and an
        // ExternalSourceSelector are needed, otherwise the error is fatal.
        if (type == ManifestFallbackException.Type.Parsing || type == ManifestFallbackException.Type.Restarting) {
            if (e.manifestUrl != null && externalSourceSelector != null) {
                PlayerConfig current = getPlayerConfig();
                if (current != null) {
                    fallbackPlayerConfig = externalSourceSelector.onRestart(e.manifestUrl, current);
                }
            }
        }
        if (fallbackPlayerConfig != null) {
            Log.w("PlayerController", "Trying to recover by restarting the playback with manifest: " + e.manifestUrl);
            fallbackPlayerConfig = maybeUpdateFallbackPlayerConfig(fallbackPlayerConfig);
            release();
            open(fallbackPlayerConfig);
        } else {
            fatal = new BranovexPlayerException(2, 7, e.getMessage(), e, e.getMessage());
            onFatalPlayerException(fatal);
        }
    }

    /**
     * Fatal listeners are notified before the player is released, and the general error listeners
     * after.
     */
    private void onFatalPlayerException(@NonNull BranovexPlayerException e) {
        playerListeners.fireFatalErrorOccurred(e);
        release();
        playerListeners.fireError(e);
    }

    @Nullable
    protected DrmConfiguration onCreateRendererContainers(@NonNull PlayerConfig playerConfig) {
        return playerConfig.drmConfiguration;
    }

    @NonNull
    private PlayerConfig maybeUpdateFallbackPlayerConfig(@NonNull PlayerConfig config) {
        PlayerConfig current = getPlayerConfig();
        if (current == null) {
            Log.e("PlayerController", "Can't apply current playback settings");
            return config;
        }
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        builder.positionUs(current.positionUs);
        builder.volume(current.volume);
        if (getVideoQualityMode() == -2) {
            // We need to respect the selected resolution
            VideoTrackQuality videoQuality = getVideoQuality();
            if (videoQuality != null) {
                AbrConfiguration.Builder abrBuilder = getAbrConfiguration().update();
                // The currently playing format becomes a manual ABR selection, so the restarted
                // stream keeps the same resolution.
                abrBuilder.manualSelection(videoQuality.getFormat());
                builder.abrConfiguration(abrBuilder.get());
            }
        }
        String audioLanguage = selectedAudioTrack != null ? selectedAudioTrack.getLanguage() : null;
        if (audioLanguage != null) {
            builder.preferredAudioLanguage(audioLanguage);
        }
        String subtitleLanguage = selectedSubtitleTrack != null ? selectedSubtitleTrack.getLanguage() : null;
        if (subtitleLanguage != null) {
            builder.preferredTextLanguage(subtitleLanguage);
        }
        return builder.get();
    }

    /**
     * Sends a message to every renderer and blocks until each one has been delivered.
     *
     * @return false if there is no player or no renderers
     */
    public boolean waitForMessages() {
        ExoPlayer player = this.player.get();
        if (player != null && renderers.size() > 0) {
            for (Renderer renderer : renderers) {
                PlayerMessage message = player.createMessage(renderer);
                try {
                    // This call blocks the calling thread until the renderer has received the
                    // message. An interrupt is only logged, and the loop moves on to the next
                    // renderer.
                    message.setType(10000).send().blockUntilDelivered();
                } catch (InterruptedException e) {
                    Log.e("PlayerController", "Interrupted while waiting for messages to be delivered");
                }
            }
            // True is returned even if a wait was interrupted.
            return true;
        }
        return false;
    }

    /**
     * @return the number of concurrent DRM sessions required for playback
     */
    int requiredConcurrentSessions() {
        return 1;
    }

    private class AsyncPlayerLoader extends AsyncTask<Void, Void, Throwable> {

        @NonNull
        private final PlayerPlugin plugin;
        @Nullable
        private final ExtraParameters extraParameters;
        private boolean released;

        AsyncPlayerLoader(@NonNull PlayerPlugin plugin, @Nullable ExtraParameters extraParameters) {
            this.plugin = plugin;
            this.extraParameters = extraParameters;
        }

        void release() {
            released = true;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            try {
                PlayerSDK.waitForInitialization();
            } catch (Throwable e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable e) {
            try {
                // The released flag is read only after the lock is held, so a release that ran
                // while the SDK was initializing is seen here.
                openReleaseLock.acquire();
            } catch (InterruptedException e1) {
                onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e1.getMessage(), e1, null));
                return;
            }
            if (released) {
                Log.d("PlayerController", "Stop opening released player");
                openReleaseLock.release();
                return;
            }
            // On every early exit the lock is given back before onFatalPlayerException, because
            // that path calls release().
            if (e != null) {
                openReleaseLock.release();
                onFatalPlayerException(new BranovexPlayerException(2, 8, "Error while initializing the SDK", e, null));
                return;
            }
            PlayerConfig playerConfig = originalPlayerConfig.get();
            if (playerConfig == null) {
                openReleaseLock.release();
                onFatalPlayerException(new BranovexPlayerException(2, 8, "No PlayerConfig available, unable to start playback", null, null));
                return;
            }
            // Create renderer containers
            DrmConfiguration drmConfiguration = onCreateRendererContainers(playerConfig);
            List<TrackRendererPlugin.TrackRendererContainer> containers;
            try {
                containers = plugin.createRendererContainers(PlayerController.this, drmConfiguration);
            } catch (BranovexPlayerException exception) {
                Log.e("PlayerController", "Error while creating renderers: " + exception.getMessage());
                openReleaseLock.release();
                onFatalPlayerException(exception);
                return;
            }

            if (mediaRouterCallback == null) {
                // We lazy load
                openReleaseLock.release();

                final DisplayHelper.MediaRouterCallback callback = DisplayHelper.createCallback(getContext().getApplicationContext(), PlayerController.this);
                DisplayHelper.addCallback(context.getApplicationContext(), callback);
                mediaRouterCallback = callback;

                try {
                    openReleaseLock.acquire();
                } catch (InterruptedException e1) {
                    onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e1.getMessage(), e1, null));
                    return;
                }
                if (released) {
                    Log.d("PlayerController", "Stop opening released player");
                    openReleaseLock.release();
                    return;
                }
            }

            // The lock is still held when onRenderers is called.
            maybeChangePlayerState(State.Preparing);
            onRenderers(plugin, extraParameters, containers);
        }
    }

    public enum State {
        Idle,
        Preparing,
        Buffering, Pausing, Playing, Finished
    }

    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        @SuppressWarnings("SameParameterValue")
        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    private interface ControllerAPIDelegate {

        void play();

        void pause();

        void setPosition(long position);

        void attach(@NonNull PlayerController controller);

        void detach(@NonNull PlayerController controller, boolean keepPlayback);

        void applyTrickPlayConfig(@NonNull TrickplayConfiguration configuration);


        void saveState(Bundle state);
    }

    private final class SeekMode extends TrickplayMode {

        private long playerPositionMs;
        @NonNull
        private final Handler handler = new Handler();
        private long lastTimeNs;
        private long minSeekPeriodNs;
        private boolean pauseReceived;

        private long seekModeFrameRenderedTimeoutMs;

        private boolean renderedFirstFrame;

        @NonNull
        private final Runnable seekRunnable = new Runnable() {
            @Override
            public void run() {
                final Player player = PlayerController.this.player.get();
                if (player == null || PlayerController.this.getPlayerState() != State.Pausing) {
                    return;
                }
                long timeNow = System.nanoTime();

                long deltaNs = timeNow - lastTimeNs;
                // Seeks are rate limited to maxSeekFps. When called too early, the runnable
                // reposts itself for the time that remains.
                if (deltaNs < minSeekPeriodNs) {
                    long waitNs = minSeekPeriodNs - deltaNs;
                    handler.postDelayed(this, TimeUtils.ns2ms(waitNs));
                    return;
                }
                lastTimeNs = timeNow;
                // The player position advances by wall-clock time scaled by the trick-play speed.
                // For example, 200 ms elapsed at speed -8 gives -1600 ms, and at speed 4 gives
                // +800 ms.
                long deltaMs = (long) (TimeUtils.ns2ms(deltaNs) * seekSpeed);

                playerPositionMs = player.getCurrentPosition();

                // No seek is made when the step rounds to zero, or when already at position 0 and
                // moving backwards. Otherwise the position is clamped at 0.
                if (deltaMs != 0 && (playerPositionMs != 0 || deltaMs > 0)) {
                    playerPositionMs += deltaMs;
                    if (playerPositionMs < 0) {
                        playerPositionMs = 0;
                    }
                    player.seekTo(playerPositionMs);
                }
            }
        };

        @NonNull
        private final Runnable forceRenderedFirstFrameRunnable = new Runnable() {
            @Override
            public void run() {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        };

        private boolean firstPause;
        private float seekSpeed;
        private StateChangedListener stateChangedListener;
        private VideoRendererListener videoRendererListener;
        private boolean resumePlayback;

        SeekMode(@Nullable ControllerAPIDelegate defaultAPI) {
            super(defaultAPI);
        }

        @Override
        public void pause() {
            resumePlayback = false;
            maybeRemoveListener();
        }

        @Override
        public void play() {
            resumePlayback = true;
            maybeAddListener();
        }

        @Override
        public void setPosition(long position) {
            final Player player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            // The position comes in microseconds and the player seeks in milliseconds, e.g.
            // 5,000,000 becomes 5000. lastTimeNs is reset so the next step is measured from this
            // seek.
            playerPositionMs = position / 1000;
            player.seekTo(playerPositionMs);
            lastTimeNs = System.nanoTime();
        }

        @Override
        public void attach(@NonNull PlayerController controller) {
            super.attach(controller);
            // The playing state is captured before the underlying playback is paused, so detach
            // can restore it and saveState can persist it.
            resumePlayback = PlayerController.this.getPlayerState() == State.Playing || PlayerController.this.isPlayWhenReady();
            firstPause = true;
            maybeAddListener();
            // The real playback is paused. In seek mode, movement comes only from seekTo calls
            // made while paused.
            defaultAPI.pause();
        }

        private void maybeAddListener() {
            final ExoPlayer player = PlayerController.this.player.get();
            // Listeners are added only once and only while playback should run. A rendering
            // interval of 10 is used during the loop, and maybeRemoveListener restores 1000.
            if (resumePlayback && stateChangedListener == null && player != null) {
                stateChangedListener = new StateChangedListener();
                videoRendererListener = new VideoRendererListener();

                PlayerController.this.addVideoRendererListener(videoRendererListener);
                PlayerController.this.addPlayerListener(stateChangedListener);

                player.setRenderingInterval(10);
            }
        }

        @Override
        public void detach(@NonNull PlayerController controller, boolean keepPlayback) {
            maybeRemoveListener();

            // With keepPlayback, the listeners are removed but the player is neither resumed nor
            // reset.
            if (keepPlayback) {
                return;
            }
            if (resumePlayback) {
                defaultAPI.play();
                resumePlayback = false;
            }
            firstPause = true;
        }

        @Override
        public void saveState(Bundle bundle) {
            super.saveState(bundle);
            bundle.putBoolean("INTENT_START_PLAYING", resumePlayback);
        }

        /**
         * Pending seeks and forced-frame timeouts are cancelled first, so no seek fires after the
         * mode stops.
         */
        private void maybeRemoveListener() {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(forceRenderedFirstFrameRunnable);

            if (stateChangedListener != null) {
                PlayerController.this.removePlayerListener(stateChangedListener);
                stateChangedListener = null;
            }
            if (videoRendererListener != null) {
                PlayerController.this.removeVideoRendererListener(videoRendererListener);
                videoRendererListener = null;
            }

            ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                player.setRenderingInterval(1000);
            }
        }

        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration configuration) {
            maybeAddListener();
            super.applyTrickPlayConfig(configuration);
            // The audio track is remembered when it is disabled, so audio is re-enabled only if
            // this method turned it off.
            if (!configuration.keepAudioEnabled) {
                if (selectedAudioTrack != null) {
                    selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                    setAudioEnabled(false);
                }
            } else {
                if (selectedAudioTrackBeforeSpeedChange != null) {
                    selectedAudioTrackBeforeSpeedChange = null;
                    setAudioEnabled(true);
                }
            }
            float speed = configuration.speed;
            seekSpeed = speed;
            // For example, maxSeekFps 4 gives 250,000,000 ns between seeks. With 0, the division
            // yields infinity, which the cast turns into Long.MAX_VALUE.
            minSeekPeriodNs = (long) (1000000000.0 / configuration.maxSeekFps);
            seekModeFrameRenderedTimeoutMs = configuration.seekModeFrameRenderedTimeoutMs;
            PlayerController.this.setPlaybackSpeed(speed);
        }

        /**
         * The next seek is issued only after the previous seek both paused the player and rendered
         * a frame. If no frame is reported, the forced timeout stands in for it.
         */
        void maybeScheduleNextSeek() {
            if (pauseReceived) {
                if (renderedFirstFrame) {
                    renderedFirstFrame = false;
                    pauseReceived = false;
                    handler.removeCallbacks(forceRenderedFirstFrameRunnable);
                    handler.post(seekRunnable);
                } else {
                    // If no first frame is reported, force the next seek after the configured timeout
                    handler.postDelayed(forceRenderedFirstFrameRunnable, seekModeFrameRenderedTimeoutMs);
                }
            }
        }

        private final class VideoRendererListener extends AbstractVideoRendererListener {

            @Override
            public void onRenderedFirstFrame(Surface surface) {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        }

        private final class StateChangedListener extends AbstractPlayerListener {
            @Override
            public void onStateChanged(@NonNull State state) {
                Player player = PlayerController.this.player.get();
                if (state == State.Pausing && player != null) {
                    // The first pause after attach starts the loop. Every later pause means a seek
                    // has finished and the next one can be scheduled.
                    if (firstPause) {
                        firstPause = false;
                        playerPositionMs = player.getCurrentPosition();
                        lastTimeNs = System.nanoTime();
                        // Seek slightly ahead (ms) to start the seek loop; later pauses schedule further seeks
                        player.seekTo(playerPositionMs + 100L);
                    } else {
                        pauseReceived = true;
                        maybeScheduleNextSeek();
                    }
                }
            }
        }

    }
}
