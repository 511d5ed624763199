/*
 * Carries every input for one playback as an immutable value built through the nested Builder. A
 * Builder starts in one of three ways: from a url, with the content type guessed by guessFormat;
 * from a Bundle of INTENT_* keys, where absent keys keep the Builder defaults; or from an existing
 * config through buildUpon. save writes each field back under the same keys, and writeToParcel
 * sends that Bundle through a Parcel, which CREATOR reads back with the Bundle constructor, so
 * save and Builder(Bundle) must stay in step key for key. Lists are copied on build; Bundles,
 * Points and configuration objects are shared by reference.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.AdSchedule;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.models.SideloadedTrack;
import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Everything a {@link PlayerController} needs to play one content: its url and type, DRM, the
 * start position and tracks, and the configurations of the player. Built with {@link Builder},
 * also from a Bundle of the {@code INTENT_*} keys, and saved back into one with
 * {@link #save(Bundle)}.
 */
public final class PlayerConfig implements Parcelable {

    // --- Bundle keys
    public static final String INTENT_URL = "INTENT_URL";
    /**
     * 0 DASH, 1 HLS, 2 Smooth Streaming, 3 progressive; guessed from the url when missing.
     */
    public static final String INTENT_CONTENT_TYPE = "INTENT_CONTENT_TYPE";
    /**
     * Read back with getParcelable and no default, so a missing key leaves the DRM or CAS
     * configuration null, which is also the Builder default.
     */
    public static final String INTENT_DRM_CONFIGURATION = "INTENT_DRM_CONFIGURATION";
    public static final String INTENT_CAS_CONFIGURATION = "INTENT_CAS_CONFIGURATION";
    /**
     * Start position in microseconds.
     */
    public static final String INTENT_POSITION_TO_PLAY = "INTENT_POSITION_TO_PLAY";
    /**
     * Stored as autoPlay; when the key is absent the Builder default of true applies, so playback
     * starts unless the bundle explicitly says false.
     */
    public static final String INTENT_START_PLAYING = "INTENT_START_PLAYING";
    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_ANALYTICS_DATA = "INTENT_ANALYTICS_DATA";
    /**
     * Read with getInt and the Builder value 0 as default.
     */
    public static final String INTENT_ANALYTICS_SESSION_TYPE = "INTENT_ANALYTICS_SESSION_TYPE";
    public static final String INTENT_ADVERTS_DATA = "INTENT_ADVERTS_DATA";
    /**
     * The ad request and schedule are parcelables read without default, so either one is null when
     * its key is absent.
     */
    public static final String INTENT_ADVERTS_SCHEDULE = "INTENT_ADVERTS_SCHEDULE";
    /**
     * Group indices: -2 selects by preferred language (video: by score), -1 selects none.
     */
    public static final String INTENT_VIDEO_TRACK_GROUP_IDX = "INTENT_VIDEO_TRACK_GROUP_IDX";
    /**
     * Audio and subtitle selection each use a group index plus a track index within that group;
     * both track indices default to C.INDEX_UNSET.
     */
    public static final String INTENT_AUDIO_TRACK_GROUP_IDX = "INTENT_AUDIO_TRACK_GROUP_IDX";
    public static final String INTENT_AUDIO_TRACK_IDX = "INTENT_AUDIO_TRACK_IDX";
    public static final String INTENT_SUBTITLE_TRACK_GROUP_IDX = "INTENT_SUBTITLE_TRACK_GROUP_IDX";
    public static final String INTENT_SUBTITLE_TRACK_IDX = "INTENT_SUBTITLE_TRACK_IDX";
    public static final String INTENT_PREFERRED_AUDIO_LANGUAGE = "INTENT_PREFERRED_AUDIO_LANGUAGE";
    public static final String INTENT_PREFERRED_TEXT_LANGUAGE = "INTENT_PREFERRED_TEXT_LANGUAGE";
    /**
     * A float read with getFloat, so an absent key keeps 1.0f; this class enforces no range on it.
     */
    public static final String INTENT_VOLUME = "INTENT_VOLUME";
    public static final String INTENT_TRICKPLAY_ENABLED = "INTENT_TRICKPLAY_ENABLED";
    public static final String INTENT_TRICKPLAY_CONFIGURATION = "INTENT_TRICKPLAY_CONFIGURATION";
    public static final String INTENT_ABR_CONFIGURATION = "INTENT_ABR_CONFIGURATION";
    public static final String INTENT_BUFFER_CONFIGURATION = "INTENT_BUFFER_CONFIGURATION";
    public static final String INTENT_LIVE_CONFIGURATION = "INTENT_LIVE_CONFIGURATION";
    public static final String INTENT_NETWORK_CONFIGURATION = "INTENT_NETWORK_CONFIGURATION";
    public static final String INTENT_VIDEO_FILTER_CONFIGURATION = "INTENT_VIDEO_FILTER_CONFIGURATION";
    public static final String INTENT_VIDEO_SIZE_FILTER = "INTENT_VIDEO_SIZE_FILTER";
    public static final String INTENT_VIDEO_CODEC_FILTER = "INTENT_VIDEO_CODEC_FILTER";
    /**
     * An ArrayList of parcelables; on read only entries that are MediaCodecInfo instances are
     * kept, and any other entries are dropped without error.
     */
    public static final String INTENT_PREFERRED_CODEC_INFOS = "INTENT_PREFERRED_CODEC_INFOS";
    public static final String INTENT_AUDIO_ATTRIBUTES = "INTENT_AUDIO_ATTRIBUTES";
    public static final String INTENT_ENABLE_LOOPING = "INTENT_ENABLE_LOOPING";
    /**
     * Boolean flags read with getBoolean, each keeping its Builder default when absent; for
     * several of them that default is taken from PlayerSDK.
     */
    public static final String INTENT_ENABLE_DASH_EVENT_CALLBACK = "INTENT_ENABLE_DASH_EVENT_CALLBACK";
    public static final String INTENT_ENABLE_TUNNELING = "INTENT_ENABLE_TUNNELING";
    public static final String INTENT_ENABLE_TUNNELING_WITHOUT_AUDIO = "INTENT_ENABLE_TUNNELING_WITHOUT_AUDIO";
    public static final String INTENT_ENABLE_AD_SPEED_UP = "INTENT_ENABLE_AD_SPEED_UP";
    public static final String INTENT_RESTORE_SPEED = "INTENT_RESTORE_SPEED";
    /**
     * Clipping of the content, in microseconds.
     */
    public static final String INTENT_CLIPPING_START = "INTENT_CLIPPING_START";
    public static final String INTENT_CLIPPING_END = "INTENT_CLIPPING_END";
    public static final String INTENT_CLIP_PERIODS = "INTENT_CLIP_PERIODS";
    public static final String INTENT_FORCE_IN_STREAM_DRM_INIT_DATA = "INTENT_FORCE_IN_STREAM_DRM_INIT_DATA";
    public static final String INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = "INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME";
    public static final String INTENT_MERGE_VIDEO_TRACKS = "INTENT_MERGE_VIDEO_TRACKS";
    public static final String INTENT_AUDIO_DECODER_FALLBACK = "INTENT_AUDIO_DECODER_FALLBACK";
    public static final String INTENT_VIDEO_DECODER_FALLBACK = "INTENT_VIDEO_DECODER_FALLBACK";
    public static final String INTENT_UNSECURE_DECODER_FALLBACK = "INTENT_UNSECURE_DECODER_FALLBACK";
    public static final String INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE = "INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE";
    public static final String INTENT_PAUSE_ON_HDMI_DISCONNECTED = "INTENT_PAUSE_ON_HDMI_DISCONNECTED";
    public static final String INTENT_PRESERVE_PLAYER_VIEW_SURFACE = "INTENT_PRESERVE_PLAYER_VIEW_SURFACE";
    public static final String INTENT_USE_STANDALONE_MEDIA_CLOCK = "INTENT_USE_STANDALONE_MEDIA_CLOCK";
    public static final String INTENT_USE_ETH0 = "INTENT_USE_ETH0";
    public static final String INTENT_DOWNLOAD_FOLDER = "INTENT_DOWNLOAD_FOLDER";
    /**
     * Headers and query parameters (Bundles of strings) added to the requests of the manifest and
     * of the segments.
     */
    public static final String INTENT_CONTENT_PARAMETERS = "INTENT_CONTENT_PARAMETERS";
    /**
     * The four parameter Bundles are stored and saved as given; this class never reads or checks
     * their contents.
     */
    public static final String INTENT_CONTENT_QUERY_PARAMETERS = "INTENT_CONTENT_QUERY_PARAMETERS";
    public static final String INTENT_SEGMENT_PARAMETERS = "INTENT_SEGMENT_PARAMETERS";
    public static final String INTENT_SEGMENT_QUERY_PARAMETERS = "INTENT_SEGMENT_QUERY_PARAMETERS";
    /**
     * Sideloaded tracks, as {@link SideloadedTrack}s ...
     */
    public static final String INTENT_SIDELOADED_TRACKS_ARRAYLIST = "INTENT_SIDELOADED_TRACKS_ARRAYLIST";
    /**
     * ... or subtitles as Bundles of the {@code INTENT_SUBTITLE_*} keys.
     */
    public static final String INTENT_SUBTITLE_BUNDLE_ARRAYLIST = "INTENT_SUBTITLE_BUNDLE_ARRAYLIST";
    /**
     * These four keys are looked up inside each Bundle of INTENT_SUBTITLE_BUNDLE_ARRAYLIST, not in
     * the top-level bundle; a subtitle Bundle whose url is null is skipped.
     */
    public static final String INTENT_SUBTITLE_URL = "INTENT_SUBTITLE_URL";
    public static final String INTENT_SUBTITLE_MIME_TYPE = "INTENT_SUBTITLE_MIME_TYPE";
    public static final String INTENT_SUBTITLE_LANGUAGE = "INTENT_SUBTITLE_LANGUAGE";
    public static final String INTENT_SUBTITLE_NAME = "INTENT_SUBTITLE_NAME";

    // --- Content
    @Nullable
    public final String contentUrl;
    /**
     * Guessed from the url by guessFormat unless given explicitly; it is -1 when the url is null
     * and no bundle sets a type.
     */
    public final int contentType;
    @Nullable
    public final DrmConfiguration drmConfiguration;
    @Nullable
    public final CasConfiguration casConfiguration;
    @Nullable
    public final String downloadFolder;
    @NonNull
    public final List<SideloadedTrack> sideloadedTracks;
    @Nullable
    public final Bundle contentParameters;
    @Nullable
    public final Bundle contentQueryParameters;
    @Nullable
    public final Bundle segmentParameters;
    @Nullable
    public final Bundle segmentQueryParameters;
    /**
     * Both default to C.TIME_UNSET; the Builder takes other values only from a bundle or from a
     * copied config.
     */
    public final long clippingStartUs;
    public final long clippingEndUs;

    // --- Playback
    public final long positionUs;
    public final boolean autoPlay;
    /**
     * Defaults to 1.0f and is passed through unchanged from the Builder or the bundle, with no
     * clamping.
     */
    public final float volume;
    public final boolean enableLooping;
    public final boolean enableTrickplayMode;
    @Nullable
    public final TrickplayConfiguration trickplayConfiguration;
    /**
     * Group indices default to -2 and the audio and subtitle track indices to C.INDEX_UNSET; each
     * is stored and saved as an independent int, and nothing here checks that a track index fits
     * its group.
     */
    public final int videoTrackGroupIndex;
    public final int audioTrackGroupIndex;
    public final int audioTrackIndex;
    public final int subtitlesTrackGroupIndex;
    public final int subtitlesTrackIndex;
    @Nullable
    public final String preferredAudioLanguage;
    @Nullable
    public final String preferredTextLanguage;
    /**
     * Defaults to media usage with movie content type, but can be null when a bundle carries the
     * key with a null value.
     */
    @Nullable
    public final AudioAttributes audioAttributes;
    /**
     * Plain flags: save writes them and the bundle constructor reads them back, falling back to
     * their Builder defaults.
     */
    public final boolean pauseOnHdmiDisconnected;
    public final boolean preservePlayerViewSurface;
    public final boolean enableAdSpeedUp;
    public final boolean restoreSpeed;

    // --- Analytics and ads
    @Nullable
    public final String userID;
    @Nullable
    public final AnalyticsMetaData analyticsMetaData;
    /**
     * Default 0; set through analyticsSessionType or INTENT_ANALYTICS_SESSION_TYPE.
     */
    public final int analyticsSessionType;
    @Nullable
    public final AdRequest adRequest;
    @Nullable
    public final AdSchedule adSchedule;

    // --- Configurations
    @Nullable
    public final AbrConfiguration abrConfiguration;
    @Nullable
    public final BufferConfiguration bufferConfiguration;
    @Nullable
    public final LiveConfiguration liveConfiguration;
    /**
     * The Builder starts from SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION and the bundle
     * constructor ignores a null value, so this stays set unless a caller passes null to the
     * setter.
     */
    @NonNull
    public final NetworkConfiguration networkConfiguration;
    @NonNull
    public final VideoFilterConfiguration videoFilterConfiguration;
    /**
     * Read from a bundle only when non-null, so a missing or null entry keeps
     * SdkConsts.VIDEO_SIZE_FILTER_AUTO.
     */
    @NonNull
    public final Point videoSizeFilter;
    public final int videoCodecFilter;
    @NonNull
    public final List<MediaCodecInfo> preferredCodecInfos;

    // --- Streams and renderers
    public final boolean enableDashEventCallback;
    /**
     * Copied from the Builder unchanged; nothing in this class ties enableTunnelingWithoutAudio to
     * enableTunneling.
     */
    public final boolean enableTunneling;
    public final boolean enableTunnelingWithoutAudio;
    public final boolean clipPeriods;
    public final boolean forceInStreamDrmInitData;
    public final boolean enableWorkaroundEveryVideoFrameIsSyncFrame;
    public final boolean mergeVideoTracks;
    public final boolean audioDecoderFallback;
    public final boolean videoDecoderFallback;
    public final boolean unsecureDecoderFallback;
    public final boolean pushBlackScreenOnDispose;
    public final boolean useStandaloneMediaClock;
    public final boolean useEth0;

    /**
     * Copies each Builder field. The two lists are copied and then wrapped unmodifiable, so later
     * Builder edits cannot reach them and writes through the fields throw. Bundles, Points and
     * configuration objects are assigned by reference, so changing one of those objects after
     * get() also changes what this config holds.
     */
    private PlayerConfig(@NonNull Builder b) {
        contentUrl = b.contentUrl;
        contentType = b.contentType;
        drmConfiguration = b.drmConfiguration;
        casConfiguration = b.casConfiguration;
        downloadFolder = b.downloadFolder;
        sideloadedTracks = Collections.unmodifiableList(new ArrayList<>(b.sideloadedTracks));
        contentParameters = b.contentParameters;
        contentQueryParameters = b.contentQueryParameters;
        segmentParameters = b.segmentParameters;
        segmentQueryParameters = b.segmentQueryParameters;
        clippingStartUs = b.clippingStartUs;
        clippingEndUs = b.clippingEndUs;
        positionUs = b.positionUs;
        autoPlay = b.autoPlay;
        volume = b.volume;
        enableLooping = b.enableLooping;
        enableTrickplayMode = b.enableTrickplayMode;
        trickplayConfiguration = b.trickplayConfiguration;
        videoTrackGroupIndex = b.videoTrackGroupIndex;
        audioTrackGroupIndex = b.audioTrackGroupIndex;
        audioTrackIndex = b.audioTrackIndex;
        subtitlesTrackGroupIndex = b.subtitlesTrackGroupIndex;
        subtitlesTrackIndex = b.subtitlesTrackIndex;
        preferredAudioLanguage = b.preferredAudioLanguage;
        preferredTextLanguage = b.preferredTextLanguage;
        audioAttributes = b.audioAttributes;
        pauseOnHdmiDisconnected = b.pauseOnHdmiDisconnected;
        preservePlayerViewSurface = b.preservePlayerViewSurface;
        enableAdSpeedUp = b.enableAdSpeedUp;
        restoreSpeed = b.restoreSpeed;
        userID = b.userID;
        analyticsMetaData = b.analyticsMetaData;
        analyticsSessionType = b.analyticsSessionType;
        adRequest = b.adRequest;
        adSchedule = b.adSchedule;
        abrConfiguration = b.abrConfiguration;
        bufferConfiguration = b.bufferConfiguration;
        liveConfiguration = b.liveConfiguration;
        networkConfiguration = b.networkConfiguration;
        videoFilterConfiguration = b.videoFilterConfiguration;
        videoSizeFilter = b.videoSizeFilter;
        videoCodecFilter = b.videoCodecFilter;
        preferredCodecInfos = Collections.unmodifiableList(new ArrayList<>(b.preferredCodecInfos));
        enableDashEventCallback = b.enableDashEventCallback;
        enableTunneling = b.enableTunneling;
        enableTunnelingWithoutAudio = b.enableTunnelingWithoutAudio;
        clipPeriods = b.clipPeriods;
        forceInStreamDrmInitData = b.forceInStreamDrmInitData;
        enableWorkaroundEveryVideoFrameIsSyncFrame = b.enableWorkaroundEveryVideoFrameIsSyncFrame;
        mergeVideoTracks = b.mergeVideoTracks;
        audioDecoderFallback = b.audioDecoderFallback;
        videoDecoderFallback = b.videoDecoderFallback;
        unsecureDecoderFallback = b.unsecureDecoderFallback;
        pushBlackScreenOnDispose = b.pushBlackScreenOnDispose;
        useStandaloneMediaClock = b.useStandaloneMediaClock;
        useEth0 = b.useEth0;
    }

    /**
     * Returns a builder that starts from this configuration.
     */
    @NonNull
    public Builder buildUpon() {
        // The new Builder copies both lists into fresh ArrayLists, so edits through it never alter
        // this config; other references are shared just as they are in the constructor.
        return new Builder(this);
    }

    /**
     * Guesses the content type from the url: 0 DASH (.mpd), 1 HLS (.m3u8), 2 Smooth Streaming
     * (.ism/Manifest), otherwise 3 (progressive). A null url gives -1.
     */
    public static int guessFormat(@Nullable String url) {
        // A null url maps to -1, which none of the four content types uses, so a caller can tell
        // no url apart from progressive content.
        if (url == null) {
            return -1;
        }
        // Locale.US lowercases ASCII letters the same way in any default locale, so '.M3U8' or
        // '.ISM' always match; a Turkish locale, for instance, would turn 'I' into a dotless i.
        String path = url.toLowerCase(Locale.US);
        // The query and fragment do not tell the type.
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        // A fragment without a query, as in 'a/live.m3u8#x', is cut here instead and then gives 1.
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        if (path.endsWith(".mpd")) {
            return 0;
        } else if (path.endsWith(".m3u8")) {
            return 1;
        } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest")
                || path.endsWith(".isml/manifest")) {
            return 2;
        }
        // Anything else falls through to progressive, including a url with no extension at all;
        // for example 'a/clip.mp4' gives 3.
        return 3;
    }

    /**
     * Writes this configuration into the bundle, under the keys {@link Builder#Builder(Bundle)}
     * reads.
     */
    public void save(@NonNull Bundle bundle) {
        // Writes each field, nulls included, so that Builder(Bundle) reads the same values back; a
        // key added here needs a matching read there, or its value is lost when a config crosses a
        // parcel.
        bundle.putString(INTENT_URL, contentUrl);
        // The content type is always written, so on read it wins over guessFormat even when its
        // value is -1.
        bundle.putInt(INTENT_CONTENT_TYPE, contentType);
        bundle.putParcelable(INTENT_DRM_CONFIGURATION, drmConfiguration);
        bundle.putParcelable(INTENT_CAS_CONFIGURATION, casConfiguration);
        bundle.putString(INTENT_DOWNLOAD_FOLDER, downloadFolder);
        // putParcelableArrayList needs an ArrayList and the field is an unmodifiable List, hence
        // the copy; subtitle bundles read earlier come out here as sideloaded tracks, not under
        // INTENT_SUBTITLE_BUNDLE_ARRAYLIST.
        bundle.putParcelableArrayList(INTENT_SIDELOADED_TRACKS_ARRAYLIST, new ArrayList<Parcelable>(sideloadedTracks));
        bundle.putBundle(INTENT_CONTENT_PARAMETERS, contentParameters);
        bundle.putBundle(INTENT_CONTENT_QUERY_PARAMETERS, contentQueryParameters);
        bundle.putBundle(INTENT_SEGMENT_PARAMETERS, segmentParameters);
        bundle.putBundle(INTENT_SEGMENT_QUERY_PARAMETERS, segmentQueryParameters);
        bundle.putLong(INTENT_CLIPPING_START, clippingStartUs);
        bundle.putLong(INTENT_CLIPPING_END, clippingEndUs);
        bundle.putLong(INTENT_POSITION_TO_PLAY, positionUs);
        bundle.putBoolean(INTENT_START_PLAYING, autoPlay);
        bundle.putFloat(INTENT_VOLUME, volume);
        bundle.putBoolean(INTENT_ENABLE_LOOPING, enableLooping);
        bundle.putBoolean(INTENT_TRICKPLAY_ENABLED, enableTrickplayMode);
        bundle.putParcelable(INTENT_TRICKPLAY_CONFIGURATION, trickplayConfiguration);
        bundle.putInt(INTENT_VIDEO_TRACK_GROUP_IDX, videoTrackGroupIndex);
        bundle.putInt(INTENT_AUDIO_TRACK_GROUP_IDX, audioTrackGroupIndex);
        bundle.putInt(INTENT_AUDIO_TRACK_IDX, audioTrackIndex);
        bundle.putInt(INTENT_SUBTITLE_TRACK_GROUP_IDX, subtitlesTrackGroupIndex);
        bundle.putInt(INTENT_SUBTITLE_TRACK_IDX, subtitlesTrackIndex);
        bundle.putString(INTENT_PREFERRED_AUDIO_LANGUAGE, preferredAudioLanguage);
        bundle.putString(INTENT_PREFERRED_TEXT_LANGUAGE, preferredTextLanguage);
        // A null value is still written as a present key, so Builder(Bundle) restores null rather
        // than the media/movie default.
        bundle.putParcelable(INTENT_AUDIO_ATTRIBUTES, audioAttributes);
        bundle.putBoolean(INTENT_PAUSE_ON_HDMI_DISCONNECTED, pauseOnHdmiDisconnected);
        bundle.putBoolean(INTENT_PRESERVE_PLAYER_VIEW_SURFACE, preservePlayerViewSurface);
        bundle.putBoolean(INTENT_ENABLE_AD_SPEED_UP, enableAdSpeedUp);
        bundle.putBoolean(INTENT_RESTORE_SPEED, restoreSpeed);
        bundle.putString(INTENT_USER_ID, userID);
        bundle.putParcelable(INTENT_ANALYTICS_DATA, analyticsMetaData);
        bundle.putInt(INTENT_ANALYTICS_SESSION_TYPE, analyticsSessionType);
        bundle.putParcelable(INTENT_ADVERTS_DATA, adRequest);
        bundle.putParcelable(INTENT_ADVERTS_SCHEDULE, adSchedule);
        bundle.putParcelable(INTENT_ABR_CONFIGURATION, abrConfiguration);
        bundle.putParcelable(INTENT_BUFFER_CONFIGURATION, bufferConfiguration);
        bundle.putParcelable(INTENT_LIVE_CONFIGURATION, liveConfiguration);
        bundle.putParcelable(INTENT_NETWORK_CONFIGURATION, networkConfiguration);
        bundle.putParcelable(INTENT_VIDEO_FILTER_CONFIGURATION, videoFilterConfiguration);
        bundle.putParcelable(INTENT_VIDEO_SIZE_FILTER, videoSizeFilter);
        bundle.putInt(INTENT_VIDEO_CODEC_FILTER, videoCodecFilter);
        // Copied into an ArrayList for the same putParcelableArrayList requirement as the
        // sideloaded tracks.
        bundle.putParcelableArrayList(INTENT_PREFERRED_CODEC_INFOS, new ArrayList<Parcelable>(preferredCodecInfos));
        bundle.putBoolean(INTENT_ENABLE_DASH_EVENT_CALLBACK, enableDashEventCallback);
        bundle.putBoolean(INTENT_ENABLE_TUNNELING, enableTunneling);
        bundle.putBoolean(INTENT_ENABLE_TUNNELING_WITHOUT_AUDIO, enableTunnelingWithoutAudio);
        bundle.putBoolean(INTENT_CLIP_PERIODS, clipPeriods);
        bundle.putBoolean(INTENT_FORCE_IN_STREAM_DRM_INIT_DATA, forceInStreamDrmInitData);
        bundle.putBoolean(INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME, enableWorkaroundEveryVideoFrameIsSyncFrame);
        bundle.putBoolean(INTENT_MERGE_VIDEO_TRACKS, mergeVideoTracks);
        bundle.putBoolean(INTENT_AUDIO_DECODER_FALLBACK, audioDecoderFallback);
        bundle.putBoolean(INTENT_VIDEO_DECODER_FALLBACK, videoDecoderFallback);
        bundle.putBoolean(INTENT_UNSECURE_DECODER_FALLBACK, unsecureDecoderFallback);
        bundle.putBoolean(INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE, pushBlackScreenOnDispose);
        bundle.putBoolean(INTENT_USE_STANDALONE_MEDIA_CLOCK, useStandaloneMediaClock);
        bundle.putBoolean(INTENT_USE_ETH0, useEth0);
    }

    @Override
    public String toString() {
        // Shows only the url, type, DRM configuration, position and auto-play; all other fields
        // are left out.
        return "PlayerConfig{url=" + contentUrl + ", contentType=" + contentType + ", drm=" + drmConfiguration
                + ", positionUs=" + positionUs + ", autoPlay=" + autoPlay + "}";
    }

    /**
     * A config travels in a parcel as its bundle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries one Bundle produced by save, and CREATOR rebuilds the config through
        // Builder(Bundle), so the parcel form always follows the key set of save; flags is not
        // used.
        Bundle bundle = new Bundle();
        save(bundle);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerConfig> CREATOR = new Creator<PlayerConfig>() {
        @Override
        public PlayerConfig createFromParcel(Parcel in) {
            // Reads the Bundle with this class's loader so that the nested SDK parcelables can be
            // unparceled, then builds through the bundle constructor, which applies the same
            // defaults as for any other bundle.
            return new Builder(in.readBundle(PlayerConfig.class.getClassLoader())).get();
        }

        @Override
        public PlayerConfig[] newArray(int size) {
            return new PlayerConfig[size];
        }
    };

    /**
     * Builder for a {@link PlayerConfig}.
     */
    public static class Builder {
        /**
         * Fields mirror PlayerConfig one to one; their initial values are the defaults a built
         * config gets when nothing else sets them.
         */
        private String contentUrl;
        /**
         * Each constructor replaces this value, so -1 survives only for a null url with no
         * explicit type.
         */
        private int contentType = -1;
        private DrmConfiguration drmConfiguration;
        private CasConfiguration casConfiguration;
        private String downloadFolder;
        private List<SideloadedTrack> sideloadedTracks = new ArrayList<>();
        private Bundle contentParameters;
        private Bundle contentQueryParameters;
        private Bundle segmentParameters;
        private Bundle segmentQueryParameters;
        /**
         * C.TIME_UNSET marks an absent value; these are handed to the config as they are.
         */
        private long clippingStartUs = C.TIME_UNSET;
        private long clippingEndUs = C.TIME_UNSET;
        private long positionUs = 0;
        /**
         * Playback starts by default; INTENT_START_PLAYING set to false or autoPlay(false) turns
         * it off.
         */
        private boolean autoPlay = true;
        private float volume = 1.0f;
        private boolean enableLooping = false;
        private boolean enableTrickplayMode = false;
        private TrickplayConfiguration trickplayConfiguration;
        /**
         * The -2 defaults for all three groups select automatically as described at
         * INTENT_VIDEO_TRACK_GROUP_IDX, so a Builder made from a bare url needs no track choice.
         */
        private int videoTrackGroupIndex = -2;
        private int audioTrackGroupIndex = -2;
        private int audioTrackIndex = C.INDEX_UNSET;
        private int subtitlesTrackGroupIndex = -2;
        private int subtitlesTrackIndex = C.INDEX_UNSET;
        private String preferredAudioLanguage;
        private String preferredTextLanguage;
        /**
         * Built anew for each Builder; the bundle constructor replaces it only when the key is
         * present, and the copy constructor takes the config's value, null included.
         */
        private AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
        private boolean pauseOnHdmiDisconnected = false;
        private boolean preservePlayerViewSurface = true;
        private boolean enableAdSpeedUp = false;
        private boolean restoreSpeed = false;
        private String userID;
        private AnalyticsMetaData analyticsMetaData;
        private int analyticsSessionType = 0;
        private AdRequest adRequest;
        private AdSchedule adSchedule;
        private AbrConfiguration abrConfiguration;
        private BufferConfiguration bufferConfiguration;
        private LiveConfiguration liveConfiguration;
        /**
         * Field initializers read these SDK-level values each time a Builder is constructed, and
         * the network, video filter and size filter defaults are replaced only by non-null bundle
         * values.
         */
        private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
        private Point videoSizeFilter = SdkConsts.VIDEO_SIZE_FILTER_AUTO;
        private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;
        private List<MediaCodecInfo> preferredCodecInfos = new ArrayList<>();
        private boolean enableDashEventCallback = false;
        private boolean enableTunneling = false;
        private boolean enableTunnelingWithoutAudio = false;
        private boolean clipPeriods = PlayerSDK.CLIP_PERIODS;
        private boolean forceInStreamDrmInitData = PlayerSDK.FORCE_IN_STREAM_DRM_INIT_DATA;
        private boolean enableWorkaroundEveryVideoFrameIsSyncFrame = PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME;
        private boolean mergeVideoTracks = PlayerSDK.MERGE_VIDEO_TRACKS;
        private boolean audioDecoderFallback = PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK;
        private boolean videoDecoderFallback = PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK;
        private boolean unsecureDecoderFallback = PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK;
        private boolean pushBlackScreenOnDispose = false;
        private boolean useStandaloneMediaClock = false;
        private boolean useEth0 = false;

        /**
         * Starts a configuration for the content at the url.
         */
        public Builder(@Nullable String contentUrl) {
            // Nothing else in the Builder changes the url, so the type guessed here stays tied to
            // it.
            this.contentUrl = contentUrl;
            this.contentType = guessFormat(contentUrl);
        }

        /**
         * Reads a configuration from a bundle of the {@code INTENT_*} keys; missing keys keep
         * their defaults.
         */
        public Builder(@NonNull Bundle bundle) {
            // Sets the loader before any get call so that SDK parcelables in the bundle can be
            // resolved; note that this changes the caller's bundle as well.
            bundle.setClassLoader(PlayerConfig.class.getClassLoader());
            contentUrl = bundle.getString(INTENT_URL);
            // An explicit type wins; otherwise the type is guessed from the url read on the line
            // above, which is why contentUrl must be read first.
            contentType = bundle.getInt(INTENT_CONTENT_TYPE, guessFormat(contentUrl));
            drmConfiguration = bundle.getParcelable(INTENT_DRM_CONFIGURATION);
            casConfiguration = bundle.getParcelable(INTENT_CAS_CONFIGURATION);
            downloadFolder = bundle.getString(INTENT_DOWNLOAD_FOLDER);
            // Entries that are not SideloadedTrack instances are skipped rather than cast, so an
            // unexpected item never throws ClassCastException.
            ArrayList<Parcelable> tracks = bundle.getParcelableArrayList(INTENT_SIDELOADED_TRACKS_ARRAYLIST);
            if (tracks != null) {
                for (Parcelable track : tracks) {
                    if (track instanceof SideloadedTrack) {
                        sideloadedTracks.add((SideloadedTrack) track);
                    }
                }
            }
            // Subtitle bundles are appended after the sideloaded tracks and turned into tracks
            // with SubtitleBuilder; a missing mime type, language or name is passed to it as null.
            ArrayList<Parcelable> subtitles = bundle.getParcelableArrayList(INTENT_SUBTITLE_BUNDLE_ARRAYLIST);
            if (subtitles != null) {
                for (Parcelable item : subtitles) {
                    // The url check comes before the cast, so a subtitle Bundle without a url adds
                    // nothing.
                    if (item instanceof Bundle && ((Bundle) item).getString(INTENT_SUBTITLE_URL) != null) {
                        Bundle subtitle = (Bundle) item;
                        sideloadedTracks.add(new SideloadedTrack.SubtitleBuilder()
                                .url(subtitle.getString(INTENT_SUBTITLE_URL))
                                .mimeType(subtitle.getString(INTENT_SUBTITLE_MIME_TYPE))
                                .language(subtitle.getString(INTENT_SUBTITLE_LANGUAGE))
                                .label(subtitle.getString(INTENT_SUBTITLE_NAME))
                                .get());
                    }
                }
            }
            // Absent parameter bundles stay null; there is no default bundle for any of the four.
            contentParameters = bundle.getBundle(INTENT_CONTENT_PARAMETERS);
            contentQueryParameters = bundle.getBundle(INTENT_CONTENT_QUERY_PARAMETERS);
            segmentParameters = bundle.getBundle(INTENT_SEGMENT_PARAMETERS);
            segmentQueryParameters = bundle.getBundle(INTENT_SEGMENT_QUERY_PARAMETERS);
            // Each getLong, getBoolean, getFloat and getInt below passes the current field as its
            // default, so an absent key keeps the initializer value.
            clippingStartUs = bundle.getLong(INTENT_CLIPPING_START, clippingStartUs);
            clippingEndUs = bundle.getLong(INTENT_CLIPPING_END, clippingEndUs);
            positionUs = bundle.getLong(INTENT_POSITION_TO_PLAY, positionUs);
            autoPlay = bundle.getBoolean(INTENT_START_PLAYING, autoPlay);
            volume = bundle.getFloat(INTENT_VOLUME, volume);
            enableLooping = bundle.getBoolean(INTENT_ENABLE_LOOPING, enableLooping);
            enableTrickplayMode = bundle.getBoolean(INTENT_TRICKPLAY_ENABLED, enableTrickplayMode);
            // Read with no default, so an absent key gives null, which matches the null
            // initializer of this field and of the other parcelables read the same way.
            trickplayConfiguration = bundle.getParcelable(INTENT_TRICKPLAY_CONFIGURATION);
            videoTrackGroupIndex = bundle.getInt(INTENT_VIDEO_TRACK_GROUP_IDX, videoTrackGroupIndex);
            audioTrackGroupIndex = bundle.getInt(INTENT_AUDIO_TRACK_GROUP_IDX, audioTrackGroupIndex);
            audioTrackIndex = bundle.getInt(INTENT_AUDIO_TRACK_IDX, audioTrackIndex);
            subtitlesTrackGroupIndex = bundle.getInt(INTENT_SUBTITLE_TRACK_GROUP_IDX, subtitlesTrackGroupIndex);
            subtitlesTrackIndex = bundle.getInt(INTENT_SUBTITLE_TRACK_IDX, subtitlesTrackIndex);
            // Both languages read as null when absent, which is also their default.
            preferredAudioLanguage = bundle.getString(INTENT_PREFERRED_AUDIO_LANGUAGE);
            preferredTextLanguage = bundle.getString(INTENT_PREFERRED_TEXT_LANGUAGE);
            // containsKey tells an absent key, which keeps the media/movie default, apart from a
            // saved null, which save writes when the config had no attributes.
            if (bundle.containsKey(INTENT_AUDIO_ATTRIBUTES)) {
                audioAttributes = bundle.getParcelable(INTENT_AUDIO_ATTRIBUTES);
            }
            pauseOnHdmiDisconnected = bundle.getBoolean(INTENT_PAUSE_ON_HDMI_DISCONNECTED, pauseOnHdmiDisconnected);
            preservePlayerViewSurface = bundle.getBoolean(INTENT_PRESERVE_PLAYER_VIEW_SURFACE, preservePlayerViewSurface);
            enableAdSpeedUp = bundle.getBoolean(INTENT_ENABLE_AD_SPEED_UP, enableAdSpeedUp);
            restoreSpeed = bundle.getBoolean(INTENT_RESTORE_SPEED, restoreSpeed);
            userID = bundle.getString(INTENT_USER_ID);
            analyticsMetaData = bundle.getParcelable(INTENT_ANALYTICS_DATA);
            analyticsSessionType = bundle.getInt(INTENT_ANALYTICS_SESSION_TYPE, analyticsSessionType);
            adRequest = bundle.getParcelable(INTENT_ADVERTS_DATA);
            adSchedule = bundle.getParcelable(INTENT_ADVERTS_SCHEDULE);
            abrConfiguration = bundle.getParcelable(INTENT_ABR_CONFIGURATION);
            bufferConfiguration = bundle.getParcelable(INTENT_BUFFER_CONFIGURATION);
            liveConfiguration = bundle.getParcelable(INTENT_LIVE_CONFIGURATION);
            // Read into a local and assigned only when non-null, so the field keeps its non-null
            // default; the video filter and size filter below follow the same pattern.
            NetworkConfiguration network = bundle.getParcelable(INTENT_NETWORK_CONFIGURATION);
            if (network != null) {
                networkConfiguration = network;
            }
            VideoFilterConfiguration videoFilter = bundle.getParcelable(INTENT_VIDEO_FILTER_CONFIGURATION);
            if (videoFilter != null) {
                videoFilterConfiguration = videoFilter;
            }
            Point sizeFilter = bundle.getParcelable(INTENT_VIDEO_SIZE_FILTER);
            if (sizeFilter != null) {
                videoSizeFilter = sizeFilter;
            }
            videoCodecFilter = bundle.getInt(INTENT_VIDEO_CODEC_FILTER, videoCodecFilter);
            // Only MediaCodecInfo entries are appended to the initially empty list; the order of
            // the bundle list is kept.
            ArrayList<Parcelable> codecInfos = bundle.getParcelableArrayList(INTENT_PREFERRED_CODEC_INFOS);
            if (codecInfos != null) {
                for (Parcelable info : codecInfos) {
                    if (info instanceof MediaCodecInfo) {
                        preferredCodecInfos.add((MediaCodecInfo) info);
                    }
                }
            }
            enableDashEventCallback = bundle.getBoolean(INTENT_ENABLE_DASH_EVENT_CALLBACK, enableDashEventCallback);
            enableTunneling = bundle.getBoolean(INTENT_ENABLE_TUNNELING, enableTunneling);
            enableTunnelingWithoutAudio = bundle.getBoolean(INTENT_ENABLE_TUNNELING_WITHOUT_AUDIO, enableTunnelingWithoutAudio);
            clipPeriods = bundle.getBoolean(INTENT_CLIP_PERIODS, clipPeriods);
            forceInStreamDrmInitData = bundle.getBoolean(INTENT_FORCE_IN_STREAM_DRM_INIT_DATA, forceInStreamDrmInitData);
            enableWorkaroundEveryVideoFrameIsSyncFrame = bundle.getBoolean(INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME, enableWorkaroundEveryVideoFrameIsSyncFrame);
            mergeVideoTracks = bundle.getBoolean(INTENT_MERGE_VIDEO_TRACKS, mergeVideoTracks);
            audioDecoderFallback = bundle.getBoolean(INTENT_AUDIO_DECODER_FALLBACK, audioDecoderFallback);
            videoDecoderFallback = bundle.getBoolean(INTENT_VIDEO_DECODER_FALLBACK, videoDecoderFallback);
            unsecureDecoderFallback = bundle.getBoolean(INTENT_UNSECURE_DECODER_FALLBACK, unsecureDecoderFallback);
            pushBlackScreenOnDispose = bundle.getBoolean(INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE, pushBlackScreenOnDispose);
            useStandaloneMediaClock = bundle.getBoolean(INTENT_USE_STANDALONE_MEDIA_CLOCK, useStandaloneMediaClock);
            useEth0 = bundle.getBoolean(INTENT_USE_ETH0, useEth0);
        }

        /**
         * Starts from a copy of the given configuration.
         */
        public Builder(@NonNull PlayerConfig c) {
            // Copies every field of the config; both lists get fresh ArrayLists so Builder edits
            // stay out of the source config, while all other objects are shared.
            contentUrl = c.contentUrl;
            contentType = c.contentType;
            drmConfiguration = c.drmConfiguration;
            casConfiguration = c.casConfiguration;
            downloadFolder = c.downloadFolder;
            sideloadedTracks = new ArrayList<>(c.sideloadedTracks);
            contentParameters = c.contentParameters;
            contentQueryParameters = c.contentQueryParameters;
            segmentParameters = c.segmentParameters;
            segmentQueryParameters = c.segmentQueryParameters;
            clippingStartUs = c.clippingStartUs;
            clippingEndUs = c.clippingEndUs;
            positionUs = c.positionUs;
            autoPlay = c.autoPlay;
            volume = c.volume;
            enableLooping = c.enableLooping;
            enableTrickplayMode = c.enableTrickplayMode;
            trickplayConfiguration = c.trickplayConfiguration;
            videoTrackGroupIndex = c.videoTrackGroupIndex;
            audioTrackGroupIndex = c.audioTrackGroupIndex;
            audioTrackIndex = c.audioTrackIndex;
            subtitlesTrackGroupIndex = c.subtitlesTrackGroupIndex;
            subtitlesTrackIndex = c.subtitlesTrackIndex;
            preferredAudioLanguage = c.preferredAudioLanguage;
            preferredTextLanguage = c.preferredTextLanguage;
            audioAttributes = c.audioAttributes;
            pauseOnHdmiDisconnected = c.pauseOnHdmiDisconnected;
            preservePlayerViewSurface = c.preservePlayerViewSurface;
            enableAdSpeedUp = c.enableAdSpeedUp;
            restoreSpeed = c.restoreSpeed;
            userID = c.userID;
            analyticsMetaData = c.analyticsMetaData;
            analyticsSessionType = c.analyticsSessionType;
            adRequest = c.adRequest;
            adSchedule = c.adSchedule;
            abrConfiguration = c.abrConfiguration;
            bufferConfiguration = c.bufferConfiguration;
            liveConfiguration = c.liveConfiguration;
            networkConfiguration = c.networkConfiguration;
            videoFilterConfiguration = c.videoFilterConfiguration;
            videoSizeFilter = c.videoSizeFilter;
            videoCodecFilter = c.videoCodecFilter;
            preferredCodecInfos = new ArrayList<>(c.preferredCodecInfos);
            enableDashEventCallback = c.enableDashEventCallback;
            enableTunneling = c.enableTunneling;
            enableTunnelingWithoutAudio = c.enableTunnelingWithoutAudio;
            clipPeriods = c.clipPeriods;
            forceInStreamDrmInitData = c.forceInStreamDrmInitData;
            enableWorkaroundEveryVideoFrameIsSyncFrame = c.enableWorkaroundEveryVideoFrameIsSyncFrame;
            mergeVideoTracks = c.mergeVideoTracks;
            audioDecoderFallback = c.audioDecoderFallback;
            videoDecoderFallback = c.videoDecoderFallback;
            unsecureDecoderFallback = c.unsecureDecoderFallback;
            pushBlackScreenOnDispose = c.pushBlackScreenOnDispose;
            useStandaloneMediaClock = c.useStandaloneMediaClock;
            useEth0 = c.useEth0;
        }

        /**
         * Replaces any earlier DRM configuration; null clears it.
         */
        public Builder drmConfiguration(@Nullable DrmConfiguration drmConfiguration) {
            this.drmConfiguration = drmConfiguration;
            return this;
        }

        /**
         * Stored without a range check; a negative value passes through to the config unchanged.
         */
        public Builder positionUs(long positionUs) {
            this.positionUs = positionUs;
            return this;
        }

        public Builder autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        /**
         * Stored as given; no clamping to the 0 to 1 range happens here.
         */
        public Builder volume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder enableTrickplayMode(boolean enableTrickplayMode) {
            this.enableTrickplayMode = enableTrickplayMode;
            return this;
        }

        public Builder trickplayConfiguration(@Nullable TrickplayConfiguration trickplayConfiguration) {
            this.trickplayConfiguration = trickplayConfiguration;
            return this;
        }

        /**
         * Accepts -2, -1 or a group index, without any check against the content's actual groups.
         */
        public Builder videoTrackGroupIndex(int videoTrackGroupIndex) {
            this.videoTrackGroupIndex = videoTrackGroupIndex;
            return this;
        }

        public Builder audioTrackGroupIndex(int audioTrackGroupIndex) {
            this.audioTrackGroupIndex = audioTrackGroupIndex;
            return this;
        }

        /**
         * Set alongside audioTrackGroupIndex; this class never checks that the pair fits together.
         */
        public Builder audioTrackIndex(int audioTrackIndex) {
            this.audioTrackIndex = audioTrackIndex;
            return this;
        }

        public Builder subtitlesTrackGroupIndex(int subtitlesTrackGroupIndex) {
            this.subtitlesTrackGroupIndex = subtitlesTrackGroupIndex;
            return this;
        }

        public Builder subtitlesTrackIndex(int subtitlesTrackIndex) {
            this.subtitlesTrackIndex = subtitlesTrackIndex;
            return this;
        }

        /**
         * null means no preferred language; the string is stored as given, without normalizing its
         * case or format.
         */
        public Builder preferredAudioLanguage(@Nullable String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public Builder preferredTextLanguage(@Nullable String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public Builder analyticsSessionType(int analyticsSessionType) {
            this.analyticsSessionType = analyticsSessionType;
            return this;
        }

        /**
         * The ABR, buffer and live configurations stay null unless set here, read from a bundle or
         * copied from a config.
         */
        public Builder abrConfiguration(@Nullable AbrConfiguration abrConfiguration) {
            this.abrConfiguration = abrConfiguration;
            return this;
        }

        public Builder bufferConfiguration(@Nullable BufferConfiguration bufferConfiguration) {
            this.bufferConfiguration = bufferConfiguration;
            return this;
        }

        public Builder liveConfiguration(@Nullable LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        public Builder networkConfiguration(@NonNull NetworkConfiguration networkConfiguration) {
            this.networkConfiguration = networkConfiguration;
            return this;
        }

        /**
         * Follows the same non-null rule as the network configuration.
         */
        public Builder videoFilterConfiguration(@NonNull VideoFilterConfiguration videoFilterConfiguration) {
            this.videoFilterConfiguration = videoFilterConfiguration;
            return this;
        }

        /**
         * Replaces the size filter Point; the same instance ends up in the built config and is
         * shared with it.
         */
        public Builder videoSizeFilter(@NonNull Point videoSizeFilter) {
            this.videoSizeFilter = videoSizeFilter;
            return this;
        }

        /**
         * Each call builds a new PlayerConfig with its own list copies, so the Builder can keep
         * being changed and reused after get().
         */
        public PlayerConfig get() {
            return new PlayerConfig(this);
        }
    }
}
