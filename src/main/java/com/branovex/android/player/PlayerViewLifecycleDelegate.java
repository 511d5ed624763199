/*
 * Keeps a player's state and collaborators across Activity start, resume, release and destroy
 * calls. releasePlayer saves a Bundle of player state; unless background playback is allowed, it
 * also copies the controller's ad loader, source selectors, SSL factory, analytics session and
 * audio-focus callback, then destroys the controller. resume gets a controller from the view,
 * reinstalls those objects and reopens the saved state. The released flag turns repeated releases
 * into no-ops until start or resume clears it, and listeners are told after each step.
 */
package com.branovex.android.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collection;

import javax.net.ssl.SSLSocketFactory;

public class PlayerViewLifecycleDelegate {

    private static final String TAG = "PlayerLifecycle";
    /**
     * Prevents a second release from saving state over the first or destroying the controller
     * twice.
     */
    private boolean released;

    @Nullable
    private AdLoader adLoader;
    @Nullable
    private ExternalSourceSelector externalSourceSelector;
    @Nullable
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    @Nullable
    private SSLSocketFactory sslSocketFactory;
    /**
     * Set only when the controller reports a successful save, and cleared after a reopen attempt.
     */
    @Nullable
    private Bundle savedState;
    @Nullable
    SubtitlesStyle subtitlesStyle;

    @Nullable
    private AnalyticsSession analyticsSession;

    @Nullable
    private AudioFocusCallback audioFocusCallback;

    private final @NonNull
    IPlayerView playerView;

    /**
     * Notified in the order listeners were added; destroy empties it.
     */
    @Nullable
    private final Collection<LifecycleListener> lifecycleListeners;

    public PlayerViewLifecycleDelegate(@NonNull IPlayerView playerView) {
        // The annotation is not enforced at runtime, so null is rejected here.
        if (playerView == null) {
            throw new NullPointerException("NULL player view not permitted!");
        }
        this.playerView = playerView;
        this.lifecycleListeners = new ArrayList<>();
        // The default configuration disables trickplay on resume and does not pause.
        this.resumeConfiguration = DEFAULT_RESUME_CONFIGURATION;
    }

    /**
     * Acquire a screensaver lock.
     */
    public void start(@NonNull Activity activity) {
        Log.i(TAG, "Start");
        // Clears the flag so the next releasePlayer runs again.
        released = false;
        acquireScreensaverLock(activity);
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onPostStart();
        }
    }

    /**
     * Restore the player state and resume playback.
     */
    public void resume() {
        Log.i(TAG, "Resume");
        released = false;
        // Without saved state nothing is restored and no onPostResume listener runs.
        if (savedState != null) {
            PlayerController playerController = playerView.getPlayerController();
            playerController.setAdLoader(adLoader);
            playerController.setExternalSourceSelector(externalSourceSelector);
            playerController.setInternalSourceSelectorFactory(internalSourceSelectorFactory);
            playerController.setSSLSocketFactory(sslSocketFactory);
            // The analytics session is set only when one was captured; the other collaborators are
            // set even when null.
            if (analyticsSession != null) {
                playerController.setAnalyticsSession(analyticsSession);
            }
            playerController.setAudioFocusCallback(audioFocusCallback);

            // While backgrounded the state is not reopened, and savedState is kept for a later
            // resume, since the finally clause sits inside this branch.
            if (!playerController.isBackgrounded()) {
                playerController.setSubtitlesStyle(subtitlesStyle);
                try {
                    playerController.openState(savedState);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to resume playback: " + e.getMessage(), e);
                } finally {
                    // Cleared even when openState throws, so a failing state is not tried again on
                    // the next resume.
                    savedState = null;
                }
            }
            for (LifecycleListener lifecycleListener : lifecycleListeners) {
                lifecycleListener.onPostResume(playerController);
            }
        }
    }

    /**
     * Releases the player and saves its state for a later resume.
     *
     * @param allowBackground if true, the player is kept alive instead of being destroyed
     */
    public void releasePlayer(boolean allowBackground) {
        if (released) {
            return;
        }
        Log.i(TAG, "Release [background playback: " + allowBackground + "]");
        released = true;
        // Saved before any teardown, so the state reflects the live player.
        savePlayerState();

        // With background playback the controller stays alive and no collaborators are copied.
        if (!allowBackground) {
            PlayerController playerController = playerView.getPlayerController();
            adLoader = playerController.getAdLoader();
            externalSourceSelector = playerController.getExternalSourceSelector();
            internalSourceSelectorFactory = playerController.getInternalSourceSelectorFactory();
            sslSocketFactory = playerController.getSSLSocketFactory();
            analyticsSession = playerController.getAnalyticsSession();
            audioFocusCallback = playerController.getAudioFocusCallback();
            // The copied collaborators survive destroy and are reinstalled on resume.
            playerController.destroy();
        }
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onPostRelease(allowBackground);
        }
    }

    /**
     * Destroys the delegate and releases the player.
     * This will be called from within the {@link PlayerView#onDetachedFromWindow()}
     */
    void destroy() {
        // No-op when already released; collaborators copied by that earlier release are then still
        // held.
        releasePlayer(false);
        // The ad loader is released only here and not in releasePlayer, because resume passes it
        // to the next controller.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        externalSourceSelector = null;
        internalSourceSelectorFactory = null;
        sslSocketFactory = null;
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onPostDestroy();
        }
        lifecycleListeners.clear();
    }

    public void addLifecycleListener(@NonNull LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(@NonNull LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Controls the flags that savePlayerState adds to the saved Bundle.
     */
    @NonNull
    private ResumeConfiguration resumeConfiguration;

    public void setResumeConfiguration(@NonNull ResumeConfiguration resumeConfiguration) {
        // Throws on null, so the field always holds a configuration.
        this.resumeConfiguration = Assertions.checkNotNull(resumeConfiguration);
    }

    /**
     * Saves the state of the player so that it can be restored on resume.
     */
    @NonNull
    private PlayerController savePlayerState() {
        Log.i(TAG, "Saving player state");
        Bundle newState = new Bundle();
        // Returns the controller; getPlayerController creates one when none is attached, so there
        // is always something to save from.
        PlayerController playerController = playerView.getPlayerController();
        // savedState points at the same Bundle as newState, so the flags written below reach it;
        // after a failed save they go into a Bundle that is dropped.
        if (playerController.saveState(newState)) {
            savedState = newState;
        }
        // The override keys are set to false only; a true configuration never forces these options
        // on.
        if (resumeConfiguration.disableTrickplay) {
            newState.putBoolean("INTENT_TRICKPLAY_ENABLED", false);
        }
        if (resumeConfiguration.pause) {
            newState.putBoolean("INTENT_START_PLAYING", false);
        }
        // The subtitle style is captured on every release, backgrounded or not, and reapplied
        // before openState.
        subtitlesStyle = playerController.getSubtitlesStyle();
        return playerController;
    }

    private void acquireScreensaverLock(Activity activity) {
        // Keeps the screen on while the window is shown; nothing in this class clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Each callback runs after the delegate has finished the matching step.
     */
    public interface LifecycleListener {
        void onPostStart();

        void onPostResume(@NonNull PlayerController playerController);

        void onPostRelease(boolean allowBackgroundPlayback);

        void onPostDestroy();
    }

    /**
     * Configuration wrapper for calling {@link PlayerViewLifecycleDelegate#setResumeConfiguration(ResumeConfiguration)}
     */
    public final static class ResumeConfiguration {

        /**
         * Defaults used by Builder and therefore by DEFAULT_RESUME_CONFIGURATION.
         */
        public static final boolean DEFAULT_DISABLE_TRICKPLAY = true;
        public static final boolean DEFAULT_PAUSE = false;

        /**
         * Private, so instances come only from Builder.get.
         */
        private ResumeConfiguration(@NonNull final Builder builder) {
            this.pause = builder.pause;
            this.disableTrickplay = builder.disableTrickplay;
        }

        /**
         * True if the playback shall be paused when it is resumed.
         */
        public final boolean pause;

        /**
         * True if Trickplay shall be disabled when the playback is resumed.
         */
        public final boolean disableTrickplay;

        /**
         * Builder class for the {@link ResumeConfiguration}
         */
        public final static class Builder {

            private boolean pause = DEFAULT_PAUSE;
            private boolean disableTrickplay = DEFAULT_DISABLE_TRICKPLAY;

            public Builder() {
            }

            /**
             * True if the playback shall not start playing when it is resumed.
             */
            public Builder pause(boolean pause) {
                this.pause = pause;
                return this;
            }

            /**
             * True if Trickplay shall be disabled when the playback is resumed.
             */
            public Builder disableTrickplay(boolean disableTrickplay) {
                this.disableTrickplay = disableTrickplay;
                return this;
            }

            public ResumeConfiguration get() {
                return new ResumeConfiguration(this);
            }
        }
    }

    /**
     * Built from the Builder defaults, so trickplay is disabled and playback is not paused.
     */
    static public final PlayerViewLifecycleDelegate.ResumeConfiguration DEFAULT_RESUME_CONFIGURATION = new PlayerViewLifecycleDelegate.ResumeConfiguration.Builder().get();
}
