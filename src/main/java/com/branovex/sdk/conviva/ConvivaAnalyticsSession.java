/*
 * Forwards playback events from a PlayerController to a Conviva video analytics object for one
 * viewing session. start builds the analytics object, sends player and content info, and attaches
 * a player listener, a format listener and, when a player view exists, a lifecycle listener. Those
 * inner listeners turn state changes, ad breaks, seeks, errors and format changes into Conviva
 * metrics, and a polling callback reports playhead, buffer length and frame rate. The listeners
 * all read the same fields: videoAnalytics, playerController, contentInfo and a few flags.
 * destroy, reached through the Finished state or view destruction, releases the analytics object
 * and clears that state, so the next start begins a fresh session.
 */
package com.branovex.sdk.conviva;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.FormatChangeListener;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerViewLifecycleDelegate;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaExperienceAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.google.android.exoplayer2.Format;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * start, stop and destroy lock on the instance, and the polling callback takes the same lock, so a
 * release cannot run in the middle of a poll.
 */
public class ConvivaAnalyticsSession implements AnalyticsSession {

    /**
     * Keys read from the nested extra bundle; createContentInfo maps these three itself and leaves
     * them out of the pass-through of custom keys.
     */
    public static final String META_KEY_APPLICATION_NAME = "applicationName";
    public static final String META_KEY_DEFAULT_RESOURCE = "defaultResource";
    public static final String META_KEY_ENCODED_FRAMERATE = "encodedFrameRate";

    /**
     * Null before start and after destroy; while it is null every reporting method and listener
     * returns without reporting.
     */
    @Nullable
    private ConvivaVideoAnalytics videoAnalytics;

    /**
     * Controller whose listeners are currently attached; start replaces it and
     * resetPlayerController clears it.
     */
    @Nullable
    private PlayerController playerController;
    @NonNull
    private final PlayerControllerListener playerListener = new PlayerControllerListener();
    @NonNull
    private final FormatListener formatListener = new FormatListener();
    /**
     * Created only when the controller has a player view.
     */
    @Nullable
    private ConvivaLifecycleListener lifecycleListener;
    /**
     * Last content info map sent to Conviva, kept so duration and frame-rate changes can patch it
     * and resend the whole map.
     */
    @Nullable
    private Map<String, Object> contentInfo;
    /**
     * Set by adStart for known positions; a non-null value marks an open ad break that adStop must
     * close.
     */
    @Nullable
    private ConvivaSdkConstants.AdPosition adPosition;

    /**
     * Once a postroll break ends, buffering, playing and paused reports are suppressed; Idle and
     * Finished are still reported.
     */
    private boolean postrollCompleted;
    /**
     * Pairs seekEnd with an earlier seekStart so a seek end is reported at most once per seek.
     */
    private boolean seekStarted;


    /**
     * Package-private; instances come from ConvivaControllerPlugin.
     */
    ConvivaAnalyticsSession() {
    }

    @Nullable
    public ConvivaVideoAnalytics getVideoAnalytics() {
        return videoAnalytics;
    }

    @Override
    public synchronized void start(@NonNull PlayerController playerController, @NonNull AnalyticsMetaData metaData) {
        // True only when no analytics object exists yet. Example: on the first start it is true,
        // so player info, playback requested and the callback are set up; after
        // detachFromController a second start finds the object still there, so only content info,
        // listeners and bitrate are refreshed.
        boolean initAnalytics = videoAnalytics == null;
        if (videoAnalytics == null) {
            videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(playerController.getContext());
        }

        // If building yields null, the session stays inactive: no listeners are attached and later
        // events are ignored.
        if (videoAnalytics == null) {
            return;
        }

        if (initAnalytics) {
            videoAnalytics.setPlayerInfo(createPlayerInfo());
        }
        contentInfo = createContentInfo(playerController, metaData);
        videoAnalytics.setContentInfo(contentInfo);

        if (initAnalytics) {
            videoAnalytics.reportPlaybackRequested();
        }

        // Unhooks listeners from any previous controller before the new one is stored, so events
        // from two controllers do not mix.
        resetPlayerController();
        this.playerController = playerController;

        AudioTrack audioTrack = playerController.getAudioTrack();
        VideoTrackQuality videoTrackQuality = playerController.getVideoQuality();
        if (audioTrack != null || videoTrackQuality != null) {
            // A missing track adds 0. Example: audio 128000 plus video 2000000 gives 2128000 bps,
            // reported as 2078 kbps.
            int bitrate = (audioTrack != null ? audioTrack.getBitrate() : 0) + (videoTrackQuality != null ? videoTrackQuality.getBitrate() : 0);
            if (bitrate > 0) {
                videoAnalytics.reportPlaybackMetric("Conviva.playback_bitrate", bpsToKbps(bitrate));
            }
        }

        playerController.addPlayerListener(playerListener);
        playerController.addFormatChangeListener(formatListener);

        IPlayerView playerView = playerController.getPlayerView();
        if (playerView != null) {
            lifecycleListener = new ConvivaLifecycleListener();
            playerView.getLifecycleDelegate().addLifecycleListener(lifecycleListener);
        }

        // Registered after playerController is assigned, so the first poll reads the new
        // controller rather than the -1 fallbacks.
        if(initAnalytics){
            videoAnalytics.setCallback(new ICallbackImpl());
        }
    }

    @Override
    public synchronized void stop() {
        // Only reports STOPPED; the analytics object is kept and is released later by destroy.
        if (videoAnalytics == null) {
            return;
        }
        if (playerController != null) {
            Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.STOPPED);
            videoAnalytics.reportPlaybackMetric(
                    "Conviva.playback_state",
                    ConvivaSdkConstants.PlayerState.STOPPED
            );
        }
    }

    /**
     * Ends and releases the analytics object and clears session state, including the format
     * listener's last reported values, so a later start re-reports player info, resolution and
     * bitrate from scratch.
     */
    private synchronized void destroy() {
        if (videoAnalytics == null) {
            return;
        }
        videoAnalytics.reportPlaybackEnded();
        videoAnalytics.release();
        videoAnalytics = null;
        contentInfo = null;
        postrollCompleted = false;
        seekStarted = false;
        formatListener.lastReportedWidthPx = -1;
        formatListener.lastReportedHeightPx = -1;
        formatListener.lastReportedBps = 0;
        resetPlayerController();
    }

    /**
     * Unlike stop, also unhooks all listeners; the analytics object survives, so a following start
     * reuses it without re-reporting playback requested.
     */
    @Override
    public void detachFromController() {
        if (playerController != null && videoAnalytics != null) {
            videoAnalytics.reportPlaybackMetric(
                    "Conviva.playback_state",
                    ConvivaSdkConstants.PlayerState.STOPPED
            );
        }
        resetPlayerController();
    }

    @NonNull
    @Override
    public Class id() {
        return ConvivaAnalyticsSession.class;
    }

    /**
     * Empty hooks required by AnalyticsSession; these events need no Conviva report.
     */
    @Override
    public void onOpenState(PlayerController controller, PlayerConfig config) {

    }

    @Override
    public void onOpenBundle(@NonNull PlayerController controller, @NonNull Bundle bundle) {

    }

    @Override
    public void onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void seekProcessed() {

    }

    @Override
    public void onDestroy(@NonNull PlayerController controller) {

    }

    /**
     * Maps the ad's stream type, player type and position to Conviva values. An unknown position
     * returns with adPosition null, so no break start is reported and the matching adStop reports
     * nothing.
     */
    @Override
    public void adStart(Ad ad) {
        if (videoAnalytics == null) {
            return;
        }

        // stream type 0 is server side, player type 0 is the content player
        ConvivaSdkConstants.AdType adType = ad.streamType == 0 ? ConvivaSdkConstants.AdType.SERVER_SIDE : ConvivaSdkConstants.AdType.CLIENT_SIDE;
        ConvivaSdkConstants.AdPlayer adPlayer = ad.playerType == 0 ? ConvivaSdkConstants.AdPlayer.CONTENT : ConvivaSdkConstants.AdPlayer.SEPARATE;
        adPosition = null;
        switch (ad.position) {
            case 0:
                adPosition = ConvivaSdkConstants.AdPosition.PREROLL;
                break;
            case 1:
                adPosition = ConvivaSdkConstants.AdPosition.MIDROLL;
                break;
            case 2:
                adPosition = ConvivaSdkConstants.AdPosition.POSTROLL;
                break;
            default:
                return;
        }
        videoAnalytics.reportAdBreakStarted(adPlayer, adType);
    }

    @Override
    public void adStop() {
        if (videoAnalytics == null) {
            return;
        }
        // Only closes a break that adStart opened; remembers whether it was a postroll so later
        // content states are suppressed.
        if (adPosition != null) {
            videoAnalytics.reportAdBreakEnded();
            postrollCompleted = adPosition == ConvivaSdkConstants.AdPosition.POSTROLL;
            adPosition = null;
        }
    }

    @Override
    public void sendError(String type, String message, int severity) {
        if (videoAnalytics == null) {
            Log.w("ConvivaSession", "Video analytics is not initialized! Can not send error!");
            return;
        }

        // Both parts give "type message", a single part is used alone, and if both are null a null
        // report string is passed on.
        String errorReport;
        if (type != null && message != null) {
            errorReport = type + " " + message;
        } else if (type != null) {
            errorReport = type;
        } else {
            errorReport = message;
        }

        // only fatal errors (severity 2) are reported
        if (severity != BranovexPlayerException.SEVERITY_ERROR) {
            Log.w("ConvivaSession", "Not sending non-fatal error: " + errorReport);
        } else {
            videoAnalytics.reportPlaybackFailed(errorReport);
        }
    }

    /**
     * Marks the seek as open so seekEnd will report it; the target is sent in seconds after
     * conversion from microseconds.
     */
    @Override
    public void seekStart(long seekTargetPositionUs) {
        if (videoAnalytics == null) {
            Log.w("ConvivaSession", "Video analytics is not initialized! Can not send seek start!");
            return;
        }
        seekStarted = true;
        videoAnalytics.reportPlaybackMetric(
                "Conviva.playback_seek_started",
                (int) TimeUtils.us2s(seekTargetPositionUs)
        );
    }

    @Override
    public void seekEnd() {
        if (videoAnalytics == null) {
            Log.w("ConvivaSession", "Video analytics is not initialized! Can not send seek end!");
            return;
        }

        // A seekEnd with no open seek reports nothing; the Finished state calls this to close any
        // open seek.
        if (seekStarted) {
            seekStarted = false;
            videoAnalytics.reportPlaybackMetric("Conviva.playback_seek_ended");
        }
    }

    /**
     * Sent once per analytics object, on the start that builds it.
     */
    @NonNull
    private Map<String, Object> createPlayerInfo() {
        Map<String, Object> playerInfo = new HashMap<>();

        playerInfo.put("Conviva.framework", "BranovexPlayer");
        playerInfo.put("Conviva.frameworkVersion", PlayerSDK.getVersion());

        return playerInfo;
    }

    @NonNull
    private Map<String, Object> createContentInfo(@NonNull PlayerController controller, @NonNull AnalyticsMetaData metaData) {

        // Extra fields sit in a nested bundle stored by ConvivaPlugin.createMetadata; it may be
        // absent, so every read below checks for null.
        final Bundle extra = metaData.extra.getBundle("EXTRA_CONVIVA_TOKEN");

        Map<String, Object> contentInfo = new HashMap<>();

        String streamUrl = controller.getPath();
        if (streamUrl != null) {
            contentInfo.put("Conviva.streamUrl", streamUrl);
        }

        if (metaData.assetId != null)
            contentInfo.put("Conviva.assetName", metaData.assetId);

        contentInfo.put("Conviva.isLive", metaData.live);

        String applicationName = null;
        if (extra != null) {
            applicationName = extra.getString(META_KEY_APPLICATION_NAME, null);
        }
        if (applicationName != null)
            contentInfo.put("Conviva.playerName", applicationName);

        if (metaData.viewerId != null) {
            contentInfo.put("Conviva.viewerId", metaData.viewerId);
        }

        String defaultResource = null;
        if (extra != null) {
            defaultResource = extra.getString(META_KEY_DEFAULT_RESOURCE, null);
        }
        if (defaultResource != null) {
            contentInfo.put("Conviva.defaultResource", defaultResource);
        }

        // When the controller's duration converts to a negative number of seconds, the duration
        // from the metadata is used instead.
        int durationS = (int) TimeUtils.us2s(controller.getDuration());
        contentInfo.put("Conviva.duration", durationS < 0 ? metaData.durationSeconds : durationS);

        VideoTrackQuality videoQuality = controller.getVideoQuality();
        // Frame rate falls back in order: the current video quality's rate if above 0, then the
        // extra bundle's encodedFrameRate, then 0.
        int videoFps = videoQuality != null ? (int) videoQuality.getFrameRate() : 0;
        contentInfo.put("Conviva.encodedFrameRate", videoFps > 0 ? videoFps : (extra != null ? extra.getInt(META_KEY_ENCODED_FRAMERATE, 0) : 0));

        // remaining extra keys are passed through as custom content info
        if (extra != null) {
            Set<String> keys = extra.keySet();
            for (String key : keys) {
                // Custom keys are put after the standard entries, so an extra key with the same
                // name as a standard key replaces its value.
                if (!key.equals(META_KEY_APPLICATION_NAME) && !key.equals(META_KEY_DEFAULT_RESOURCE) && !key.equals(META_KEY_ENCODED_FRAMERATE)) {
                    Object value = extra.get(key);
                    if (value != null) {
                        contentInfo.put(key, value);
                    }
                }
            }
        }

        return contentInfo;
    }

    /**
     * Removes the player, format and lifecycle listeners and forgets the controller; does nothing
     * if none is attached.
     */
    private void resetPlayerController() {
        if (playerController == null) {
            return;
        }
        playerController.removePlayerListener(playerListener);
        playerController.removeFormatChangeListener(formatListener);

        IPlayerView playerView = playerController.getPlayerView();
        if (playerView != null) {
            playerView.getLifecycleDelegate().removeLifecycleListener(lifecycleListener);
        }
        playerController = null;
    }

    /**
     * Integer division by 1024 truncates; for example 1500 bps becomes 1.
     */
    private int bpsToKbps(int bps) {
        return bps / 1024;
    }

    /**
     * Translates controller state changes, fatal errors and duration changes into Conviva reports.
     */
    private class PlayerControllerListener extends AbstractPlayerListener {

        @Override
        public void onStateChanged(@NonNull PlayerController.State state) {
            if (videoAnalytics == null) {
                return;
            }

            // While the ad interface reports playback, content state changes are skipped so ad
            // playback is not reported as content state.
            if (playerController != null && playerController.getAdInterface().isPlaying()) {
                return;
            }

            switch (state) {
                case Buffering:
                    if (!postrollCompleted) {
                        Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.BUFFERING);
                        videoAnalytics.reportPlaybackMetric(
                                "Conviva.playback_state",
                                ConvivaSdkConstants.PlayerState.BUFFERING
                        );
                    }
                    break;
                case Playing:
                    if (!postrollCompleted) {
                        Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.PLAYING);
                        videoAnalytics.reportPlaybackMetric(
                                "Conviva.playback_state",
                                ConvivaSdkConstants.PlayerState.PLAYING
                        );
                    }
                    break;
                case Pausing:
                    if (!postrollCompleted) {
                        Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.PAUSED);
                        videoAnalytics.reportPlaybackMetric(
                                "Conviva.playback_state",
                                ConvivaSdkConstants.PlayerState.PAUSED
                        );
                    }
                    break;
                // Idle reports STOPPED even after a postroll.
                case Idle:
                    Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.STOPPED);
                    videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_state",
                            ConvivaSdkConstants.PlayerState.STOPPED
                    );
                    break;
                // Closes any open seek before reporting STOPPED, then destroys the session; after
                // this videoAnalytics is null, so later callbacks return early.
                case Finished:
                    Log.d("ConvivaSession", "Report state: " + ConvivaSdkConstants.PlayerState.STOPPED);
                    ConvivaAnalyticsSession.this.seekEnd();
                    videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_state",
                            ConvivaSdkConstants.PlayerState.STOPPED
                    );
                    // clear all after the final event was tracked
                    ConvivaAnalyticsSession.this.destroy();
                    break;
            }
        }

        @Override
        public void onFatalErrorOccurred(@NonNull BranovexPlayerException error) {
            ConvivaAnalyticsSession.this.sendError(
                    BranovexPlayerException.typeString(error.getType()),
                    error.toString(),
                    error.getSeverity()
            );
        }

        /**
         * Patches only when the stored duration is an Integer that differs from the new value in
         * seconds, then resends the whole content info map.
         */
        @Override
        public void onDurationChanged(long duration) {
            if (videoAnalytics == null) {
                return;
            }

            if (contentInfo != null) {
                int durationSeconds = (int) TimeUtils.us2s(duration);

                Object cd = contentInfo.get("Conviva.duration");
                if (cd instanceof Integer && durationSeconds != (Integer) cd) {
                    contentInfo.put("Conviva.duration", durationSeconds);
                    videoAnalytics.setContentInfo(contentInfo);
                }
            }
        }
    }

    /**
     * Keeps the latest audio and video bitrates and the last reported values so the same bitrate
     * or resolution is not reported twice.
     */
    private class FormatListener implements FormatChangeListener {

        private int videoBitrateBps;
        private int audioBitrateBps;
        /**
         * Start at -1 so the first valid resolution always differs and is reported.
         */
        private int lastReportedWidthPx = -1;
        private int lastReportedHeightPx = -1;
        private int lastReportedBps;

        @Override
        public void onVideoFormatChange(@NonNull Format format, int why, long when, @Nullable VideoTrackQuality base) {
            // A video change can alter bitrate, frame rate and resolution; an audio change below
            // only alters bitrate.
            videoBitrateBps = format.bitrate;
            maybeReportBitrate();
            maybeReportEncodedFrameRate(format);
            maybeReportResolution(format);
        }

        @Override
        public void onAudioFormatChange(@NonNull Format format, int why, long when) {
            audioBitrateBps = format.bitrate;
            maybeReportBitrate();
        }

        private void maybeReportEncodedFrameRate(@NonNull Format format) {
            if (videoAnalytics == null) {
                return;
            }

            // Skips formats without a frame rate; otherwise compares against the stored value cast
            // to int and resends content info when it differs.
            if (format.frameRate != Format.NO_VALUE && contentInfo != null) {
                Object fps = contentInfo.get("Conviva.encodedFrameRate");
                if (fps instanceof Integer && format.frameRate != (int) fps) {
                    contentInfo.put("Conviva.encodedFrameRate", format.frameRate);
                    videoAnalytics.setContentInfo(contentInfo);
                }
            }
        }

        private void maybeReportResolution(@NonNull Format format) {
            if (videoAnalytics == null) {
                return;
            }

            // Formats lacking width or height are not reported.
            if (format.width == Format.NO_VALUE || format.height == Format.NO_VALUE) {
                return;
            }

            // Reports when either width or height differs from the last reported values.
            if (lastReportedWidthPx != format.width || lastReportedHeightPx != format.height) {
                videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_resolution",
                        format.width,
                        format.height
                );
                lastReportedWidthPx = format.width;
                lastReportedHeightPx = format.height;
            }
        }

        private void maybeReportBitrate() {
            if (playerController == null || videoAnalytics == null) {
                return;
            }

            AudioTrack audioTrack = playerController.getAudioTrack();
            VideoTrack videoTrack = playerController.getVideoTrack();
            // with both tracks present, wait until both bitrates are known
            if (audioTrack != null && videoTrack != null) {
                if (videoBitrateBps <= 0 || audioBitrateBps <= 0) {
                    return;
                }
            }

            // Example: with only a video track, a video bitrate of 2000000 is reported as 1953
            // kbps; with both tracks and audio still 0, the early return above reports nothing.
            int bitrate = 0;
            if (videoBitrateBps > 0) {
                bitrate += videoBitrateBps;
            }
            if (audioBitrateBps > 0) {
                bitrate += audioBitrateBps;
            }
            // Repeated totals are skipped, so two format changes with the same combined bitrate
            // report once.
            if (bitrate > 0 && lastReportedBps != bitrate) {
                videoAnalytics.reportPlaybackMetric(
                        "Conviva.playback_bitrate",
                        bpsToKbps(bitrate)
                );
                lastReportedBps = bitrate;
            }
        }
    }

    /**
     * Only view destruction matters here: it destroys the session; the other lifecycle hooks are
     * empty.
     */
    private final class ConvivaLifecycleListener implements PlayerViewLifecycleDelegate.LifecycleListener {

        @Override
        public void onPostResume(@NonNull PlayerController controller) {

        }

        @Override
        public void onPostStart() {

        }

        @Override
        public void onPostRelease(boolean clearSurface) {

        }

        @Override
        public void onPostDestroy() {
            ConvivaAnalyticsSession.this.destroy();
        }
    }

    /**
     * Polled by Conviva; each update reports buffer length, playhead time and rendered frame rate
     * only when they changed since the last poll, with -1 standing for no controller.
     */
    private final class ICallbackImpl implements ConvivaExperienceAnalytics.ICallback {
        /**
         * Start at -1, the same value the getters return without a controller, so nothing is
         * reported until a controller is present.
         */
        private long lastPlayHeadTimeMs = -1;
        private int lastBufferLengthMs = -1;
        private int lastRenderedFrameRate = -1;

        @Override
        public void update() {
            // Uses the session lock so a poll cannot run while destroy releases the analytics
            // object.
            synchronized (ConvivaAnalyticsSession.this) {
                if (videoAnalytics == null) {
                    return;
                }

                int bufferLengthMs = getBufferLengthMs();
                long playHeadTimeMs = getPlayHeadTimeMs();
                int renderedFrameRate = getRenderedFrameRate();
                if (bufferLengthMs != lastBufferLengthMs) {
                    videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_buffer_length",
                            bufferLengthMs
                    );
                    lastBufferLengthMs = bufferLengthMs;
                }
                if (playHeadTimeMs != lastPlayHeadTimeMs) {
                    videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_head_time",
                            playHeadTimeMs
                    );
                    lastPlayHeadTimeMs = playHeadTimeMs;
                }
                if (renderedFrameRate != lastRenderedFrameRate) {
                    videoAnalytics.reportPlaybackMetric(
                            "Conviva.playback_frame_rate",
                            renderedFrameRate
                    );
                    lastRenderedFrameRate = renderedFrameRate;
                }

            }
        }

        /**
         * Playhead position converted from microseconds to milliseconds, or -1 without a
         * controller.
         */
        private long getPlayHeadTimeMs() {
            return playerController != null ? TimeUtils.us2ms(playerController.getPosition()) : -1;
        }

        /**
         * Buffered-ahead time converted from microseconds to milliseconds and cast to int, or -1
         * without a controller.
         */
        private int getBufferLengthMs() {
            if (playerController != null) {
                return (int) TimeUtils.us2ms(playerController.getPreBufferTime());
            }
            return -1;
        }

        /**
         * Frame rate of the current video quality, truncated to an int; -1 when there is no
         * controller or quality.
         */
        private int getRenderedFrameRate() {
            if (playerController != null) {
                VideoTrackQuality videoQuality = playerController.getVideoQuality();
                if (videoQuality != null) {
                    return (int) videoQuality.getFrameRate();
                }
            }
            return -1;
        }

        /**
         * The string variant of the callback is not used by this session.
         */
        @Override
        public void update(String s) {

        }

    }
}
