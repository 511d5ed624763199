/*
 * Periodically compares a live player's position with a reference point and, following the live
 * CatchupConfiguration, either seeks to it or plays faster until close enough. manifestUpdated
 * starts a check on the given handler for live content, maybeDoLiveCatchup re-posts itself every
 * 500 ms while started is true, and release stops the loop. speeding records whether speed-up was
 * enabled, keeping enableCatchup and disableCatchup calls paired.
 */
package com.branovex.android.player;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.Player;

class CatchupManager {

    @NonNull
    private final PlayerController controller;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Runnable catchupRunnable = new Runnable() {
        @Override
        public void run() {
            maybeDoLiveCatchup();
        }
    };
    private boolean started;
    private boolean speeding;

    CatchupManager(@NonNull PlayerController controller, @NonNull Handler handler) {
        this.controller = controller;
        this.handler = handler;
        started = false;
        speeding = false;
    }

    /**
     * Synchronized with release, but the checks themselves run on the handler's thread without
     * this lock.
     */
    synchronized void manifestUpdated() {
        // started keeps repeated manifest updates from posting more than one pending check.
        if (controller.isLive() && !started) {
            Log.i("CatchupManager", "Start watching for catchup");
            started = true;
            handler.postDelayed(catchupRunnable, 500);
        }
    }

    synchronized void release() {
        started = false;
        handler.removeCallbacks(catchupRunnable);
    }

    private void maybeDoLiveCatchup() {
        Player p = controller.getPlayer();
        if (p == null) {
            return;
        }
        LiveConfiguration liveConfiguration = controller.getLiveConfiguration();
        CatchupConfiguration cuc = liveConfiguration.catchupConfiguration;
        // This branch posts no further check, and because started stays true, manifestUpdated will
        // not post one either.
        if (cuc == null || cuc.type == CatchupConfiguration.Type.NONE) {
            stopSpeeding();
        } else {
            PlayerController.State state = controller.getPlayerState();
            // Catch-up runs only while playing, buffering or pausing; any other state ends
            // speed-up.
            if (state == PlayerController.State.Playing || state == PlayerController.State.Buffering
                    || state == PlayerController.State.Pausing) {

                long catchupDurationRef = 0;
                if (cuc.timeReference == CatchupConfiguration.TimeReference.BUFFER_AHEAD) {
                    catchupDurationRef = p.getBufferedPosition();
                } else if (cuc.timeReference == CatchupConfiguration.TimeReference.MEDIA_END) {
                    catchupDurationRef = p.getDuration();
                }

                long progress = p.getCurrentPosition();
                // Example: MEDIA_END with duration 60,000 ms and position 50,000 gives 10,000;
                // above an upper threshold of 6000 catch-up starts, and with lower 3000 speed-up
                // ends only once the gap is 3000 or less.
                long timeToLiveEdge = catchupDurationRef - progress;
                if (timeToLiveEdge > 0) {
                    if (timeToLiveEdge > cuc.upperTimeThresholdMs) {
                        startSpeedingOrSeek(cuc, catchupDurationRef, progress);
                    } else if (timeToLiveEdge <= cuc.lowerTimeThresholdMs && isSpeeding()) {
                        stopSpeeding();
                    }
                    // Runs on every check in this branch, even right after speed-up starts, and
                    // always uses the duration whatever the time reference is.
                    maybeFallbackSeek(cuc, p.getDuration(), progress);
                } else {
                    // position is at or past the reference point
                    stopSpeeding();
                }
            } else {
                stopSpeeding();
            }
            if (started) {
                // keep watching for catchup
                handler.postDelayed(catchupRunnable, 500);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isSpeeding() {
        return this.speeding;
    }

    private void startSpeedingOrSeek(CatchupConfiguration conf, long catchupDurationRef, long progress) {
        // No seek or speed-up is started while the controller reports trickplay mode.
        if (controller.isTrickplayMode()) {
            return; // already in trickplay mode
        }
        long timeToLiveEdge = catchupDurationRef - progress;
        if (conf.type == CatchupConfiguration.Type.SEEK) {
            Log.i("CatchupManager", "Performing live edge catchup: Seeking");
            // progress plus timeToLiveEdge equals the reference point itself, so the seek lands on
            // the buffered position or the media end.
            controller.performSeekCatchup(progress + timeToLiveEdge, CatchupConfiguration.Type.SEEK);
        } else if (conf.type == CatchupConfiguration.Type.SPEED) {
            if (!isSpeeding()) {
                TrickplayConfiguration.Builder b = new TrickplayConfiguration.Builder()

                        .keepAudioEnabled(true)
                        .speed(conf.speedCoefficient)
                        .speedupMode(TrickplayConfiguration.SpeedupMode.DECODER)
                        .preferTrickPlayTracks(false);

                Log.i("CatchupManager", "Performing live edge catchup: Speedup");
                // Set before enableCatchup so anything reading isSpeeding during that call already
                // sees true.
                speeding = true; // set before enabling catchup
                controller.enableCatchup(b.get());
            }
        }
    }

    private void maybeFallbackSeek(CatchupConfiguration conf, long  duration, long progress){
        if(conf.type == CatchupConfiguration.Type.SPEED){
            long fallbackThresholdMs = conf.fallbackTimeThresholdMs;
            if(fallbackThresholdMs != 0){
                // Example: duration 60,000 ms and fallback 20,000 give 40,000, so a position of
                // 30,000 is sent to 40,000.
                long catchupFallbackPositionMs = duration - fallbackThresholdMs;
                if(progress < catchupFallbackPositionMs){
                    Log.i("CatchupManager", "Performing live edge catchup: Speedup (fallback seek)");
                    controller.performSeekCatchup(catchupFallbackPositionMs, CatchupConfiguration.Type.SPEED);
                }
            }
        }
    }

    /**
     * Does nothing unless speed-up is active, so repeated calls make at most one disableCatchup
     * call.
     */
    public void stopSpeeding() {
        if (isSpeeding()) {
            Log.i("CatchupManager", "Speedup completed. Disabling Trickplay");
            speeding = false;
            controller.disableCatchup();
        }
    }

}
