package com.branovex.android.player;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.LicenseLoader;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * A helper class which handles internal ExoPlayer and runs the actual media playback.
 */
public class PlayerController {

    @Nullable
    AsyncPlayerLoader loader;

    @NonNull
    private final Context context;
    @NonNull
    protected final PlayerListeners playerListeners;
    @NonNull
    private PlayerModel playerModel;
    @NonNull
    private AtomicReference<AdLoader> adLoader;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    @NonNull
    private final CatchupManager catchupManager;

    private float volume = 1.0f;

    private int currentPeriodIndex = -1;

    private boolean waitingForContentFinished;
    private boolean seekToEndRequested;

    private final class ExoPlayerEventListener extends Player.DefaultEventListener  {

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }

            if (timeline.isEmpty()) {
                return;
            }

            if (reason == Player.TIMELINE_CHANGE_REASON_PREPARED || reason == Player.TIMELINE_CHANGE_REASON_DYNAMIC) {
                currentPeriodIndex = player.getCurrentPeriodIndex();
                if (manifest instanceof DashManifest) {
                    ExtendedTrackSelector.extractDashThumbnails(((DashManifest) manifest), timeline, playerModel);
                }

                if (!playerListeners.getTimelineListeners().isEmpty()) {
                    playerListeners.fireTimelineChanged(timeline, manifest);

                    Timeline.Period period = new Timeline.Period();
                    timeline.getPeriod(player.getCurrentPeriodIndex(), period, true);
                    playerListeners.firePeriodChanged(period);
                }
            }

            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(player.getCurrentWindowIndex(), window);
            long duration = window.getDurationUs();

            if (duration >= 0) {
                playerListeners.fireDurationChanged(duration);
            }

            long from = 0;
            long to = window.getDurationMs();

            playerListeners.fireSeekRangeChanged(from, to);

            catchupManager.manifestUpdated();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            setPlaybackSpeed(playbackParameters.speed);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            AnalyticsSession session = analyticsSession.get();
            if (session != null) {
                session.onExoPlayerStateChanged(playWhenReady, playbackState);
            }

            AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader != null) {
                adLoader.onPlayerStateChanged(playWhenReady, playbackState);
            }

            ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                if (player.isPlayingAd() && (playbackState == Player.STATE_ENDED)) {
                    // rewind to the end to ensure ended state will fire

                    waitingForContentFinished = true;
                    seekToEndRequested = false;
                }

                if (waitingForContentFinished && !player.isPlayingAd()) {
                    if (!seekToEndRequested) {
                        player.seekTo(player.getContentDuration() - 1);
                        seekToEndRequested = true;
                    }

                    if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                        waitingForContentFinished = false;
                    }
                }
            }

            if (!waitingForContentFinished) {
                maybeChangePlayerState(translateExoPlayerState(playbackState, playWhenReady));
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Throwable cause = error.getCause();

            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                if (manager instanceof BranovexDrmSessionManager) {
                    Throwable managerError = ((BranovexDrmSessionManager) manager).getError();
                    if (managerError != null) {
                        cause = managerError;
                        break;
                    }
                }
            }

            if (cause != null) {
                ParserException parserException = Validate.instanceOf(cause, ParserException.class);
                if (parserException != null) {
                    onPlayerException(parserException, cause);
                    return;
                }

                DrmTodayException drmTodayException = Validate.instanceOf(cause, DrmTodayException.class);
                if (drmTodayException != null) {
                    onPlayerException(drmTodayException, cause);
                    return;
                }

                DrmSession.DrmSessionException drmSessionException = Validate.instanceOf(cause, DrmSession.DrmSessionException.class);
                if (drmSessionException != null) {
                    onPlayerException(drmSessionException, cause);
                    return;
                }

                KeysExpiredException keysExpiredException = Validate.instanceOf(cause, KeysExpiredException.class);
                if (keysExpiredException != null) {
                    onPlayerException(keysExpiredException, cause);
                    return;
                }

                ManifestFallbackException manifestFallbackException = Validate.instanceOf(cause, ManifestFallbackException.class);
                if (manifestFallbackException != null) {
                    onPlayerException(manifestFallbackException, cause);
                    return;
                }

                BehindLiveWindowException behindLiveWindowException = Validate.instanceOf(cause, BehindLiveWindowException.class);
                if (behindLiveWindowException != null) {
                    onPlayerException(behindLiveWindowException, cause);
                    return;
                }

                HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = Validate.instanceOf(cause, HttpDataSource.InvalidResponseCodeException.class);
                if (invalidResponseCodeException != null) {
                    onPlayerException(invalidResponseCodeException, cause);
                    return;
                }

                MediaCodec.CryptoException cryptoException = Validate.instanceOf(cause, MediaCodec.CryptoException.class);
                if (cryptoException != null) {
                    onPlayerException(cryptoException, cause);
                    return;
                }

                if ("License Expired".equals(cause.getMessage())) {
                    onFatalPlayerException(new BranovexPlayerException(2, 18, "The current license key expired", cause));
                    return;
                }
            }

            onFatalPlayerException(new BranovexPlayerException(2, 11, "An error occurred during playback", error));
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            maybeChangePeriod(reason);

            AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader != null) {
                adLoader.onPositionDiscontinuity(reason);
            }
        }

        @Override
        public void onPeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray trackSelectionArray) {

        }

        @Override
        public void onSeekProcessed() {
            playerListeners.fireSeekCompleted();

            AnalyticsSession session = analyticsSession.get();
            if (session != null) {
                session.seekProcessed();
            }
        }

        @Override
        public void onFullyBuffered() {
            playerListeners.fireOnFullyBuffered();
        }
    }

    private final class AdClientInterfaceImpl implements AdClientInterface {
        @Nullable
        private Listener clientListener;

        @Override
        public void setClientListener(@Nullable Listener listener) {
            clientListener = listener;
        }

        @Override
        @Nullable
        public Listener getClientListener() {
            return clientListener;
        }
    }

    private final class ViewLoader extends Thread {
        private final boolean live;
        private final int contentType;
        @Nullable // optional
        private final String assetId;
        @Nullable // optional
        private final String sessionId;
        @NonNull
        private final String userId;
        @Nullable
        private final DrmConfiguration drmConfiguration;

        @NonNull
        private final PlayerController controller;

        private ViewLoader(@NonNull PlayerController controller, @NonNull PlayerConfig playerConfig) {
            final DrmConfiguration dc = playerConfig.drmConfiguration;
            String userId = "";
            String assetId = "";
            String sessionId = "";
            if (dc != null && dc instanceof DrmTodayConfiguration) {
                final DrmTodayConfiguration tc = ((DrmTodayConfiguration) dc);
                userId = tc.userId;
                assetId = tc.assetId;
                sessionId = tc.sessionId;
            }

            //override user Id
            if((playerConfig.userID != null) && (playerConfig.userID.length() > 0)) {
                userId = playerConfig.userID;
            }

            this.live = controller.isLive();
            this.contentType = playerConfig.contentType;
            this.userId = userId;
            this.assetId = assetId;
            this.sessionId = sessionId;
            this.controller = controller;
            this.drmConfiguration = dc;
        }

        @Override
        public void run() {
            LicenseLoader licenseLoader = PlayerSDK.licenseLoader;
            if (licenseLoader == null) {
                postErrorAndDestroy(23, "Unable to access License Loader (PlayerSDK.licenseLoader is null)");
                return;
            }
            byte[] licenseData = new byte[0];
            try {
                licenseData = licenseLoader.getLicenseData();
            } catch (Exception e) {
                Log.e("PlayerController", "Failed to load license data: " + e.getMessage(), e);
                postErrorAndDestroy(23, "Failed to load license data: " + e.getMessage());
            }
            HttpURLConnection urlConnection = null;
            int responseCode = 0;
            InputStream inStream = null;
            String body = null;
            try {
                final ContentResolver contentResolver = PlayerController.this.context.getContentResolver();
                if (contentResolver == null) {
                    Log.w("PlayerController", "Skipping registration, no content resolver");
                    return;
                }
                Set<String> plugins = new TreeSet<>();
                for (Plugin plugin : PlayerSDK.getPlugins()) {
                    if (plugin.getId() != null) { // allow for anonymous plugins
                        plugins.add(plugin.getId().replaceAll(" ", "_").toLowerCase());
                    }
                }

                // Drop the old plugin id if the new one is used
                if (plugins.contains("subtitles-native-cl")) {
                    plugins.remove("subtitles-native");
                }

                String pluginString = StringUtils.join(plugins, " ");
                if (TrafficStats.getThreadStatsTag() < 0) {
                    long threadId = Thread.currentThread().getId();
                    if (threadId < Integer.MAX_VALUE) {
                        TrafficStats.setThreadStatsTag((int) threadId);
                    }
                }
                final String deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
                final URL url = new URL("https://downloads.examplesoft.example/r/register/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(20000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("CL-KEY", new String(licenseData));
                urlConnection.setRequestProperty("CL-SDK-VERSION", PlayerSDK.getVersion());
                urlConnection.setRequestProperty("CL-USER-ID", userId);
                urlConnection.setRequestProperty("CL-ASSET-ID", assetId);
                urlConnection.setRequestProperty("CL-SESSION-ID", sessionId);
                urlConnection.setRequestProperty("CL-PLAYBACK-TYPE", live ? "live" : "vod");
                urlConnection.setRequestProperty("CL-CONTENT-TYPE", getContentType(contentType));
                urlConnection.setRequestProperty("CL-DEVICE-ID", deviceId);
                urlConnection.setRequestProperty("CL-DEVICE-BRAND", Build.MANUFACTURER);
                urlConnection.setRequestProperty("CL-DEVICE-MODEL", Build.MODEL);
                urlConnection.setRequestProperty("CL-OS-FAMILY", "Android");
                urlConnection.setRequestProperty("CL-OS-VERSION", Integer.toString(Build.VERSION.SDK_INT));
                urlConnection.setRequestProperty("CL-PLUGINS", pluginString);
                urlConnection.setRequestProperty("CL-DRM", getDrmType(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-CDM", getCdmType(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-SEC-LEVEL", getDrmSecurityLevel(drmConfiguration));
                urlConnection.setRequestProperty("CL-DRM-OFFLINE", getDrmOfflineFlag(drmConfiguration));
                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();
                if (responseCode >= 400) {
                    inStream = urlConnection.getErrorStream();
                } else {
                    inStream = urlConnection.getInputStream();
                }
                body = IOUtils.toString(inStream);
            } catch (FileNotFoundException fnfe) {
                if (responseCode == 0) {
                    responseCode = 404;
                }
            } catch (Exception e) {
                Log.w("PlayerController", "Error while registering view: " + e.getMessage(), e);
                return;
            } finally {
                if (inStream != null) {
                    IOUtils.closeQuietly(inStream);
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // if there is an ILV license then we dont want to kill the player
            if (getIlv(licenseData)) {
                return;
            }

            if (responseCode == 403 || responseCode == 404) {
                final String error;
                if (responseCode == 404) {
                    error = "Examplesoft Player License invalid!";
                } else {
                    error = "Examplesoft Player License invalid: " + body;
                }
                postErrorAndDestroy(23, error);
            } else if (responseCode == 412) {
                postErrorAndDestroy(29, "UserID is required for playback");
            }
        }

        private void postErrorAndDestroy(final int error, final String errorText) {
            controller.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, error, null, null, errorText));
                    controller.destroy();
                }
            });
        }

        private boolean getIlv(@NonNull byte[] licenseData) {
            boolean ilv = false;

            try {
                final String licenseString = new String(licenseData, Charset.forName("UTF-8"));
                String splittedLicense[] = licenseString.split("\\.");
                if (splittedLicense.length == 3) {
                    byte[] encodedPayload = Base64.decode(splittedLicense[1], Base64.DEFAULT);
                    String decodedPayload = new String(encodedPayload, Charset.forName("UTF-8"));
                    JSONObject obj = new JSONObject(decodedPayload);
                    if (obj.has("ilv")) {
                        ilv = obj.getBoolean("ilv");
                    }
                }
            } catch (Exception e) {
                Log.e("PlayerController", "Error reading ILV : " + e.getMessage());
            }

            return ilv;
        }

        @NonNull
        private String getDrmType(@Nullable DrmConfiguration drmConfig) {
            String type = "no";

            if (drmConfig != null) {
                type = getCdmType(drmConfig);
                if (!(drmConfig instanceof DrmTodayConfiguration)) {
                    if (!type.equals("oma")) {
                        type = "custom";
                    } else {
                        type = "drmtoday";
                    }
                } else {
                    type = "drmtoday";
                }
            }

            return type;
        }

        @NonNull
        private String getCdmType(@Nullable DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                switch (DrmUtils.selectBestDrm(drmConfiguration.resolvedDrm())) {
                    case Widevine:
                        return "wv";
                    case Playready:
                        return "pr";
                    case Oma:
                        return "oma";
                }
            }

            return "";
        }

        @NonNull
        private String getDrmSecurityLevel(@Nullable DrmConfiguration drmConfiguration) {
            if(drmConfiguration != null) {
                switch (drmConfiguration.getSecurityLevel()) {
                    case SOFTWARE:
                        return "L3";
                    case ROOT_OF_TRUST:
                        return "L2";
                    case SECURE_MEDIA_PATH:
                        return "L1";
                }
            }

            return "";
        }

        @NonNull
        private String getDrmOfflineFlag(@Nullable DrmConfiguration drmConfiguration) {
            if(drmConfiguration != null && drmConfiguration.offlineId != null) {
                return getKeyStore() != null && getKeyStore().get(drmConfiguration.offlineId) != null ? "true" : "false";
            }

            return "false";
        }

        @NonNull
        private String getContentType(int contentType) {
            switch (contentType) {
                case 0:
                    return "dash";
                case 1:
                    return "hls";
                case 2:
                    return "ss";
                case 3:
                    return "mp4";
            }

            return "";
        }

    }

    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {

        @Override
        public void onVolumeMultiplier(float multiplier) {
           setVolume(volume);
        }

    }

}
