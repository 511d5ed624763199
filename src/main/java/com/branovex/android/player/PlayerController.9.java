package com.branovex.android.player;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.Track;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.util.Assertions;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps an ExoPlayer with trick-play modes, ad tracking, analytics and request parameters. The
 * player, track selector, ad loader and session sit in atomic references and may be null, so every
 * use reads them once and checks for null.
 */
public class PlayerController {

    private AudioFocusManagerProxy audioFocusManagerProxy;
    @Nullable
    AsyncPlayerLoader loader;
    private Boolean playWhenReady;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    private boolean waitingForContentFinished;
    private int analyticsSessionType = 0;
    @NonNull
    private final Handler mainHandler;
    @NonNull
    protected final PlayerListeners playerListeners;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    @NonNull
    private List<Renderer> renderers;
    @NonNull
    private AtomicReference<AdLoader> adLoader;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @NonNull
    private final AdHelper adHelper;

    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }
    public enum State {
        /**
         * State indicating that there is currently nothing initialized/playing.
         */
        Idle,
        Preparing,
        Buffering,
        /**
         * State indicating that there is currently something initialized but player is paused.
         */
        Pausing,
        /**
         * State indicating that there is currently something initialized and playing.
         */
        Playing,
        /**
         * State indicating that there is currently something initialized and playing has been finished.
         */
        Finished
    }

    /**
     * Track types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackType {}

    /**
     * Ad interface that forwards ad events and queries to this controller.
     */
    private final class AdInterfaceImpl implements AdInterface {
        @Override
        public void addAdListener(@NonNull AdInterface.Listener listener) {
            PlayerController.this.playerListeners.addListener(listener);
        }

        @Override
        public void removeAdListener(@NonNull AdInterface.Listener listener) {
            PlayerController.this.playerListeners.removeListener(listener);
        }

        @Override
        public boolean isPlaying() {
            ExoPlayer player = PlayerController.this.player.get();
            // Reports an ad as playing only when an AdLoader is present, even if the player itself
            // is in an ad.
            return PlayerController.this.adLoader.get() != null && player != null && player.isPlayingAd();
        }

        @Override
        public long getPosition() {
            ExoPlayer player = PlayerController.this.player.get();
            long pos = 0;
            if (player != null && player.isPlayingAd()) {
                // millis to micros
                long current = player.getCurrentPosition() * 1000L;
                if (current >= 0) {
                    pos = current;
                }
            }
            return pos;
        }

        @Override
        public void adStarted(@NonNull Ad ad) {
            PlayerController.this.adHelper.adStarted(ad);
        }

        @Override
        public void adCompleted() {
            PlayerController.this.adHelper.adCompleted();
        }

        @Override
        public void scheduleAd(@NonNull AdRequest request) {
            Assertions.checkNotNull(request, "Cannot schedule a null adRequest");
            // Requests are dropped, not queued, while an ad plays or when no AdLoader is set.
            if (isPlaying()) {
                Log.w("PlayerController", "Already playing an ad. Ignoring ad scheduling request.");
                return;
            }
            AdLoader loader = PlayerController.this.adLoader.get();
            if (loader == null) {
                Log.w("PlayerController", "No AdLoader available. Ignoring ad scheduling request.");
                return;
            }
            loader.scheduleAd(request);
        }
    }

    /**
     * Trick-play mode that changes the playback speed on the decoder.
     */
    private final class DecoderMode extends TrickplayMode {
        private float appliedSpeed = 0.0f;

        DecoderMode(@Nullable ControllerAPIDelegate data) {
            super(data);
        }

        @Override
        public void pause() {
            defaultAPI.pause();
        }

        @Override
        public void play() {
            defaultAPI.play();
        }

        @Override
        public void setPosition(long pos) {
            defaultAPI.setPosition(pos);
        }

        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration task) {
            super.applyTrickPlayConfig(task);
            float speed = task.speed;
            if (speed <= 0.0f) {
                Log.w("PlayerController", "Cannot set a speed to " + speed);
                return;
            }
            // appliedSpeed starts at 0 and speeds of 0 or below are rejected above, so the first
            // valid speed is always applied. Repeating the same speed does nothing, not even the
            // audio toggling below.
            if (speed == appliedSpeed) {
                return;
            }
            ExoPlayer player = PlayerController.this.player.get();
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelector.get();
            if (player != null && trackSelector != null) {
                // If the task keeps audio off, the current audio track is remembered before audio
                // renderers are disabled. Audio is re-enabled only when a remembered track exists,
                // so a later keepAudioEnabled task with nothing saved leaves audio alone.
                if (!task.keepAudioEnabled) {
                    if (selectedAudioTrack != null) {
                        selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                        setAudioEnabled(false);
                    }
                } else if (selectedAudioTrackBeforeSpeedChange != null) {
                    selectedAudioTrackBeforeSpeedChange = null;
                    setAudioEnabled(true);
                }
                Log.d("PlayerController", "Playback-Speed set to " + speed);
                player.setPlaybackParameters(getPlaybackParameters(speed));
                // The seek targets the content position plus 1 ms, and waitingForContentFinished
                // is cleared first, so this forced seek starts with that flag reset.
                if (Build.VERSION.SDK_INT == 23) {
                    // Seek slightly forward so the new speed takes effect on API 23
                    waitingForContentFinished = false;
                    player.seekTo(player.getContentPosition() + 1);
                }
                // appliedSpeed is updated only when both a player and a track selector exist.
                // Otherwise the same speed is retried on the next task.
                setPlaybackSpeed(speed);
                appliedSpeed = speed;
            }
        }

        /**
         * Audio disabled by this mode is not re-enabled here.
         */
        @Override
        public void detach(@NonNull PlayerController controller, boolean newAction) {
        }
    }

    /**
     * Helper class that encapsulates common attributes of all actions.
     */
    private abstract class TrickplayMode implements ControllerAPIDelegate {

        private int previousVideoTrackGroupIndex;
        private int previousAudioTrackGroupIndex;
        @NonNull
        protected final DefaultAPI defaultAPI = new DefaultAPI();

        protected void setAudioEnabled(boolean audioEnabled) {
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelector.get();
            if (trackSelector != null) {
                setRenderersEnabled(trackSelector, PlayerController.this.renderers, C.TRACK_TYPE_AUDIO, audioEnabled);
            }
        }

        TrickplayMode(@Nullable ControllerAPIDelegate data) {
        }

        @Override
        @CallSuper
        public void attach(@NonNull PlayerController controller) {
            // Falls back to the configured group indices when no track is selected.
            // originalPlayerConfig must already hold a config here.
            this.previousVideoTrackGroupIndex = originalPlayerConfig.get().videoTrackGroupIndex;

            Track track = getVideoTrack();
            if(track != null) {
                this.previousVideoTrackGroupIndex = track.getOriginalGroupIndex();
            }
            this.previousAudioTrackGroupIndex = originalPlayerConfig.get().audioTrackGroupIndex;
            track = getAudioTrack();

            if(track != null) {
                this.previousAudioTrackGroupIndex = track.getOriginalGroupIndex();
            }
        }

        /**
         * Applies the given parameters.
         *
         * @param task The trick-play configuration
         */
        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration task) {
        }

        @Override
        @CallSuper
        public void saveState(Bundle state) {
            // These keys hold the group indices captured at attach time, not the tracks selected
            // when the state is saved.
            state.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", previousVideoTrackGroupIndex);
            state.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", previousAudioTrackGroupIndex);
        }

    }

    /**
     * Default API that is effectively in place whenever no actions are in place.
     */
    private class DefaultAPI implements ControllerAPIDelegate {

        @Override
        public void pause() {
            // The requested state is stored even when no player exists yet.
            playWhenReady = false;
            waitingForContentFinished = false;
            ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            Log.i("PlayerController", "Pause");
            // Audio focus is updated before the player is told to pause, using the player's
            // current playback state.
            audioFocusManagerProxy.updateAudioFocus(playWhenReady, player.getPlaybackState());
            player.setPlayWhenReady(playWhenReady);
        }

        @Override
        public void play() {
            playWhenReady = true;
            waitingForContentFinished = false;
            // A session type of 1 is reset to 0 before starting the sessions, so this start
            // happens only on the first play after the type was set to 1.
            if(analyticsSessionType == 1) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            }
            ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            Log.i("PlayerController", "Play");
            audioFocusManagerProxy.updateAudioFocus(playWhenReady, player.getPlaybackState());
            player.setPlayWhenReady(playWhenReady);
        }

        @Override
        public void setPosition(long pos) {
            ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                // micros to millis
                player.seekTo(pos / 1000);
            }
        }

        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration task) {
            ExoPlayer player = PlayerController.this.player.get();
            if(player != null) {
                // Leaving trick play always returns to normal speed, even when no player exists.
                player.setPlaybackParameters(getPlaybackParameters(1.0f));
            }
            setPlaybackSpeed(1.0f);
        }

        @Override
        public void attach(@NonNull PlayerController controller) {
            restoreTracksBeforeSpeedChange();
        }

        @Override
        public void detach(@NonNull PlayerController controller, boolean newAction) {
            // Keeps the audio track that was selected when this default mode is left, for use by
            // the next mode.
            selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
        }

        @Override
        public void saveState(Bundle state) {
        }
    }

    /**
     * Tracks the one running ad, forwards start and stop to analytics and listeners, and polls its
     * playback position once a second on the main handler.
     */
    private final class AdHelper {
        @Nullable
        private Ad ad;
        /**
         * -1 marks that no position has been reported for the current ad yet.
         */
        private long lastPositionMs = -1;

        @NonNull
        private final Runnable updateProgressAction = new Runnable() {
            @Override
            public void run() {
                maybeReportAdsPosition();
            }
        };

        private void maybeReportAdsPosition() {
            Ad snapshot = this.ad;
            if (snapshot == null) {
                // There is no ad running
                return;
            }
            long pos = -1;
            Player player = PlayerController.this.player.get();
            if (player != null) {
                // For streamType 1 the player position counts only while the player reports an ad.
                // For streamType 0 it is relative to the ad start, e.g. current 65,000 ms with
                // positionMs 60,000 gives 5,000 ms.
                if (snapshot.streamType == 1) {
                    if (player.isPlayingAd()) {
                        pos = player.getCurrentPosition();
                    }
                } else if (snapshot.streamType == 0 && snapshot.positionMs != C.TIME_UNSET) {
                    pos = player.getCurrentPosition() - snapshot.positionMs;
                }
            }
            // -1 means no position could be read, and the 1-second polling loop stops because
            // nothing is reposted.
            if (pos != -1) {
                // Listeners hear only changed positions; the loop keeps running even when the
                // value repeats.
                if (pos != lastPositionMs) {
                    lastPositionMs = pos;
                    PlayerController.this.playerListeners.fireOnAdSetPlaybackPosition(pos);
                }
                mainHandler.postDelayed(updateProgressAction, 1000);
            }
        }

        private boolean adStarted() {
            return ad != null;
        }

        private void adStarted(@Nullable Ad ad) {
            // A second start while an ad is active is ignored. Passing null clears nothing but
            // resets lastPositionMs.
            if (adStarted()) {
                // Already knowing that its running.
                return;
            }
            this.ad = ad;
            lastPositionMs = -1;
            if (ad != null) {
                AnalyticsSession session = analyticsSession.get();
                if (session != null) {
                    session.adStart(ad);
                }

                PlayerController.this.playerListeners.fireOnAdStarted(ad);

                maybeReportAdsPosition();
            }
        }

        /**
         * The progress callback is removed first. The final report below may post it again, but ad
         * is nulled right after, so that posted run returns at once.
         */
        private void adCompleted() {
            if (!adStarted()) {
                return;
            }
            mainHandler.removeCallbacks(updateProgressAction);

            AnalyticsSession session = analyticsSession.get();
            if (session != null) {
                session.adStop();
            }
            Ad ad = this.ad;
            // Taken before ad is cleared. When the ad's position is 2, no content position is
            // reported after completion.
            boolean postAd = ad != null && ad.position == 2;
            if (ad != null) {
                // Set last position.
                maybeReportAdsPosition();
                this.ad = null;
            }
            lastPositionMs = -1;
            PlayerController.this.playerListeners.fireOnAdCompleted();
            if (!postAd) {
                maybeReportContentPosition(getPlayerState());
            }
        }
    }

    /**
     * Interface to give flexibility to those who want to express to change the behavior of the
     * controller.
     */
    private interface ControllerAPIDelegate {
        void pause();

        void play();

        void setPosition(long pos);

        void applyTrickPlayConfig(@NonNull TrickplayConfiguration task);

        void attach(@NonNull PlayerController controller);

        void detach(@NonNull PlayerController controller, boolean newAction);

        void saveState(Bundle bundle);
    }

    protected final static class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    /**
     * RequestModifier to append the custom params to the request.
     */
    private static final class BaseRequestModifier implements RequestModifier {
        @NonNull
        private final PlayerConfig playerConfig;

        BaseRequestModifier(@NonNull PlayerConfig config) {
            this.playerConfig = config;
        }

        @Override
        @NonNull
        public Request onRequest(@NonNull Request request) {

            Bundle httpQueryParameters = null;
            Bundle queryParameters = null;
            // Request type 0 takes the content parameters and type 1 the segment parameters. Any
            // other type passes through unchanged.
            if (request.type == 0) {
                httpQueryParameters = playerConfig.contentParameters;
                queryParameters = playerConfig.contentQueryParameters;
            } else if (request.type == 1) {
                httpQueryParameters = playerConfig.segmentParameters;
                queryParameters = playerConfig.segmentQueryParameters;
            }

            if (httpQueryParameters != null) {
                // Entries become headers, replacing an existing header with the same key.
                // Bundle.getString yields null for non-string values.
                for (String key : httpQueryParameters.keySet()) {
                    request.headers.put(key, httpQueryParameters.getString(key));
                }
            }
            if (queryParameters != null) {
                Uri uri = request.getUri();
                Uri.Builder builder = uri.buildUpon();
                // Parameters are appended, so existing query parameters with the same key stay and
                // both are sent.
                for (String key : queryParameters.keySet()) {
                    builder.appendQueryParameter(key, queryParameters.getString(key));
                }
                request.setUri(builder.build());
            }

            return request;
        }


    }
}
