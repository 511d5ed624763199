/*
 * Reports playback of one media item to Adobe media tracking by listening to player state changes.
 * start attaches a listener and reads MediaSettings from the metadata's extra bundle. The listener
 * maps Preparing to open, Playing to open plus play, Buffering and Pausing to stop, and Finished
 * to close. The adobeOpened and adobePlaying flags guard each call, so Media.open, play, stop and
 * close stay in order and are not repeated. stop, which detach also uses, stops and closes
 * tracking and removes the listener.
 */
package com.branovex.sdk.adobe;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.adverts.Ad;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.utils.Log;

class AdobeComponent implements AnalyticsSession {

    /**
     * True between Media.open and Media.close.
     */
    private boolean adobeOpened;
    /**
     * True between Media.play and Media.stop, and reset on close.
     */
    private boolean adobePlaying;
    private boolean initialized = false;
    @Nullable
    private PlayerController playerController;
    private String mediaName;
    private MediaSettings mediaSettings;
    @NonNull
    private final PlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(@NonNull PlayerController.State state) {
            Log.v("AdobeComponent", "onStateChanged: " + state);
            switch (state) {
                case Finished:
                    mediaClose();
                    break;
                case Preparing:
                    mediaOpen();
                    break;
                case Playing:
                    // Opening first lets Playing work even if Preparing was never seen, since
                    // mediaPlay requires an open session.
                    mediaOpen();
                    mediaPlay();
                    break;
                case Buffering:
                case Pausing:
                    mediaStop();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void start(@NonNull PlayerController playerController, @NonNull AnalyticsMetaData analyticsMetaData) {
        initialize(playerController, analyticsMetaData);
    }

    private void initialize(@NonNull PlayerController controller, AnalyticsMetaData analyticsMetaData) {
        // Repeated start calls are ignored until stop clears initialized, keeping the first
        // controller and settings.
        if (!initialized) {
            playerController = controller;
            playerController.addPlayerListener(playerListener);
            // Reads the bundle that AdobePlugin.createMetadata stores under this key.
            mediaSettings = AdobePlugin.bundleToMediaSettings((Bundle) analyticsMetaData.extra.getParcelable("EXTRA_ADOBE_MEDIA_SETTINGS"));

            // Kept separately because play, stop and close address the tracked media by name.
            mediaName = mediaSettings.name;
            initialized = true;
            // Reset the flags so Media.open is called again if start() is called a second time
            // without stop() having been called in between.
            adobeOpened = false;
            adobePlaying = false;
        }
    }

    @Override
    public void stop() {
        if (initialized) {
            // Stop comes before close so the final position is reported, and both are skipped when
            // nothing is open.
            mediaStop();
            mediaClose();
            playerController.removePlayerListener(playerListener);
            playerController = null;
            initialized = false;
        }
    }

    @Override
    public void detachFromController() {
        stop();
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig openState) {
        // No need to care about this here
    }

    @Override
    public void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle bundle) {
        // No need to care about this here
    }

    @Override
    @NonNull
    public Class id() {
        // The class object itself serves as this component's id.
        return AdobeComponent.class;
    }

    @Override
    public void onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void seekStart(long fromTimeUs) {
    }

    @Override
    public void seekEnd() {
    }

    @Override
    public void seekProcessed() {
    }

    @Override
    public void onDestroy(@NonNull PlayerController playerController) {
    }

    @Override
    public void adStart(Ad ad) {
    }

    @Override
    public void adStop() {
    }

    @Override
    public void sendError(String type, String description, int code) {
    }

    private void mediaOpen() {
        if (!adobeOpened) {
            Log.d("AdobeComponent", "Media.open");
            Media.open(mediaSettings, null);
            adobeOpened = true;
        }
    }

    private void mediaClose() {
        if (adobeOpened) {
            Log.d("AdobeComponent", "Media.close");
            Media.close(mediaName);
            adobeOpened = false;
            adobePlaying = false;
        }
    }

    private void mediaPlay() {
        if (adobeOpened && !adobePlaying) {
            Log.d("AdobeComponent", "Media.play");
            Media.play(mediaName, getPositionSeconds());
            adobePlaying = true;
        }
    }

    private void mediaStop() {
        if (adobeOpened && adobePlaying) {
            Log.d("AdobeComponent", "Media.stop");
            Media.stop(mediaName, getPositionSeconds());
            adobePlaying = false;
        }
    }

    private double getPositionSeconds() {
        // The position is divided by one million, so 12,500,000 reports 12.5 seconds; with no
        // controller it reports 0.
        return playerController != null ? playerController.getPosition() / 1E06 : 0;
    }

}
