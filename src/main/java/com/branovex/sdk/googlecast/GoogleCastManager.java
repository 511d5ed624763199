/*
 * Builds a Google Cast load request from local player state and keeps the remote track and
 * subtitle style choices in step with it. The PlayerController overload of startCasting packs
 * configuration, position, tracks and subtitle style into a Bundle under fixed INTENT_ keys and
 * hands it to the Bundle overload. That overload turns the Bundle into a MediaInfo carrying a
 * receiver config JSON as custom data and loads it through the current session's
 * RemoteMediaClient. getCurrentPlayerState reads the remote tracks back into a snapshot; the
 * select methods change one slot of a video/audio/subtitle id triple from that snapshot and send
 * the ids that are not negative.
 */
package com.branovex.sdk.googlecast;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.utils.Log;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates and handles Google Cast specific JSON format to our Web receiver. This class eases the
 * casting process to Web receiver application.
 */
public final class GoogleCastManager {
    /**
     * The Bundle overload tests these keys with containsKey, so a Bundle without them is treated
     * differently from one holding zero or false.
     */
    public static final String INTENT_STREAM_DURATION = "INTENT_STREAM_DURATION";
    public static final String INTENT_STREAM_LIVE = "INTENT_STREAM_LIVE";
    public static final String INTENT_SUBTITLES_STYLE = "INTENT_SUBTITLES_STYLE";
    private static final String TAG = "GoogleCastManager";
    /**
     * Static, so it is shared by every caller; null means no callback is made.
     */
    @Nullable
    private static CastInfoProvider castInfoProvider;

    /**
     * Never called: every member is static.
     */
    private GoogleCastManager() {
    }

    /**
     * Optional provider of the Json object which is pushed to the cast device as well
     * as the intent bundle.
     */
    public static void setCastInfoProvider(@Nullable final CastInfoProvider provider) {
        // Replaces any earlier provider, since only one is held; passing null turns the callback
        // off.
        castInfoProvider = provider;
    }

    /**
     * Starts casting the video specified by the passed playback state.
     */
    public static void startCasting(@NonNull PlayerController playerController, @NonNull final SessionManager sessionManager, @Nullable MediaMetadata mediaMetadata) {
        // Keys written here must match the strings the Bundle overload reads; a misspelt key on
        // either side is read back as that getter's default.
        Bundle b = new Bundle();
        // The path is stored before the config check, but if the config is null the method returns
        // and nothing is cast.
        b.putString("INTENT_URL", playerController.getPath());
        PlayerConfig playerConfig = playerController.getPlayerConfig();
        if (playerConfig == null) {
            Log.e(TAG, "No playback state found, unable to start session");
            return;
        }

        // Ends up as "viewerId" in the nested player configuration; a null id is dropped by
        // JSonObjectBuilder.put.
        b.putString("INTENT_USER_ID", playerConfig.userID);

        // Always written here, so the URL-based format guess in the other overload only runs when
        // this value is -1 or the Bundle comes from elsewhere.
        b.putInt("INTENT_CONTENT_TYPE", playerConfig.contentType);
        b.putParcelable("INTENT_DRM_CONFIGURATION", playerConfig.drmConfiguration);

        AudioTrack audioTrack = playerController.getAudioTrack();
        // Both preferred-language keys are written only when the track and its language exist;
        // when they are absent the receiver config gets no language preference.
        if (audioTrack != null && audioTrack.getLanguage() != null) {
            b.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", audioTrack.getLanguage());
        }

        SubtitleTrack t = playerController.getSubtitleTrack();
        if (t != null && t.getLanguage() != null) {
            b.putString("INTENT_PREFERRED_TEXT_LANGUAGE", t.getLanguage());
        }
        // Position and duration are stored as raw values; the Bundle overload divides both by 1000
        // before giving them to Cast.
        b.putLong("INTENT_POSITION_TO_PLAY", playerController.getPosition());
        b.putLong(GoogleCastManager.INTENT_STREAM_DURATION, playerController.getDuration());
        b.putBoolean(GoogleCastManager.INTENT_STREAM_LIVE, playerController.isLive());
        ArrayList<Bundle> subtitleBundles = new ArrayList<>();
        for (SubtitleTrack track : playerController.getSubtitleTracks()) {
            // Only sideloaded subtitles with a URL are copied, because the URL becomes the Cast
            // text track's content id; other subtitle tracks are not sent.
            if (track.getSideloaded() && track.getUrl() != null) {
                Bundle subtitleBundle = new Bundle();
                subtitleBundle.putString("INTENT_SUBTITLE_NAME", track.getLabel());
                subtitleBundle.putString("INTENT_SUBTITLE_LANGUAGE", track.getLanguage());
                subtitleBundle.putString("INTENT_SUBTITLE_MIME_TYPE", track.getMimeType());
                subtitleBundle.putString("INTENT_SUBTITLE_URL", track.getUrl());
                subtitleBundles.add(subtitleBundle);
            }
        }
        b.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", subtitleBundles);
        b.putParcelable(GoogleCastManager.INTENT_SUBTITLES_STYLE, playerController.getSubtitlesStyle());
        PlayerController.State playerState = playerController.getPlayerState();

        // Playing, Preparing and Buffering all count as playing, so the receiver autoplays; any
        // other state loads paused at the stored position.
        b.putBoolean("INTENT_START_PLAYING", playerState == PlayerController.State.Playing || playerState == PlayerController.State.Preparing || playerState == PlayerController.State.Buffering);
        b.putParcelable("INTENT_ADVERTS_DATA", playerConfig.adRequest);

        // pause() runs after this call returns, including when the Bundle overload exits early
        // because it has no URL or no remote media client.
        GoogleCastManager.startCasting(b, sessionManager, mediaMetadata);

        playerController.pause();
    }

    /**
     * Initiates a cast operation for the web receiver app.
     *
     * @param extras extras which are send to the web receiver app
     * @param sessionManager The sesssion manager of the app. You can get it via CastContext.getSessionManager();
     */
    public static void startCasting(@Nullable Bundle extras, @NonNull final SessionManager sessionManager, @Nullable MediaMetadata mediaMetadata) {

        // A null Bundle and a Bundle without a URL both stop here, which is why the later reads
        // from extras need no null check.
        String url = extras != null ? extras.getString("INTENT_URL", null) : null;

        if (url == null) {
            Log.e(TAG, "Url is null. Cannot start casting.");
            return;
        }
        MediaInfo.Builder builder = new MediaInfo.Builder(url);
        // -1 marks "no content type given" and triggers a format guess from the URL.
        int type = extras.getInt("INTENT_CONTENT_TYPE", -1);

        if (type == -1) {
            type = PlayerConfig.guessFormat(url);
        }
        // When contentTypeToMimeType returns null, video/mp4 is used; Locale.US keeps lower-casing
        // independent of the device's locale rules.
        String mimeType = "video/mp4";
        String m = SdkConsts.contentTypeToMimeType(type);
        if (m != null) {
            mimeType = m;
        }
        builder.setContentType(mimeType.toLowerCase(Locale.US));
        // A Boolean with three states: null means liveness is unknown. That leaves isLive out of
        // the source object and maps the stream type to STREAM_TYPE_INVALID.
        Boolean live;
        if (extras.containsKey(INTENT_STREAM_LIVE)) {
            live = extras.getBoolean(INTENT_STREAM_LIVE);
        } else {
            live = null;
        }

        JSonObjectBuilder receiverConfig = new JSonObjectBuilder();
        // The receiver config is written in two shapes at once: top-level keys on receiverConfig and a
        // nested "playerConfiguration" object. Most values below are put into both, so a new field
        // usually needs adding in both places.
        JSonObjectBuilder player = receiverConfig.add("playerConfiguration");
        // Stays false unless one of the DRM branches below writes data; it is written to the
        // config either way.
        boolean drmProtected = false;
        DrmConfiguration drmConfiguration = extras.getParcelable("INTENT_DRM_CONFIGURATION");
        if (drmConfiguration != null) {
            // Any DrmConfiguration that is not a DrmTodayConfiguration goes through the key-system
            // switch; the subclass gets its own JSON shape in the else branch.
            if (!(drmConfiguration instanceof DrmTodayConfiguration)) {
                Log.d(TAG, "Detected non-DrmToday configuration");
                String drmName = null;
                String urlKey = null;
                // Only two resolved schemes get a key-system name and URL key; any other scheme
                // logs a warning, writes no DRM data and leaves drmProtected false.
                switch (drmConfiguration.resolvedDrm()) {
                    case Widevine:
                        drmName = "com.widevine.alpha";
                        urlKey = "widevineLicenseUrl";
                        break;
                    case Playready:
                        drmName = "com.microsoft.playready";
                        urlKey = "playReadyLicenseUrl";
                        break;
                    default:
                        Log.w(TAG, "Cast only supports Widevine or Playready DRMs");
                        break;
                }
                if (drmName != null) {
                    // The top level maps the key-system name to the licence URL. The nested config
                    // instead uses env "HeaderDrm", with the URL under a scheme-specific key and
                    // the request parameters as headers.
                    receiverConfig.add("drm").put(drmName, drmConfiguration.url);
                    drmProtected = true;

                    JSonObjectBuilder drm = player.add("drm");
                    drm.put("env", "HeaderDrm");
                    JSonObjectBuilder customData = drm.add("customData");
                    customData.put(urlKey, drmConfiguration.url);
                    JSonObjectBuilder headersObject = customData.add("headers");
                    // Each request parameter becomes one header, read with getString; put skips
                    // null values, so such a key is simply left out.
                    for (String key : drmConfiguration.requestParameters.keySet()) {
                        headersObject.put(key, drmConfiguration.requestParameters.getString(key));
                    }
                }
            } else {
                // Detected DrmToday configuration
                Log.d(TAG, "Detected DrmToday configuration");
                // User, session and merchant go into both the top-level "drmtoday" object and the
                // nested player customData.
                DrmTodayConfiguration drm = (DrmTodayConfiguration) drmConfiguration;
                JSonObjectBuilder drmtodayObject = receiverConfig.add("drmtoday");
                JSonObjectBuilder playerDrm = player.add("drm");
                JSonObjectBuilder playerDrmCustomData = playerDrm.add("customData");
                drmtodayObject.put("userId", drm.userId);
                playerDrmCustomData.put("userId", drm.userId);
                drmtodayObject.put("sessionId", drm.sessionId);
                playerDrmCustomData.put("sessionId", drm.sessionId);
                drmtodayObject.put("merchant", drm.merchant);
                playerDrmCustomData.put("merchant", drm.merchant);
                // The two environment mappings differ. An exact match on one URL gives PRODUCTION
                // and anything else gives STAGING at the top level. The nested env maps two
                // specific URLs to their own values, and every other URL falls back to the plain
                // default string.
                drmtodayObject.put("environment", drm.url.equals("https://lic.drmtoday.com") ? "PRODUCTION" : "STAGING");
                playerDrm.put("env", drm.url.equals("https://lic.staging.drmtoday.com") ? "DRMtoday_STAGING" : (drm.url.equals("https://lic.test.drmtoday.com") ? "DRMtoday_TEST" : "DRMtoday"));
                // Empty and null strings are treated the same way: the key is left out of both
                // objects.
                if (drm.assetId != null && !drm.assetId.isEmpty()) {
                    drmtodayObject.put("assetId", drm.assetId);
                    playerDrmCustomData.put("assetId", drm.assetId);
                }
                if (drm.variantId != null && !drm.variantId.isEmpty()) {
                    drmtodayObject.put("variantId", drm.variantId);
                    playerDrmCustomData.put("variantId", drm.variantId);
                }
                if (drm.authToken != null && !drm.authToken.isEmpty()) {
                    drmtodayObject.put("authToken", drm.authToken);
                    playerDrmCustomData.put("authToken", drm.authToken);
                }
                drmProtected = true;
            }
        }

        receiverConfig.put("drmProtected", drmProtected);

        // The analytics asset id, when present, becomes the source "name".
        String assetId = null;
        AnalyticsMetaData analyticsData = extras.getParcelable("INTENT_ANALYTICS_DATA");
        if (analyticsData != null) {
            assetId = analyticsData.assetId;
        }
        JSonObjectBuilder mediaObject = new JSonObjectBuilder();
        mediaObject.put("url", url);
        mediaObject.put("type", mimeType);
        if (live != null) {
            mediaObject.put("isLive", live);
        }
        if (assetId != null) {
            mediaObject.put("name", assetId);
        }

        // The source array always holds exactly one entry. mediaObject is complete at this point,
        // so nothing is lost by building it now.
        player.addArray("source").put(mediaObject.build());
        // If Vimond request properties are set we need to pass them too
        Bundle extra;
        // The assignment in the condition caches analyticsData.extra. Both the request JSON and
        // the token must be present. If parsing fails, only the "vimond" entry is left out and
        // casting continues.
        if (analyticsData != null && (extra = analyticsData.extra) != null) {
            String vimondRequest = extra.getString("EXTRA_VIMOND_REQUEST");
            String authToken = analyticsData.extra.getString("EXTRA_VIMOND_TOKEN");
            if (authToken != null && vimondRequest != null) {
                try {
                    JSONObject vimondJson = new JSONObject(vimondRequest);
                    vimondJson.put("authToken", authToken);
                    player.put("vimond", vimondJson);
                } catch (JSONException e) {
                    Log.w(TAG, "Couldn't parse Vimond request object");
                }
            }
        }

        // Defaults to true, so a Bundle without this key autoplays on the receiver.
        boolean startPlaying = extras.getBoolean("INTENT_START_PLAYING", true);

        player.put("viewerId", extras.getString("INTENT_USER_ID", null));

        String pl;
        pl = extras.getString("INTENT_PREFERRED_AUDIO_LANGUAGE", null);
        if (pl != null) {
            receiverConfig.put("preferredAudioLanguage", pl);
            player.put("preferredAudioLanguage", pl);
        }
        pl = extras.getString("INTENT_PREFERRED_TEXT_LANGUAGE", null);
        if (pl != null) {
            receiverConfig.put("preferredTextLanguage", pl);
            player.put("preferredTextLanguage", pl);
        }

        AdRequest adRequest = extras.getParcelable("INTENT_ADVERTS_DATA");
        // The ad tag URL is read from the TAG_URL_KEY entry of the request Bundle. It is written
        // under chromecast.clpp_ima with a fixed id and also under the nested "ima" object.
        if (adRequest != null && adRequest.request != null) {
            String tagUrl = adRequest.request.getString("TAG_URL_KEY");
            if (tagUrl != null) {
                JSonObjectBuilder clppIma = receiverConfig.add("chromecast").add("clpp_ima");
                clppIma.put("id", "vid");
                clppIma.put("adTagUrl", tagUrl);
                player.add("ima").put("adTagUrl", tagUrl);
            }
        }

        // Get bundle array list for favour of knowing names of the subtitles
        ArrayList<Bundle> subBundles = extras.getParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST");

        // Each subtitle Bundle becomes a text MediaTrack whose content id is the subtitle URL, so
        // the receiver can fetch it.
        ArrayList<MediaTrack> mediaTracks = new ArrayList<>();
        if (subBundles != null) {
            for (Bundle b : subBundles) {
                MediaTrack.Builder mediaTrackBuilder = new MediaTrack.Builder(0, MediaTrack.TYPE_TEXT);
                mediaTrackBuilder.setName(b.getString("INTENT_SUBTITLE_NAME"));
                mediaTrackBuilder.setLanguage(b.getString("INTENT_SUBTITLE_LANGUAGE"));
                mediaTrackBuilder.setContentType(b.getString("INTENT_SUBTITLE_MIME_TYPE"));
                mediaTrackBuilder.setContentId(b.getString("INTENT_SUBTITLE_URL"));
                mediaTracks.add(mediaTrackBuilder.build());
            }
        }
        // Returns the builder's own root object, so every nested builder written above is already
        // part of it.
        JSONObject customObject = receiverConfig.build();

        // Runs before the session is checked, so the provider can be notified even when no load
        // follows. It receives the same JSONObject instance that is later passed to setCustomData.
        if (castInfoProvider != null) {
            // Notify listeners about casting
            castInfoProvider.onSendCastRequest(extras, customObject);
        }
        Log.i(TAG, "Receiver config prepared");

        // An empty MediaMetadata is used when the caller supplies none.
        if (mediaMetadata == null) {
            mediaMetadata = new MediaMetadata();
        }

        // live true gives STREAM_TYPE_LIVE and false gives STREAM_TYPE_BUFFERED; an absent key
        // gives STREAM_TYPE_INVALID.
        int streamType = live != null ? (live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED) : MediaInfo.STREAM_TYPE_INVALID;
        // The stored duration is divided by 1000, so 120000000 becomes 120000. When no duration
        // was supplied, the Cast unknown-duration constant is used instead.
        long duration = extras.containsKey(INTENT_STREAM_DURATION) ? extras.getLong(INTENT_STREAM_DURATION) / 1000 : MediaInfo.UNKNOWN_DURATION;
        // No window type name is passed, so the font family stays unset here.
        SubtitlesStyle style = extras.getParcelable(INTENT_SUBTITLES_STYLE);
        if (style != null) {
            builder.setTextTrackStyle(getTextTrackStyle(style, null));
        }
        MediaInfo mediaInfo = builder.setStreamType(streamType).setStreamDuration(duration).setMetadata(mediaMetadata).setMediaTracks(mediaTracks).setCustomData(customObject).build();

        // Without a session or client, the fully built request is discarded and nothing is loaded.
        RemoteMediaClient remoteClient = getRemoteMediaClient(sessionManager);
        if (remoteClient == null) {
            Log.e(TAG, "No remote media client. Cannot start casting.");
            return;
        }
        final long positionToPlay = extras.getLong("INTENT_POSITION_TO_PLAY", 0);

        // The stored position is divided by 1000 before loading; for example, 90000 becomes a play
        // position of 90.
        remoteClient.load(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(startPlaying).setPlayPosition(positionToPlay / 1000).build());
    }

    /**
     * Retrieves current player state. Use with carefully in order to reduce unnecessary remote calls
     */
    public static RemotePlayerState getCurrentPlayerState(final SessionManager sessionManager) {
        // Returns null when there is no session or client, so callers must handle a null state.
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null) {
            Log.e(TAG, "No ongoing cast session!");
            return null;
        }
        RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        if (remoteClient == null) {
            Log.e(TAG, "No remote media client!");
            return null;
        }
        // Rebuilds a local PlayerModel from the remote media tracks; no local state is read.
        MediaInfo mediaInfo = remoteClient.getMediaInfo();
        PlayerModel model = new PlayerModel();
        if (mediaInfo != null && mediaInfo.getMediaTracks() != null) {
            Log.d(TAG, "Number of remote tracks: " + mediaInfo.getMediaTracks().size());

            // Chromecast only supports one video track
            MutableVideoTrack vt = new MutableVideoTrack();

            for (MediaTrack t : mediaInfo.getMediaTracks()) {

                if (t.getType() == MediaTrack.TYPE_AUDIO) {
                    // We have an audio track

                    AudioTrack track = new AudioTrack(1);
                    track.setLanguage(t.getLanguage());
                    track.setName(t.getName());
                    track.setMimeType(t.getContentType());
                    // Track ids are stored as decimal strings of the Cast id, so matching below
                    // compares strings and the select methods parse them back.
                    track.setId(Long.toString(t.getId()));
                    model.addAudioTrack(track);
                } else if (t.getType() == MediaTrack.TYPE_TEXT) {
                    SubtitleTrack track = new SubtitleTrack();
                    track.setLanguage(t.getLanguage());
                    track.setName(t.getName());
                    track.setMimeType(t.getContentType());
                    track.setId(Long.toString(t.getId()));
                    model.addSubtitleTrack(track);
                } else if (t.getType() == MediaTrack.TYPE_VIDEO) {
                    // Video quality comes only from custom data with integer bandwidth, width and
                    // height. A track lacking any of them, or lacking custom data, is logged and
                    // skipped while the other tracks are still read.
                    JSONObject obj = t.getCustomData();
                    Log.v(TAG, "Custom video track: " + obj);

                    try {
                        int bw = obj.getInt("bandwidth");
                        VideoTrackQuality quality = new VideoTrackQuality(bw);
                        quality.setWidth(obj.getInt("width"));
                        quality.setHeight(obj.getInt("height"));
                        quality.setOriginalTrackIndex((int) t.getId());
                        vt.addQuality(quality);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while reading custom video track: " + e.getMessage(), e);
                    }

                }
            }
            model.addVideoTrack(vt);

        }
        MediaStatus status = remoteClient.getMediaStatus();
        AudioTrack at = null;
        SubtitleTrack st = null;
        VideoTrack vt = null;
        if (status != null) {
            // When active ids exist, the video track defaults to the first one and the quality is
            // cleared. Each active id is then matched against audio ids, subtitle ids and quality
            // indices, and a later match overwrites an earlier one. Example: active [3, 7], with 3
            // an audio id and 7 a quality index, selects that audio track and quality.
            long[] tracks = status.getActiveTrackIds();
            if (tracks != null) {
                // We have active cast tracks

                vt = model.getVideoTrack(0);
                model.setVideoTrackQuality(null);

                for (long v : tracks) {
                    final String lookupId = Long.toString(v);
                    for (AudioTrack t : model.getAudioTracks()) {
                        if (t.getId() != null && t.getId().equals(lookupId)) {
                            at = t;
                        }
                    }
                    for (SubtitleTrack t : model.getSubtitleTracks()) {
                        if (t.getId() != null && t.getId().equals(lookupId)) {
                            st = t;
                        }
                    }
                    for (VideoTrack t : model.getVideoTracks()) {
                        for (VideoTrackQuality tq : t.getQualities()) {
                            if (tq.getOriginalTrackIndex() == v) {
                                model.setVideoTrackQuality(tq);
                                vt = t;
                            }
                        }
                    }
                }
            }
        }


        // The quality is read back from the model, which holds the last value set by
        // setVideoTrackQuality above.
        return new RemotePlayerState(model, at, st, vt, model.getCurrentVideoQuality());
    }

    /**
     * Selects video quality to be played.
     */
    public static void selectVideoQuality(@NonNull final SessionManager sessionManager, @NonNull RemotePlayerState state, @Nullable VideoTrackQuality targetQuality) {
        // Slot 0 is video. A null target becomes -1, and setTracks drops it, so no video id is
        // sent.
        long[] currentIds = currentIdsFromPlayerState(state);
        currentIds[0] = targetQuality != null ? ((long) targetQuality.getOriginalTrackIndex()) : -1;
        setTracks(sessionManager, currentIds);
    }

    /**
     * Selects audio track to be active.
     */
    public static void selectAudioTrack(@NonNull final SessionManager sessionManager, @NonNull RemotePlayerState state, @NonNull AudioTrack target) {
        long[] currentIds = currentIdsFromPlayerState(state);
        // Slot 1 is audio. The id must be numeric, as it is for tracks from getCurrentPlayerState;
        // otherwise parseLong throws NumberFormatException.
        currentIds[1] = Long.parseLong(target.getId());
        setTracks(sessionManager, currentIds);
    }

    /**
     * Selects subtitle track to be active
     */
    public static void selectSubtitleTrack(@NonNull final SessionManager sessionManager, @NonNull RemotePlayerState state, @Nullable SubtitleTrack target) {
        long[] currentIds = currentIdsFromPlayerState(state);
        // Slot 2 is subtitles; passing null turns subtitles off by dropping that id.
        currentIds[2] = target != null ? Long.parseLong(target.getId()) : -1;
        setTracks(sessionManager, currentIds);
    }

    /**
     * Sets subtitle style to be active.
     */
    public static void setSubtitleStyle(@NonNull final SessionManager sessionManager, @NonNull SubtitlesStyle style) {
        // A null window type name leaves the font family unset.
        setSubtitleStyle(sessionManager, style, null);
    }

    /**
     * Sets subtitle style to be active. Style includes many of subtitle components,
     * but not all of them.
     */
    public static void setSubtitleStyle(@NonNull final SessionManager sessionManager, @NonNull SubtitlesStyle style, @Nullable String windowTypeName) {
        // Returns silently, apart from the lookup's warning, when there is no session or client.
        RemoteMediaClient client = getRemoteMediaClient(sessionManager);
        if (client == null) {
            return;
        }

        client.setTextTrackStyle(getTextTrackStyle(style, windowTypeName));
    }

    /**
     * Gets live subtitle state.
     */
    @Nullable
    public static SubtitlesStyle getSubtitleStyle(@NonNull final SessionManager sessionManager) {
        RemoteMediaClient client = getRemoteMediaClient(sessionManager);
        if (client == null) {
            return null;
        }

        MediaInfo mediaInfo = client.getMediaInfo();
        if (mediaInfo == null) {
            Log.w(TAG, "No MediaInfo on RemoteMediaClient");
            return null;
        }
        // The live style is read from the current MediaInfo, and each of its fields is mapped back
        // into a SubtitlesStyle.
        TextTrackStyle style = mediaInfo.getTextTrackStyle();
        if (style == null) {
            Log.w(TAG, "TextTrackStyle is null.");
            return null;
        }

        // The typeface is rebuilt from the remote font family and font style.
        return SubtitlesStyle.Builder.create(null, false).
                backgroundColor(style.getBackgroundColor(), false).
                edgeColor(style.getEdgeColor(), false).
                edgeType(style.getEdgeType(), false).
                fontScale(style.getFontScale()).
                typeface(Typeface.create(style.getFontFamily(), style.getFontStyle())).
                foregroundColor(style.getForegroundColor(), false).
                windowColor(style.getWindowColor(), false).
                get();

    }

    /**
     * Shared lookup of the current session's client; it logs a warning and returns null when
     * either the session or the client is missing.
     */
    @Nullable
    private static RemoteMediaClient getRemoteMediaClient(@NonNull final SessionManager sessionManager) {
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession == null) {
            Log.w(TAG, "No current cast session.");
            return null;
        }

        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client == null) {
            Log.w(TAG, "RemoteMediaClient is null.");
            return null;
        }
        return client;
    }

    /**
     * Copies the colour, edge and scale fields. From the typeface only the style is taken, not the
     * family, which is set only from a non-empty windowTypeName.
     */
    @NonNull
    private static TextTrackStyle getTextTrackStyle(@NonNull SubtitlesStyle subtitlesStyle, @Nullable String windowTypeName) {
        TextTrackStyle style = new TextTrackStyle();
        style.setBackgroundColor(subtitlesStyle.backgroundColor);
        style.setEdgeColor(subtitlesStyle.edgeColor);
        style.setEdgeType(subtitlesStyle.edgeType);
        style.setFontScale(subtitlesStyle.fontScale);
        style.setFontStyle(subtitlesStyle.typeface.getStyle());
        style.setForegroundColor(subtitlesStyle.foregroundColor);
        style.setWindowColor(subtitlesStyle.windowColor);
        if (windowTypeName != null && windowTypeName.length() > 0) {
            style.setFontFamily(windowTypeName);
        }
        return style;
    }

    /**
     * Builds the [video, audio, subtitle] triple the select methods index into. -1 marks an empty
     * slot.
     */
    private static long[] currentIdsFromPlayerState(@NonNull RemotePlayerState state) {
        long localAudio = -1;
        long localVideo = -1;
        long localSubtitle = -1;

        AudioTrack audioTrack = state.getAudioTrack();
        if (audioTrack != null) {
            // Track ids are parsed back from the decimal strings written in getCurrentPlayerState.
            localAudio = Integer.parseInt(audioTrack.getId());
        }

        VideoTrackQuality videoTrack = state.getVideoQuality();
        if (videoTrack != null) {
            localVideo = videoTrack.getOriginalTrackIndex();
        }

        SubtitleTrack subtitleTrack = state.getSubtitleTrack();
        if (subtitleTrack != null) {
            localSubtitle = Integer.parseInt(subtitleTrack.getId());
        }

        return new long[]{localVideo, localAudio, localSubtitle};
    }

    /**
     * Sends only ids of zero or more. For example, {-1, 4, 9} sends [4, 9], and a triple of all -1
     * sends an empty array.
     */
    private static void setTracks(@NonNull final SessionManager sessionManager, long[] trackIds) {
        RemoteMediaClient client = getRemoteMediaClient(sessionManager);
        if (client != null) {
            List<Long> longList = new ArrayList<>();
            for (long l : trackIds) {
                if (l >= 0) {
                    longList.add(l);
                }
            }

            long[] sendTracks = new long[longList.size()];
            for (int i = 0; i < longList.size(); i++) {
                sendTracks[i] = longList.get(i);
            }
            client.setActiveMediaTracks(sendTracks);
        } else {
            Log.e(TAG, "Cannot set tracks, RemoteMediaClient is null");
        }
    }

    /**
     * (Optional) Callback when casting is initiated with this extra info
     */
    public interface CastInfoProvider {
        /**
         * Called once the receiver config is built and before any load is attempted, with the
         * caller's Bundle and the custom data object.
         */
        void onSendCastRequest(@NonNull Bundle extras, @NonNull JSONObject customData);
    }

    /**
     * Wraps a JSONObject so that null keys or values are skipped and JSONException is logged
     * instead of thrown, letting one bad value leave the rest of the config intact.
     */
    private static class JSonObjectBuilder {
        JSONObject root = new JSONObject();

        public JSonObjectBuilder() {
        }

        /**
         * A null value leaves the key absent rather than writing a JSON null.
         */
        JSonObjectBuilder put(String key, Object jsonObject) {
            if (key == null || jsonObject == null) {
                return this;
            }

            try {
                root.put(key, jsonObject);
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add json value " + key + ": " + jsonObject);
            }
            return this;
        }

        /**
         * Primitive overload, so false is always written, as drmProtected needs.
         */
        JSonObjectBuilder put(String key, boolean o) {
            if (key == null) {
                return this;
            }

            try {
                root.put(key, o);
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add json value " + key + ": " + o);
            }
            return this;
        }

        /**
         * Returns the array stored in root, so elements added later appear in the parent; a null
         * key returns an array not attached to anything.
         */
        JSONArray addArray(String key) {
            JSONArray result = new JSONArray();
            if (key == null) {
                return result;
            }
            try {
                root.put(key, result);
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add JSONArray " + key);
            }
            return result;
        }

        /**
         * Puts the child's root into the parent immediately and returns the child, so later writes
         * to it show in the parent. Calling add again with the same key replaces the earlier
         * child.
         */
        JSonObjectBuilder add(String key) {
            JSonObjectBuilder result = new JSonObjectBuilder();

            try {
                root.put(key, result.build());
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add JSON child " + key);
            }
            return result;
        }

        /**
         * Returns the live root, not a copy, so later writes through the builder still change it.
         */
        JSONObject build() {
            return root;
        }
    }
}
