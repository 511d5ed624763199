/*
 * Loads content with server-inserted ads through IMA dynamic ad insertion. createMediaSource
 * builds an IMA loader with a StreamPlayer as its video player and requests a live or VOD stream.
 * Once the stream manager is loaded and initialised, IMA hands the stream url to
 * StreamPlayer.loadUrl, which builds the content media source and passes it to the listener. Ad
 * events from the stream manager then drive adStarted and adCompleted on the current player
 * controller. Every step reads the player controller, so setPlayerController must be called before
 * createMediaSource.
 */
package com.branovex.sdk.ima;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.branovex.utils.Log;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.Player;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AdLoader for streams with server inserted ads (IMA dynamic ad insertion). IMA returns the url of
 * the stream with the ads, which the player plays as content; the ad events of the stream manager
 * tell the player when ads start and end.
 */
final class ImaStreamLoader implements AdLoader {

    private static final String TAG = "ImaStreamLoader";

    @NonNull
    private final ImaStreamRequest streamRequest;
    @Nullable
    private final ImaSdkSettings imaSdkSettings;
    @NonNull
    private final ViewGroup adContainer;
    /**
     * IMA's callbacks, added and removed through StreamPlayer; the copy-on-write list lets them
     * change while onPlayerStateChanged iterates over them.
     */
    @NonNull
    private final List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    @Nullable
    private PlayerController playerController;
    @Nullable
    private AdsLoader adsLoader;
    @Nullable
    private StreamManager streamManager;
    /**
     * The ad reported to the controller as started and not yet completed; null between ads.
     */
    @Nullable
    private Ad currentAd;

    ImaStreamLoader(@NonNull ImaStreamRequest streamRequest, @Nullable ImaSdkSettings imaSdkSettings) {
        this.streamRequest = streamRequest;
        this.imaSdkSettings = imaSdkSettings;
        this.adContainer = ImaAdUtils.createAdFrameLayout();
    }

    @Override
    public void setPlayerController(@Nullable PlayerController controller) {
        // When the controller changes during an ad, the old controller is told the ad completed,
        // so it does not stay in the ad state.
        if (this.playerController != null && controller != this.playerController && currentAd != null) {
            this.playerController.getAdInterface().adCompleted();
            currentAd = null;
        }
        this.playerController = controller;
    }

    /**
     * Requests the stream; the media source is handed on once IMA gives its url.
     */
    @Override
    public void createMediaSource(@NonNull final PlayerConfig config, @NonNull final PlayerPlugin basePlugin,
                                  @NonNull final Listener listener) {
        // Without a controller there is no context for the IMA loader, so the request fails at
        // once through the listener.
        final PlayerController controller = playerController;
        if (controller == null) {
            listener.onError(new IllegalArgumentException("PlayerController is null"));
            return;
        }
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        StreamDisplayContainer container = ImaSdkFactory.createStreamDisplayContainer(adContainer,
                new StreamPlayer(config, basePlugin, listener));
        // Uses the settings given to the constructor, or fresh default settings from the factory.
        adsLoader = factory.createAdsLoader(controller.getContext(),
                imaSdkSettings != null ? imaSdkSettings : factory.createImaSdkSettings(), container);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                listener.onError(event.getError());
            }
        });
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                // Kept so that release can destroy the stream manager.
                streamManager = event.getStreamManager();
                if (streamManager == null) {
                    listener.onError(new IllegalStateException("No stream manager for the stream request"));
                    return;
                }
                streamManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        handleAdEvent(adEvent);
                    }
                });
                // After init, IMA delivers the stream url through StreamPlayer.loadUrl.
                streamManager.init();
            }
        });
        // A live request uses the asset key, a VOD request uses the content source and video ids,
        // and both carry the API key.
        StreamRequest request = streamRequest.isLive()
                ? factory.createLiveStreamRequest(streamRequest.assetKey, streamRequest.apiKey)
                : factory.createVodStreamRequest(streamRequest.contentSourceId, streamRequest.videoId, streamRequest.apiKey);
        // A contentType of 1 requests HLS; any other value requests DASH.
        request.setFormat(config.contentType == 1 ? StreamRequest.StreamFormat.HLS : StreamRequest.StreamFormat.DASH);
        adsLoader.requestStream(request);
    }

    /**
     * Reads the controller once and uses it for the whole event; with no controller, the event is
     * dropped.
     */
    private void handleAdEvent(@NonNull AdEvent adEvent) {
        PlayerController controller = playerController;
        if (controller == null) {
            return;
        }
        switch (adEvent.getType()) {
            case STARTED: {
                Player player = controller.getPlayer();
                // The ad's start position is the player's position at the STARTED event, or 0 when
                // there is no player.
                long positionMs = player != null ? player.getCurrentPosition() : 0;
                // Server inserted ads play in the content stream (stream type 0).
                currentAd = ImaAdUtils.fromIma(adEvent.getAd(), null, null, 0, positionMs);
                // If fromIma returns null, no ad start is reported and later end events do
                // nothing.
                if (currentAd != null) {
                    controller.getAdInterface().adStarted(currentAd);
                }
                break;
            }
            case COMPLETED:
            case SKIPPED:
            case AD_BREAK_ENDED:
                // The null check makes the end reported only once: a COMPLETED followed by
                // AD_BREAK_ENDED calls adCompleted only for the first.
                if (currentAd != null) {
                    currentAd = null;
                    controller.getAdInterface().adCompleted();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void scheduleAd(@NonNull AdRequest request) {
        Log.w(TAG, "Ads of a stream are inserted by the server, a scheduled ad is ignored");
    }

    @Nullable
    @Override
    public Ad getCurrentAd() {
        return currentAd;
    }

    /**
     * Returns the requested position unchanged; seeks are not adjusted around ads.
     */
    @Override
    public long onSetPosition(long positionUs) {
        return positionUs;
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // IMA learns that the stream ended only here: each registered callback gets
        // onContentComplete when the player reaches STATE_ENDED.
        if (playbackState == Player.STATE_ENDED) {
            for (VideoStreamPlayer.VideoStreamPlayerCallback callback : callbacks) {
                callback.onContentComplete();
            }
        }
    }

    @Override
    public void release() {
        // Destroys the stream manager before releasing the loader that created it, then drops the
        // IMA callbacks and the current ad without telling the controller.
        if (streamManager != null) {
            streamManager.destroy();
            streamManager = null;
        }
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
        callbacks.clear();
        currentAd = null;
    }

    /**
     * The player as IMA sees it: it plays the stream url IMA loads.
     */
    private final class StreamPlayer implements VideoStreamPlayer {
        @NonNull
        private final PlayerConfig config;
        @NonNull
        private final PlayerPlugin plugin;
        @NonNull
        private final Listener listener;

        StreamPlayer(@NonNull PlayerConfig config, @NonNull PlayerPlugin plugin, @NonNull Listener listener) {
            this.config = config;
            this.plugin = plugin;
            this.listener = listener;
        }

        /**
         * Builds the content config from a copy of the original one with its url replaced by IMA's
         * stream url, so every other setting carries over; the subtitles IMA passes are ignored.
         */
        @Override
        public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
            PlayerController controller = playerController;
            if (controller == null) {
                listener.onError(new IllegalStateException("PlayerController is null"));
                return;
            }
            Bundle streamBundle = new Bundle();
            config.save(streamBundle);
            streamBundle.putString(PlayerConfig.INTENT_URL, url);
            PlayerConfig streamConfig = new PlayerConfig.Builder(streamBundle).get();
            listener.onMediaSource(controller.createContentMediaSource(streamConfig, plugin));
        }

        @Override
        public void pause() {
            if (playerController != null) {
                playerController.pause();
            }
        }

        @Override
        public void resume() {
            if (playerController != null) {
                playerController.play();
            }
        }

        @Override
        public void addCallback(VideoStreamPlayerCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoStreamPlayerCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onAdBreakStarted() {
        }

        @Override
        public void onAdBreakEnded() {
        }

        @Override
        public void onAdPeriodStarted() {
        }

        @Override
        public void onAdPeriodEnded() {
        }

        /**
         * IMA gives milliseconds, and the factor 1000 converts them to the controller's position
         * units, so 2500 ms becomes 2500000.
         */
        @Override
        public void seek(long timeMs) {
            if (playerController != null) {
                playerController.setPosition(timeMs * 1000, false);
            }
        }

        /**
         * Reports not ready while the duration is negative; otherwise position and duration are
         * divided by 1000 into the milliseconds IMA expects.
         */
        @Override
        public VideoProgressUpdate getContentProgress() {
            PlayerController controller = playerController;
            if (controller == null || controller.getDuration() < 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(controller.getPosition() / 1000, controller.getDuration() / 1000);
        }

        @Override
        public int getVolume() {
            // Scales the controller volume by 100 and rounds it, so 0.756 reports 76; reports 0
            // when there is no controller.
            return playerController != null ? Math.round(playerController.getVolume() * 100) : 0;
        }
    }
}
