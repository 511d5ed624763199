/*
 * Reports playback progress of one PlayerController to Vimond through a VimondApi that this
 * component creates and registers itself with as callback. Nothing is sent until start() succeeds
 * in initializing the API with analytics metadata; every player callback returns early until then.
 * Player state, ad and seek callbacks drive the events: "str-start" once when main content first
 * plays, "period" on pause, resume from pause and seeks, "end" once on finish, post-roll ad or
 * stop(). Vimond responses come back through onVimondResponse, which forwards them to the app
 * callback and may release the player with an exception, both posted on mainHandler.
 */
package com.branovex.sdk.vimond;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.adverts.Ad;
import com.branovex.android.player.DisplayInfo;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;

import java.util.List;
import java.util.Map;

/**
 * A Vimond Player integration.
 * The component will send "str-start" (beginning of content),
 * "end" (end of content), and "period" (pause, seek, etc.) events to Vimond.
 */
public class VimondComponent implements AnalyticsSession, VimondCallback, PlayerListener {

    private static final String TAG = "VimondComponent";

    /**
     * Set only from the result of vimondApi.init in start() and cleared by stop(); it gates every
     * event the component sends.
     */
    boolean initialized;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the component, so app
     * callbacks and player releases run there.
     */
    private final Handler mainHandler;

    /**
     * startSent and endSent keep "str-start" and "end" to at most one each per session; start()
     * resets both.
     */
    private boolean startSent;
    private boolean endSent;

    /**
     * Last state passed to onStateChanged, so a Playing that follows Pausing can be reported as a
     * resume; null at session start.
     */
    private PlayerController.State previousState;
    private final PlayerController playerController;
    private final VimondApi vimondApi;

    // if host is not reachable, raise an error
    private boolean errorOnUnreachableHost;

    // if http status code from response is 400, 401 or 403, raise an error
    private boolean errorOnInvalidStatusCode;

    private VimondCallback componentCallback;

    /**
     * Registers as player listener right away, but events flow only after start(); both error
     * flags default to true.
     */
    VimondComponent(PlayerController playerController) {
        this.playerController = playerController;
        this.initialized = false;

        playerController.addPlayerListener(this);
        this.vimondApi = new VimondApi(playerController);
        this.vimondApi.setComponentCallback(this);

        this.errorOnUnreachableHost = true;
        this.errorOnInvalidStatusCode = true;

        this.mainHandler = new Handler();
    }

    // AnalyticsSession interface

    /**
     * Tells the component to start a new Vimond session.
     *
     * @param playerController the player controller.
     * @param analyticsMetadata metadata which we need to construct the ping call.
     */
    @Override
    public void start(@NonNull PlayerController playerController, @NonNull AnalyticsMetaData analyticsMetadata) {
        // A second start() while a session is active is ignored, so the flags are not reset
        // mid-session.
        if(!initialized) {
            Log.d(TAG, "start");
            this.startSent = false;
            this.endSent = false;
            this.previousState = null;
            // If init returns false the component stays inert, and a later start() tries again.
            initialized = vimondApi.init(analyticsMetadata);
        }
    }

    /**
     * Tells the component that its session has ended.
     */
    @Override
    public synchronized void stop() {
        Log.d(TAG, "stop");
        if(initialized) {
            // "end" goes out here only when start was sent and end was not, e.g. startSent true
            // and endSent false gives sendEventAndRelease("end"); every other case just releases.
            if (!(startSent && !endSent)) {
                vimondApi.release();
            } else {
                vimondApi.sendEventAndRelease("end");
                endSent = true;
            }
        }
        // Cleared even when not initialized, so the next start() always opens a fresh session.
        initialized = false;
    }

    // Other public methods

    /**
     * sets callback for component
     *
     * @param callback receives http responses from Vimond calls, may be null
     */
    public void setCallback(@Nullable VimondCallback callback) {
        this.componentCallback = callback;
    }

    /**
     * Sets the token used for analytics
     *
     * @param token the actual token
     */
    public void setToken(@NonNull String token) {
        vimondApi.setToken(token);
    }

    /**
     * Sets whether branovex player should raise an error if Vimond is unreachable
     * @param raise whether to raise the error
     */
    public void setRaiseErrorOnUnreachableHost(boolean raise) {
        errorOnUnreachableHost = raise;
    }

    /**
     * sets whether to raise player error on invalid status code from Vimond
     * @param raise whether to raise the error
     */
    public void setRaiseErrorOnInvalidStatusCode(boolean raise) {
        errorOnInvalidStatusCode = raise;
    }

    // VimondCallback interface

    @Override
    public void onVimondResponse(final int status, @NonNull final Map<String, List<String>> headers, @Nullable final String body) {
        // The app callback sees every response, including ones that map to no error below.
        triggerCallback(status, headers, body);
        BranovexPlayerException exception = null;
        if (status == -1) { // unable to reach vimond api
            if (errorOnUnreachableHost) {
                exception = new BranovexPlayerException(2, 34, "Vimond host unreachable");
            }
        } else if (status == 403 || status == 400 || status == 401) {
            if (errorOnInvalidStatusCode) {
                exception = new BranovexPlayerException(2, 33, "Vimond invalid status code");
            }
        }
        // A null exception means the response needs no player action.
        maybePostException(exception);
    }

    private void triggerCallback(final int status, @NonNull final Map<String, List<String>> headers, @Nullable final String body) {
        // componentCallback is read when the runnable runs, not when it is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(componentCallback != null) {
                    componentCallback.onVimondResponse(status, headers, body);
                }
            }
        });
    }

    /**
     * Marks end as sent so a later stop() releases without sending "end", then releases the player
     * on the handler thread.
     */
    private void maybePostException(final BranovexPlayerException exception) {
        if (exception != null) {
            // Same lock as stop() and maybeSendEnd(), so endSent is not raced between them.
            synchronized (this) {
                endSent = true;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playerController.releaseWithException(exception);
                }
            });
        }
    }

    // AnalyticsSession internal methods
    private void maybeSendStart() {
        if(initialized && !startSent) {
            Log.d(TAG, "sending start");
            vimondApi.sendEvent("str-start");
            // Periodic reporting starts together with the start event.
            vimondApi.startPeriodicEvents(true);
            startSent = true;
        }
    }

    /**
     * Stops periodic reporting before "end" so no periodic event follows it.
     */
    private synchronized void maybeSendEnd() {
        if(initialized && !endSent) {
            vimondApi.stopPeriodicEvents();
            vimondApi.sendEvent("end");
            endSent = true;
        }
    }

    /**
     * Restarts the periodic schedule after each "period" event.
     */
    private void resetPeriodicEvents() {
        if(initialized) {
            vimondApi.stopPeriodicEvents();
            vimondApi.startPeriodicEvents(false);
        }
    }

    // AnalyticsSession lifecycle

    @Override
    public void detachFromController() {
        stop();
    }

    @Override
    @NonNull
    public Class id() {
        return VimondComponent.class;
    }

    @Override
    public void onFatalErrorOccurred(@NonNull BranovexPlayerException ex) {
        // Reports "error" without touching endSent, so stop() can still send "end" afterwards if
        // start was sent.
        if(initialized) {
            vimondApi.stopPeriodicEvents();
            vimondApi.sendEvent("error");
        }
    }

    // PlayerListener interface

    @Override
    public void onStateChanged(@NonNull PlayerController.State state) {
        if(!initialized) {
            return;
        }
        Log.d(TAG, "onStateChanged: " + state);
        switch (state) {
            case Playing:
                // A Playing state while an ad plays is ignored; adStop() sends the start once the
                // ad is over.
                if(!playerController.getAdInterface().isPlaying()) {
                    if(!startSent) {
                        maybeSendStart();
                    } else if (this.previousState == PlayerController.State.Pausing) {
                        vimondApi.sendEvent("period");
                        resetPeriodicEvents();
                    }
                }
                break;
            case Pausing:
                vimondApi.sendEvent("period");
                resetPeriodicEvents();
                break;
            case Finished:
                maybeSendEnd();
                break;
        }
        // Recorded for every state, including ones the switch ignores.
        this.previousState = state;
    }

    @Override
    public void adStart(Ad ad) {
        if(!initialized) {
            return;
        }
        Log.d(TAG, "adStart");
        // An ad at position 2, or one starting when position equals duration, is taken as content
        // end.
        if(ad.position == 2 || playerController.getDuration() == playerController.getPosition()) {
            maybeSendEnd();
        }
    }

    @Override
    public void adStop() {
        if(!initialized) {
            return;
        }
        Log.d(TAG, "adStop");
        // Another ad still playing postpones the start event until that ad stops too.
        if(!playerController.getAdInterface().isPlaying()) {
            maybeSendStart();
        }
    }

    @Override
    public void seekStart(long positionMs) {
        // Seek start and seek end each send a "period" and restart the periodic schedule.
        if(initialized) {
            Log.d(TAG, "seekStart");
            vimondApi.sendEvent("period");
            resetPeriodicEvents();
        }
    }

    @Override
    public void seekEnd() {
        if(initialized) {
            Log.d(TAG, "seekEnd");
            vimondApi.sendEvent("period");
            resetPeriodicEvents();
        }
    }

    @Override
    public void sendError(String code, String description, int severity) { }

    // The following functions are irrelevant

    @Override
    public void onSeekCompleted() { }

    @Override
    public void onTrackKeyStatusChanged() { }

    @Override
    public void seekProcessed() { }

    @Override
    public void onDestroy(@NonNull PlayerController playerController) { }

    @Override
    public void onFullyBuffered() { }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, float pixelWidthHeightRatio) { }

    @Override
    public void onDisplayChanged(DisplayInfo defaultDisplay, boolean hdcpSupported) { }

    @Override
    public void onSeekTo(long positionMillis) { }

    @Override
    public void onError(@NonNull BranovexPlayerException ex) { }

    @Override
    public void onSpeedChanged(float speed) { }

    @Override
    public void onSeekRangeChanged(long minSeek, long maxSeek) {}

    @Override
    public void onDurationChanged(long duration) {}

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {

    }

    @Override
    public void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle savedInstance) {

    }

    @Override
    public void onPlayerModelChanged() {

    }

    @Override
    public void onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onPlaybackPositionChanged(long positionMs) {}
}
