/*
 * Plays one piece of content at a time on top of an ExoPlayer instance. An open call stores a
 * PlayerConfig, applies configuration, analytics, request modifiers and sideloaded subtitles, and
 * then starts an AsyncTask. That task waits for SDK initialisation; back on the main thread, a
 * PlayerPlugin creates the renderers and the controller builds the track selector, the player and
 * the media source. play, pause and setPosition go through a swappable ControllerAPIDelegate, so
 * trickplay and catch-up can replace normal playback with a seek-driven or decoder-speed mode.
 * ExoPlayer callbacks are turned into a small State machine, period and format events, and error
 * handling that may retry with another DRM or manifest, wait for HDMI, or release the player. A
 * one-permit semaphore keeps open, the asynchronous setup and release from interleaving, and many
 * shared references live in AtomicReference fields that release resets.
 */
package com.branovex.android.player;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.LicenseLoader;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.HttpListener;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.ExoSubtitlesStyleObserver;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.SelectorUtils;
import com.branovex.utils.Codecs;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoConfiguration;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;

import javax.net.ssl.SSLSocketFactory;


/**
 * A helper class which handles internal ExoPlayer and runs the actual media playback.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PlayerController {

    // Renderer slot numbers built by chaining plus one from VIDEO_RENDERER = 0: AUDIO is 1, TEXT
    // 2, METADATA 3 and DTS 4. Inserting a new slot in the middle of the chain shifts the value of
    // every later constant.
    public static final int VIDEO_RENDERER = 0;
    public static final int AUDIO_RENDERER = VIDEO_RENDERER + 1;
    public static final int TEXT_RENDERER = AUDIO_RENDERER + 1;
    public static final int METADATA_RENDERER = TEXT_RENDERER + 1;
    public static final int DTS_RENDERER = METADATA_RENDERER + 1;
    // Evaluated once when the class loads. It is true only when the SDK does not force the HDCP
    // exception and the device runs Lollipop or later. It gates both the HDMI plug receiver and
    // the crypto-error recovery. With it false, a MediaCodec.CryptoException goes straight to the
    // fatal decryption error.
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    // Registry of every listener kind this controller fires, built on the main handler. destroy
    // posts its clear to that handler, so work already queued there runs before the listeners are
    // dropped.
    @NonNull
    protected final PlayerListeners playerListeners;
    @NonNull
    private final Context context;
    @NonNull
    private final Handler mainHandler;
    // The single permit passes from open through preparePlayer to the AsyncPlayerLoader, which
    // takes it again in onPostExecute; onRenderers releases it once the player and surface are in
    // place. releaseInternal blocks on it, so every early return on the open path must release the
    // permit, or the next release waits forever.
    @NonNull
    private final Semaphore openReleaseLock;
    // One listener instance is reused for every player this controller creates. onRenderers adds
    // it to each new ExoPlayer, and releaseInternal removes it before releasing the player, so
    // callbacks from an old player do not reach a later one.
    @NonNull
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private AudioFocusManagerProxy audioFocusManagerProxy;
    @Nullable
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    @Nullable
    private HlsClearKeyCache hlsKeyCache;
    // The loader of the open in progress. releaseInternal marks it released and drops it, so an
    // onPostExecute that is still queued stops instead of building a player for a config that is
    // gone.
    @Nullable
    AsyncPlayerLoader loader;

    // Controller-level state. It changes only through maybeChangePlayerState, which first checks
    // isValidPlayerStateTransition. It starts as Idle and goes back to Idle on release.
    @NonNull
    private State playerState = State.Idle;
    // Boxed so that it can hold three values: null until play or pause is called, then the last
    // request. While it is null, isPlayWhenReady falls back to the config's autoPlay.
    // releaseInternal sets it back to null for the next open.
    private Boolean playWhenReady;
    // Set when an ad ends with STATE_ENDED. While it is true, onPlayerStateChanged seeks the
    // content to its end once and stops translating ExoPlayer states, until the player reports
    // ENDED or IDLE. play, pause, setPosition, the API 23 speed seek and release all clear it.
    private boolean waitingForContentFinished;
    // True from setPosition until maybeChangePlayerState moves to any state other than Buffering,
    // so a seek counts as in progress through the buffering it causes.
    private boolean seeking;
    // Makes sure the seek to content duration minus one millisecond is issued only once while
    // waitingForContentFinished holds; each new ad end resets it.
    private boolean seekToEndRequested;
    // Pairs session.seekStart with a single seekEnd. It is set when setPosition reports a seek to
    // analytics, and cleared when the state next becomes Playing or Pausing.
    private boolean analyticsSeekRequested;
    // Created for each open in onRenderers and set to null on release. Track, filter and
    // backgrounding calls check it, and while it is null they either do nothing or keep their
    // input pending, as addPlayerModelFilter does.
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    @Nullable
    private IPlayerView playerView;
    // Set by the crypto-error recovery after the state has been saved. While it is true, HDMI plug
    // events are applied after PlayerSDK.HDMI_CONNECTION_DELAY_MS, and the next Connected event
    // reopens playback from openBundleOnHdmiConnected.
    private boolean waitingForHdmiToConnect;
    // Holds a surface handed in before any player exists, or one kept from a released player when
    // the config preserves the view surface. onRenderers applies it right after creating the new
    // player and then clears it.
    @Nullable
    private Surface pendingSurface;
    // Renderers of the current player, in the order the plugin returned them. setVolume,
    // setSurface and waitForMessages send to them by track type, and setRenderersEnabled treats
    // their list positions as renderer indices, so the order must match what the player was built
    // with.
    @NonNull
    private List<Renderer> renderers;
    // Content source prepared directly on the player when the config has no ads. getLiveEdgeUs
    // reads the live edge from it, and release sets it to null. The ad path does not store its
    // source here.
    protected MediaSource mediaSource;
    // Tracks known for the current content. Sideloaded subtitles are added before the player
    // exists. onTrackSelectionActivated swaps in the selector's model and carries over the
    // sideloaded thumbnail tracks. release replaces it with an empty model.
    @NonNull
    private PlayerModel playerModel;
    // The last surface passed to setSurface, kept so that release can hand it on as pendingSurface
    // when the config asks to preserve the view surface.
    private Surface surface;
    @NonNull
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    @NonNull
    private AtomicReference<SSLSocketFactory> sslSocketFactory;
    @NonNull
    private AtomicReference<AdLoader> adLoader;
    @NonNull
    private AtomicReference<DashCallbackListener> dashCallbackListener;
    // Holds either a session set from outside or an AnalyticsSessionProxy that open builds from
    // plugin components. open builds the proxy only while this is null, and release sets it back
    // to null.
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private final AtomicReference<BranovexLoadControl> loadControl;
    @NonNull
    private final AtomicReference<AbrConfiguration> abrConfiguration;
    @NonNull
    private AtomicReference<ExoPlayer> player;

    // Non-null from a successful open until releaseInternal. open refuses to start while it is
    // set, which prevents two playbacks on one controller. Getters fall back to it when there is
    // no player; for example, getPosition then returns its positionUs.
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @Nullable
    private AudioFocusCallback audioFocusCallback;
    @Nullable
    private ConfigurationProvider configurationProvider;
    // Changes only while a track selector exists; setBackgrounded ignores calls made before a
    // player is built.
    private boolean backgrounded;
    // State saved by the crypto-error recovery. setHdmiState reopens from it on the next Connected
    // event and then drops it; release also drops it, so a manual release cancels the pending
    // reopen.
    @Nullable
    private Bundle openBundleOnHdmiConnected;
    private boolean disableAnalytics;
    // The value given here is replaced in the constructor by PlayerSDK.SECONDARY_DISPLAY.
    // open(Bundle) may override it from INTENT_SECONDARY_DISPLAY, and saveState writes it back
    // under the same key.
    private int secondaryDisplay = 1;
    // The modifier built from the config of the current open. It is kept so the next open can
    // remove it before registering a new one, which stops headers and query parameters of earlier
    // configs from piling up in the modifier list.
    private BaseRequestModifier baseRequestModifier;
    @Nullable
    private BroadcastReceiver broadcastReceiver;
    // With 0, preparePlayer starts the analytics sessions at once, and so does setPosition after
    // Finished when playWhenReady is set. With 1, the start waits until DefaultAPI.play runs. open
    // copies it from the config, setPosition may change it after Finished, and release resets it
    // to 0.
    private int analyticsSessionType = 0;
    // Once the first non-ad selection has been activated, a track that is not selected is saved as
    // INDEX_UNSET instead of the config index; see getSelectedGroupIndex. Each open resets it.
    private boolean firstTrackSelectionCompleted;
    // HDCP level from the first session manager at the last comparison. A crypto error with a
    // different current level starts the HDMI recovery path instead of failing at once.
    @Nullable
    private String lastHdcpLevel;
    @Nullable
    private DefaultMediaCodecSelector mediaCodecSelector;
    @Nullable
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    // Set when a crypto error starts HDMI recovery, and cleared once the player reaches Pausing or
    // Playing. While it is set, another crypto error retries the recovery even if the HDCP level
    // did not change.
    private boolean recoveringHdmi;
    // License managers registered for the current content, without duplicates. releaseInternal
    // closes each one and empties the list. Several lookups return the first
    // BranovexDrmSessionManager that matches, so the order of registration decides which manager
    // answers.
    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    // Kept across release. open ORs it with the config flag, so once it is true it stays true
    // until setLoopingEnabled(false) is called.
    private boolean loopingEnabled;
    // Mask passed to SelectorUtils.isHdPlaybackEnabled together with the DRM configuration.
    // open(Bundle) can replace it, and saveState stores it.
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private boolean trickplayMode;
    // Non-null while catch-up runs. It takes precedence over trickplayConfiguration and is set and
    // cleared only through enableCatchup and disableCatchup.
    @Nullable
    private TrickplayConfiguration catchupTrickplayConfiguration;
    // DRM systems that have already failed on this controller. The fallback adds to it and picks
    // the best DRM not in it. Once it is non-empty, fallback also continues for configs that name
    // an explicit DRM. Only destroy clears it, so it survives the release before each fallback
    // reopen.
    @NonNull
    private Set<Drm> failedDrms;
    @Nullable
    private ExternalSourceSelector externalSourceSelector;
    // Filters added before a track selector exists. onRenderers hands them to the new selector and
    // sets the list to null, so each pending filter goes to one selector only.
    @Nullable
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    // Components created by registered plugins, plus analytics sessions attached later through
    // setAnalyticsSession. open, open(Bundle) and destroy forward to each of them and skip
    // AnalyticsSession components while analytics is disabled; a component that throws is logged
    // and the others still run.
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    // The requested volume before the audio-focus multiplier. setVolume multiplies a local copy,
    // so this field keeps the requested value for saveState and for later focus changes.
    private float volume = 1.0f;
    @Nullable
    private VideoFilterConfiguration adsFilterConfiguration;
    @Nullable
    private AnalyticsMetaData analyticsMetaData;
    @Nullable
    private Bundle secondaryDisplayPlayerConfig;
    @Nullable
    private AudioTrack selectedAudioTrack;
    // The audio track remembered while audio renderers are disabled for a speed change.
    // getPlayerConfig saves this track instead of the current one, and
    // restoreTracksBeforeSpeedChange re-enables audio and forgets it.
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;
    @Nullable
    private VideoTrack selectedVideoTrack;
    @Nullable
    private SubtitlesStyle subtitlesStyle;
    // Either the text renderer itself or a wrapper around an ExoPlayer SubtitleView component
    // view, chosen in onRenderers. setSubtitlesStyle pushes styles to it, and release drops it.
    @Nullable
    private SubtitlesStyleObserver subtitlesStyleObserver;
    @NonNull
    private HdmiState hdmiState = HdmiState.Unknown;
    // The speed last reported through setPlaybackSpeed; listeners are told only about real
    // changes.
    private float playbackSpeed = 1.0f;
    // The last period index reported to timeline listeners, or -1 when there is none.
    // maybeChangePeriod compares against it to drop duplicate reports, and release resets it.
    private int currentPeriodIndex = -1;
    // A final instance that setBufferConfiguration updates in place with apply, so references
    // returned earlier by getBufferConfiguration see later changes.
    @NonNull
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    @NonNull
    private final LiveConfiguration liveConfiguration = new LiveConfiguration();
    @NonNull
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    @NonNull
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
    // maybeReportContentPosition posts this one second after each report while Playing and posts
    // it again on each run, which gives a one-second content position tick. releaseInternal
    // removes it.
    @NonNull
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    @NonNull
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
    // Maps view ids to views, supplied by the app or scanned by visual components. Every change
    // notifies all VisualComponents, and destroy clears it.
    private SparseArray<View> componentViews;
    // Target of play, pause and setPosition: DefaultAPI normally, SeekMode or DecoderMode while
    // trickplay or catch-up is active. updateTrickplayMode swaps it and detaches the old delegate
    // before attaching the new one; open resets it to a fresh DefaultAPI.
    @NonNull
    private ControllerAPIDelegate apiDelegate;
    @NonNull
    private final AdInterfaceImpl adInterfaceImpl;
    @NonNull
    private final AdHelper adHelper;
    @NonNull
    private final AdClientInterfaceImpl adClientInterfaceImpl;
    @NonNull
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    @NonNull
    private final CatchupManager catchupManager;

    // Keeps only the application context, so an activity passed in is not retained. Listener
    // callbacks, HDMI events and catch-up work use a handler on the main looper. Plugin components
    // are created after every field exists; a plugin that returns null or throws is logged and
    // skipped without failing construction. The HDMI receiver is registered last.
    public PlayerController(@NonNull Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // This semaphore makes sure open and releases are not concurrently executed
        openReleaseLock = new Semaphore(1);
        playerListeners = new PlayerListeners(mainHandler);
        trackSelector = new AtomicReference<>();
        renderers = new ArrayList<>();
        playerModel = new PlayerModel();
        dataSourceFactory = new AtomicReference<>();
        sslSocketFactory = new AtomicReference<>();
        adLoader = new AtomicReference<>();
        dashCallbackListener = new AtomicReference<>();
        analyticsSession = new AtomicReference<>();
        loadControl = new AtomicReference<>();
        abrConfiguration = new AtomicReference<>();
        player = new AtomicReference<>();
        originalPlayerConfig = new AtomicReference<>();
        secondaryDisplay = PlayerSDK.SECONDARY_DISPLAY;
        drmLicenseManagers = new ArrayList<>();
        failedDrms = new HashSet<>();
        playerControllerComponents = new ArrayList<>();
        requestModifiers = new CopyOnWriteArrayList<>();
        responseModifiers = new CopyOnWriteArrayList<>();
        adInterfaceImpl = new AdInterfaceImpl();
        adHelper = new AdHelper();
        adClientInterfaceImpl = new AdClientInterfaceImpl();
        componentViews = new SparseArray<>();
        apiDelegate = new DefaultAPI();
        bandwidthMeterWrapper = new BandwidthMeterWrapper(mainHandler);
        catchupManager = new CatchupManager(this, mainHandler);
        // Create all registered components for this player controller
        for (PlayerControllerPlugin plugin : PlayerSDK.getPlayerControllerPlugins()) {
            try {
                PlayerControllerPlugin.Component controllerComponent = plugin.create(this);
                if (controllerComponent == null) {
                    Log.i("PlayerController", "Component is null: " + plugin.getClass().getName());
                    continue;
                }
                playerControllerComponents.add(controllerComponent);
            } catch (Exception ex) {
                Log.e("PlayerController", "Error while creating player controller component for " + plugin.getClass() + ": " + ex.getMessage(), ex);
            }
        }
        maybeSetHdmiListener();
    }

    // Registers at most one HDMI audio plug receiver per controller; the null check prevents a
    // second registration when this is called again. The state is reset to Unknown first, so the
    // first broadcast is judged without an earlier state.
    private void maybeSetHdmiListener() {
        hdmiState = HdmiState.Unknown;
        if (ENABLED_HDCP_HANDLING && broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                        // A missing extra reads as -1, and such broadcasts are ignored. A value of
                        // 1 maps to Connected and any other value to Disconnected.
                        int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                        if (state != -1) {
                            // The state is applied on the main handler, after
                            // HDMI_CONNECTION_DELAY_MS while a recovery waits for a connection and
                            // immediately otherwise. The delay is chosen when the broadcast
                            // arrives, not when it is applied.
                            final HdmiState hdmiState = (state == 1) ? HdmiState.Connected : HdmiState.Disconnected;
                            // Give a pending connection some time before the state is applied
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setHdmiState(hdmiState);
                                }
                            }, waitingForHdmiToConnect ? PlayerSDK.HDMI_CONNECTION_DELAY_MS : 0L);
                        }
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG);
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    // Unregisters the receiver only if one exists, which keeps unregisterReceiver from being
    // called twice. The state goes back to Unknown even when HDCP handling is off.
    private void maybeUnsetHdmiListener() {
        if (ENABLED_HDCP_HANDLING) {
            if (broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        hdmiState = HdmiState.Unknown;
    }

    // Synchronized with the crypto-error handler that sets waitingForHdmiToConnect. A Connected
    // event during recovery reopens from the saved bundle once and clears both recovery fields.
    // The new state is stored last, so the Disconnected branch still compares against the previous
    // state.
    private synchronized void setHdmiState(@NonNull HdmiState state) {
        Log.d("PlayerController", "HDMI state changed from " + hdmiState + " to " + state);
        if (state == HdmiState.Connected) {
            if (waitingForHdmiToConnect) {
                if (openBundleOnHdmiConnected != null) {
                    openOnHdmiConnected(openBundleOnHdmiConnected, configurationProvider);
                    openBundleOnHdmiConnected = null;
                }
                waitingForHdmiToConnect = false;
            }
        } else if (state == HdmiState.Disconnected) {
            // Pause only when leaving a connected state and the config asks for it
            if (hdmiState == HdmiState.Connected) {
                // Reads the config of the open playback; without an open config there is nothing
                // to pause.
                PlayerConfig config = originalPlayerConfig.get();
                if (config != null && config.pauseOnHdmiDisconnected) {
                    Log.d("PlayerController", "Pausing on HDMI disconnected");
                    pause();
                }
            }
        }
        hdmiState = state;
    }

    // Rebuilds a PlayerConfig from the saved bundle and lets a configuration provider replace it,
    // for example to refresh values before the reopen. It then opens with hdmiStateChanged set,
    // which onRenderers uses to keep playback paused when the config pauses on HDMI disconnect.
    protected void openOnHdmiConnected(@NonNull Bundle bundle, @Nullable ConfigurationProvider configurationProvider) {
        PlayerConfig config = new PlayerConfig.Builder(bundle).get();
        if (configurationProvider != null) {
            PlayerConfig configFromProvider = configurationProvider.getPlayerConfig(config);
            if (configFromProvider != null) {
                Log.d("PlayerController", "Updated config before open");
                config = configFromProvider;
            }
        }
        Log.d("PlayerController", "Open playback on HDMI connected");
        open(config, new ExtraParameters(true));
    }

    // Returns the first component whose id() equals the requested class, cast without a check, or
    // null when none matches. Components added by setAnalyticsSession are searched the same way.
    @Nullable
    public <T> T getComponent(Class<T> type) {
        for (PlayerControllerPlugin.Component playerComponent : playerControllerComponents) {
            if (playerComponent.id().equals(type)) {
                return (T) playerComponent;
            }
        }
        return null;
    }

    // Every add and remove pair in this block forwards to the single PlayerListeners registry.
    // movePlayerListeners later hands those listeners over to another controller.
    public void addPlayerListener(@NonNull PlayerListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePlayerListener(@NonNull PlayerListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addDrmEventListener(@NonNull DrmEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeDrmEventListener(@NonNull DrmEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addStreamingEventListener(@NonNull StreamingEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeStreamingEventListener(@NonNull StreamingEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addFormatChangeListener(@NonNull FormatChangeListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeFormatChangeListener(@NonNull FormatChangeListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addMetadataListener(@NonNull MetadataListener listener) {
        playerListeners.addListener(listener);
    }

    public void addTimelineListener(@NonNull TimelineListener listener) {
        playerListeners.addListener(listener);
    }

    public void addTrackSelectionListener(@NonNull TrackSelectionListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeMetadataListener(@NonNull MetadataListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removeTimelineListener(@NonNull TimelineListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addPlayerControllerListener(@NonNull PlayerControllerListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePlayerControllerListener(@NonNull PlayerControllerListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removeTrackSelectionListener(@NonNull TrackSelectionListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addVideoRendererListener(@NonNull final VideoRendererListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeVideoRendererListener(@NonNull VideoRendererListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addAudioRendererListener(@NonNull AudioRendererListener listener) {
        playerListeners.addListener(listener);
    }


    public void removeAudioRendererListener(@NonNull AudioRendererListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addCatchupListener(@NonNull CatchupListener listener) {
        playerListeners.addListener(listener);
    }


    public void removeCatchupListener(@NonNull CatchupListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addHttpListener(@NonNull HttpListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeHttpListener(@NonNull HttpListener listener) {
        playerListeners.removeListener(listener);
    }

    // Modifiers are stored in a CopyOnWriteArrayList, so they can be added or removed while
    // requests iterate over them. getModifierDataSourceFactory passes this same list object to
    // each factory it creates.
    public void addRequestModifier(@NonNull RequestModifier modifier) {
        requestModifiers.add(modifier);
    }

    public void removeRequestModifier(@NonNull RequestModifier modifier) {
        requestModifiers.remove(modifier);
    }

    // A read-only view over the list itself, so modifiers added later appear in it.
    public List<RequestModifier> getRequestModifiers() {
        return Collections.unmodifiableList(requestModifiers);
    }

    public void addResponseModifier(@NonNull ResponseModifier modifier) {
        responseModifiers.add(modifier);
    }

    public void removeResponseModifier(@NonNull ResponseModifier modifier) {
        responseModifiers.remove(modifier);
    }

    public List<ResponseModifier> getResponseModifiers() {
        return Collections.unmodifiableList(responseModifiers);
    }

    @NonNull
    private final List<RequestModifier> requestModifiers;
    @NonNull
    private final List<ResponseModifier> responseModifiers;

    public int getSecondaryDisplay() {
        return secondaryDisplay;
    }

    public void setSecondaryDisplay(int secondaryDisplay) {
        this.secondaryDisplay = secondaryDisplay;
    }

    // Builds the default factory on first use, wiring transfer start, bytes and end, and HTTP
    // redirects into the listener registry; transfer initialisation is not forwarded. After
    // destroy sets the field to null, the next call builds a fresh factory.
    @NonNull
    public DataSourceFactory getDataSourceFactory() {
        DataSourceFactory dataSourceFactory = this.dataSourceFactory.get();
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    new TransferListener() {
                @Override
                public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferStart(source, dataSpec, isNetwork);
                }

                @Override
                public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                    playerListeners.fireOnBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
                }

                @Override
                public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferEnd(source, dataSpec, isNetwork);
                }

                @Override
                public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                }
            }, new HttpListener() {
                @Override
                public void onRedirect(int code, int codeForRetries, @NonNull URL originalLocation, @NonNull URL redirectedLocation) {
                    playerListeners.fireOnHttpRedirect(code, codeForRetries, originalLocation, redirectedLocation);
                }
            }, this);

            this.dataSourceFactory.set(dataSourceFactory);
        }
        return dataSourceFactory;
    }

    // Passing null makes the next getDataSourceFactory build the default factory again.
    public void setDataSourceFactory(@Nullable DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory.set(dataSourceFactory);
    }

    @Nullable
    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory.get();
    }

    public void setSSLSocketFactory(@Nullable SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory.set(sslSocketFactory);
    }

    @NonNull
    public BandwidthMeterWrapper getBandwidthMeterWrapper() {
        return bandwidthMeterWrapper;
    }

    @Deprecated
    public void setSourceSelector(@Nullable SourceSelector sourceSelector) {
        setExternalSourceSelector(sourceSelector);
    }

    public void setExternalSourceSelector(@Nullable ExternalSourceSelector externalSourceSelector) {
        this.externalSourceSelector = externalSourceSelector;
    }

    @Nullable
    ExternalSourceSelector getExternalSourceSelector() {
        return externalSourceSelector;
    }

    public void setInternalSourceSelectorFactory(@Nullable InternalSourceSelector.Factory factory) {
        this.internalSourceSelectorFactory = factory;
    }

    // Falls back to PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY on first use and keeps it;
    // destroy clears the field, so a later setter or the default applies afterwards.
    @NonNull
    InternalSourceSelector.Factory getInternalSourceSelectorFactory() {
        if (internalSourceSelectorFactory == null) {
            this.internalSourceSelectorFactory = PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY;
        }
        return internalSourceSelectorFactory;
    }

    public void setConfigurationProvider(@Nullable ConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    @Nullable
    ConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    boolean hasConfigurationProvider() {
        return configurationProvider != null;
    }

    @Nullable
    private PeriodAdListener periodAdListener;

    // At most one PeriodAdListener is registered: a new provider replaces the previous listener,
    // and null only removes the current one.
    public void setPeriodInfoProvider(@Nullable PeriodInfoProvider periodInfoProvider) {
        if (periodInfoProvider != null) {
            if (periodAdListener != null) {
                playerListeners.removeListener(periodAdListener);
            }
            periodAdListener = new PeriodAdListener(adInterfaceImpl, periodInfoProvider);
            playerListeners.addListener(periodAdListener);
        } else {
            if (periodAdListener != null) {
                playerListeners.removeListener(periodAdListener);
                periodAdListener = null;
            }
        }
    }

    @Nullable
    AdLoader getAdLoader() {
        return adLoader.get();
    }

    // Makes the view registration run once per open. onPlayerStateChangeRequested sets it when the
    // first ready state after buffering starts the ViewLoader, and open resets it.
    private boolean isViewDataReported = false;

    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }

    /**
     * This enum represents the {@link PlayerController} states. It is not the same as
     * {@link com.google.android.exoplayer2.ExoPlayer} state, but is an abstraction on top of that
     * to hide specific {@link com.google.android.exoplayer2.ExoPlayer} implementation details.
     */
    public enum State {
        /**
         * The player is idle. From this state we can start another playback.
         */
        Idle,

        /**
         * The player is preparing for content playback.
         */
        Preparing,

        /**
         * The player is buffering content to start or continue playback.
         */
        Buffering,

        /**
         * The player is paused.
         */
        Pausing,

        /**
         * The player is in the middle of playback.
         */
        Playing,

        /**
         * The player reached end of playback.
         */
        Finished,
    }

    // Carries the hdmiStateChanged flag from openOnHdmiConnected through preparePlayer and the
    // AsyncPlayerLoader to onRenderers, where it blocks autoplay after an HDMI reconnect when the
    // config pauses on disconnect.
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    // Strategy behind play, pause and setPosition. updateTrickplayMode calls attach and detach
    // when it swaps delegates. releaseInternal calls detach with keepPlayback true, so SeekMode
    // removes its listeners without resuming playback. saveState lets the active delegate add keys
    // to the bundle after the config has been written.
    private interface ControllerAPIDelegate {

        void play();

        void pause();

        void setPosition(long position);

        void attach(@NonNull PlayerController controller);

        void detach(@NonNull PlayerController controller, boolean keepPlayback);

        void applyTrickPlayConfig(@NonNull TrickplayConfiguration configuration);


        void saveState(Bundle state);
    }

    // Only stores the client listener set by an ad integration; nothing in this controller fires
    // it.
    private final class AdClientInterfaceImpl implements AdClientInterface {
        @Nullable
        private AdClientInterface.Listener clientListener;

        @Override
        public void setClientListener(@Nullable Listener listener) {
            this.clientListener = listener;
        }

        @Nullable
        @Override
        public Listener getClientListener() {
            return clientListener;
        }
    }

    void setAdLoader(@Nullable AdLoader loader) {
        adLoader.set(loader);
    }

    /**
     * Returns an instance of the {@link AdInterface} for this controller's player.
     *
     * @return an instance of the AdInterface.
     */
    @NonNull
    public AdInterface getAdInterface() {
        return adInterfaceImpl;
    }

    /**
     * Get the ad client interface
     *
     * @return {@link AdClientInterface}
     */
    @NonNull
    public AdClientInterface getAdClientInterface() {
        return adClientInterfaceImpl;
    }

    /**
     * Returns a {@link DataSourceFactory} that applies the registered request and response modifiers.
     */
    @NonNull
    DataSourceFactory getModifierDataSourceFactory(int type) {
        return new ModifierDataSourceFactory(getDataSourceFactory(), type, requestModifiers, responseModifiers,
                getNetworkConfiguration());
    }

    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Sets the backgrounded mode for this {@link PlayerController}. When backgrounded the video
     * renderers are disabled and the surface is released. When player leaves the backgrounded
     * mode the video renderers are enabled again and duration, seek range and state are re-sent.
     *
     * @param backgrounded The backgrounded mode.
     */
    public void setBackgrounded(boolean backgrounded) {
        // Does nothing while no track selector exists, and the flag is not stored then either, so
        // backgrounding before a player is built is lost. On entry, video renderers are disabled
        // and the surface is cleared; on exit, the renderers are re-enabled and listeners receive
        // duration, seek range and state again.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (this.backgrounded != backgrounded && trackSelector != null) {
            this.backgrounded = backgrounded;

            if (backgrounded) {
                // Disable video renderers
                setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, false);

                // Reset surface
                setSurface(null);

                // Reset format
                Format placeholder = Format.createVideoSampleFormat("", MimeTypes.VIDEO_MP4, null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, -1.0f, null, null);
                // An empty MP4 video format with no size or bitrate is fired at the current
                // position in milliseconds, so format listeners drop the last real video format.
                long nowMs = TimeUtils.us2ms(getPosition());
                playerListeners.fireVideoFormatChanged(placeholder, C.TRACK_TYPE_VIDEO, nowMs, null);
            } else {
                // Re-enable video renderers
                setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, true);

                // Posted to the main handler so listeners hear duration, seek range and state
                // after the renderers were re-enabled. Duration is skipped while it is negative,
                // which is how an unknown duration arrives, and the seek range is reported from 0
                // to the window duration in milliseconds.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ExoPlayer player = PlayerController.this.player.get();
                        if (player != null) {
                            Timeline currentTimeline = player.getCurrentTimeline();
                            if (!currentTimeline.isEmpty()) {
                                Timeline.Window window = new Timeline.Window();
                                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                                long durationUs = window.getDurationUs();
                                if (durationUs >= 0) {
                                    playerListeners.fireDurationChanged(durationUs);
                                }
                                playerListeners.fireSeekRangeChanged(0, window.getDurationMs());
                            }
                        }
                        playerListeners.fireStateChanged(playerState);
                    }
                });
            }
        }
    }

    @NonNull
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the start time of live streams in microseconds. This will vary over time for sliding window DVR streams.
     * For live streams with unknown start time or for non live content this method returns {@code -1}.
     *
     * @return Start time in microseconds or {@code -1} if this is not a live stream.
     */
    public long getLiveStartTime() {
        // Uses the window's start time when the manifest provides one, converted from ms to us;
        // for example, 1,000 ms gives 1,000,000 us. Otherwise it falls back to the smallest
        // presentation time offset of the current DASH period, which is -1 for other manifests. No
        // player or an empty timeline also gives -1.
        ExoPlayer player = this.player.get();

        if (player != null) {
            Timeline currentTimeline = player.getCurrentTimeline();

            if (!currentTimeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                long windowStartTimeMs = window.windowStartTimeMs;
                return windowStartTimeMs != C.TIME_UNSET ? TimeUtils.ms2us(windowStartTimeMs) : getPresentationTimeUs(player);
            }
        }

        return -1;
    }

    // Smallest presentation time offset of all representations in the current DASH period, or -1
    private long getPresentationTimeUs(@NonNull ExoPlayer player) {
        Object manifest = player.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1L;
        }

        DashManifest dashManifest = (DashManifest) manifest;
        int currentPeriodIndexInCurrentWindow = getCurrentPeriodIndexInCurrentWindow(player);
        long presentationTimeUs = -1L;
        // An unset period index, or one beyond the manifest's periods, gives -1 instead of an
        // out-of-range lookup.
        if (currentPeriodIndexInCurrentWindow == C.INDEX_UNSET || currentPeriodIndexInCurrentWindow >= dashManifest.getPeriodCount()) {
            return presentationTimeUs;
        }

        // Takes the minimum over every representation of every adaptation set in the period. With
        // offsets of 5,000,000 us and 2,000,000 us, the result is 2,000,000 us.
        for (AdaptationSet adaptationSet : dashManifest.getPeriod(currentPeriodIndexInCurrentWindow).adaptationSets) {
            for (Representation representation : adaptationSet.representations) {
                if (presentationTimeUs != -1L) {
                    presentationTimeUs = representation.presentationTimeOffsetUs < presentationTimeUs ? representation.presentationTimeOffsetUs : presentationTimeUs;
                } else {
                    presentationTimeUs = representation.presentationTimeOffsetUs;
                }
            }
        }

        return presentationTimeUs;
    }

    public AudioFocusCallback getAudioFocusCallback() {
        return audioFocusCallback;
    }

    // Only the first call while catch-up is inactive has an effect; a second call with another
    // config is ignored until disableCatchup. Listeners hear the start with the catch-up speed
    // after the delegate has switched.
    void enableCatchup(TrickplayConfiguration catchupTrickplayConfiguration) {
        if (this.catchupTrickplayConfiguration == null) {
            this.catchupTrickplayConfiguration = catchupTrickplayConfiguration;
            updateTrickplayMode();
            playerListeners.fireCatchupStarted(catchupTrickplayConfiguration.speed);
        }
    }

    // Clears the catch-up config first, so updateTrickplayMode falls back to the user trickplay
    // config or to DefaultAPI before listeners hear that catch-up ended.
    void disableCatchup() {
        if (catchupTrickplayConfiguration != null) {
            catchupTrickplayConfiguration = null;
            updateTrickplayMode();
            playerListeners.fireCatchupEnded();
        }
    }

    /**
     * The seek catch-up function.
     */
    void performSeekCatchup(long seekBarPositionMs, @NonNull CatchupConfiguration.Type type) {
        // Seek bar positions arrive in ms; msToUs multiplies by 1000 before the normal setPosition
        // path, so an installed ad loader can still adjust the target.
        setPosition(C.msToUs(seekBarPositionMs));
        playerListeners.fireCatchupSeek(type);
    }

    private static int getCurrentPeriodIndexInCurrentWindow(@NonNull ExoPlayer player) {
        // Current period index minus the first period index of the current window
        Timeline currentTimeline = player.getCurrentTimeline();
        int currentWindowIndex = player.getCurrentWindowIndex();
        Timeline.Window window = new Timeline.Window();
        currentTimeline.getWindow(currentWindowIndex, window);
        // For a window whose first period has index 4 and a player in period 6, the result is 2.
        return player.getCurrentPeriodIndex() - window.firstPeriodIndex;
    }

    @SuppressWarnings("unused")
    public long getWindowPositionInFirstPeriod() {
        Player player = this.player.get();
        if (player != null) {
            Timeline currentTimeline = player.getCurrentTimeline();
            if (!currentTimeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeline.getWindow(player.getCurrentWindowIndex(), window);
                long positionInFirstPeriodUs = window.positionInFirstPeriodUs;
                if (positionInFirstPeriodUs != C.TIME_UNSET) {
                    return positionInFirstPeriodUs;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the current content position in microseconds.
     * <p>
     * If there is no player, the initial position of the original player config is returned, or
     * zero if there is no config.
     *
     * @return The current position in microseconds.
     */
    public long getPosition() {
        Player player = this.player.get();
        if (player == null) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                return config.positionUs;
            }
            return 0L;
        }

        // ExoPlayer reports milliseconds, and negative values are clamped to 0. A content position
        // of 1,500 ms becomes 1,500,000 us. The content position excludes ad time.
        long currentPositionUs = player.getContentPosition() * 1000L;
        if (currentPositionUs >= 0L) {
            return currentPositionUs;
        } else {
            return 0L;
        }
    }

    @SuppressWarnings("unused")
    public long getPositionInPeriod() {
        Player player = this.player.get();
        if (player == null) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                return config.positionUs;
            }
            return 0L;
        }

        long p = player.getPositionInPeriod();
        if (p >= 0) {
            return p * 1000L;
        } else {
            return 0L;
        }
    }

    // Turns a period-relative target into an absolute seek by adding the difference to the content
    // position. At content position 70 s and period position 10 s, a target of 25 s seeks to 85 s.
    public void setPositionInPeriod(long value) {
        long delta = value - getPositionInPeriod();
        setPosition(getPosition() + delta);
    }

    /**
     * Seeks to the specified position. An installed ad loader may adjust the position first.
     *
     * @param timeUs Playback position to set in microseconds.
     * @see PlayerController#setPosition(long, boolean)
     */
    @SuppressWarnings("unused")
    public void setPosition(long timeUs) {
        AdLoader adLoader = this.adLoader.get();
        if (adLoader != null) {
            timeUs = adLoader.onSetPosition(timeUs);
        }
        setPosition(timeUs, true);
    }

    /**
     * Seeks to the specified position.
     *
     * @param timeUs        Playback position to set in microseconds.
     * @param analyticsSeek if set to true will trigger a seek start event to the analytics.
     */
    public void setPosition(long timeUs, boolean analyticsSeek) {
        // The state is read before the delegate seeks, so the Finished check at the end sees the
        // state the seek started from. Without a player the call does nothing, and no seek event
        // is fired.
        State playerState = getPlayerState();
        ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }

        Log.i("PlayerController", "Seek to position " + timeUs);
        seeking = true;

        // Listeners hear the target before analytics and the delegate act on it.
        playerListeners.fireSeekTo(timeUs);

        AnalyticsSession session = this.analyticsSession.get();
        if (analyticsSeek && session != null) {
            session.seekStart(timeUs);
            analyticsSeekRequested = true;
        }

        // Cleared so that onPlayerStateChanged stops holding the state and does not seek to the
        // content end after a user seek.
        waitingForContentFinished = false;

        // The active delegate performs the seek: DefaultAPI converts us to ms, and SeekMode also
        // restarts its timing.
        apiDelegate.setPosition(timeUs);

        // A seek out of Finished restarts analytics. When playWhenReady is set, the sessions start
        // now; otherwise type 1 is stored, so the next DefaultAPI.play starts them.
        if (playerState == State.Finished) {
            if (player.getPlayWhenReady()) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            } else {
                analyticsSessionType = 1;
            }
        }
    }

    @SuppressWarnings("unused")
    public void seekWith(long timeUs) {
        long newPosition = getPosition() + timeUs;
        long duration = getDuration();

        if (newPosition < 0) {
            newPosition = 0;
        } else if (duration >= 0 && newPosition > duration) {
            newPosition = duration;
        }

        setPosition(newPosition);
    }

    /**
     * Fast forwards / fast rewinds using the given config. Null or invalid configs are refused.
     *
     * @param config The trickplay configuration to apply.
     * @return True if the configuration was applied.
     */
    public boolean setTrickplayConfiguration(@NonNull TrickplayConfiguration config) {
        if (config == null || !config.isValid()) {
            Log.w("PlayerController", "Refusing to apply invalid TrickplayConfiguration: " + config);
            return false;
        }

        if (config != null) {
            trickplayConfiguration = config;
        }
        // Re-evaluated even when the mode does not change, so a new speed or audio setting reaches
        // the active delegate through applyTrickPlayConfig.
        updateTrickplayMode();
        return true;
    }

    /**
     * Returns the current trickplay configuration.
     */
    @NonNull
    public TrickplayConfiguration getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    /**
     * Returns the cache for HLS clear keys.
     */
    @Nullable
    public HlsClearKeyCache getHlsKeyCache() {
        return hlsKeyCache;
    }

    /**
     * Set a cache for HLS clear keys.
     *
     * @param hlsKeyCache The cache to use or null
     */
    public void setHlsKeyCache(@Nullable HlsClearKeyCache hlsKeyCache) {
        this.hlsKeyCache = hlsKeyCache;
    }

    /**
     * Returns the trickplay or catch-up based configuration. If catch-up is running the catch-up
     * config is returned.
     */
    @NonNull
    private TrickplayConfiguration getCatchupOrTrickplayConfiguration() {
        return (catchupTrickplayConfiguration != null) ? catchupTrickplayConfiguration : trickplayConfiguration;
    }

    /**
     * Returns whether trickplay mode is enabled.
     */
    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    /**
     * Returns whether catch-up mode is enabled.
     */
    public boolean isCatchingUp() {
        return catchupTrickplayConfiguration != null;
    }

    /**
     * Enables or disables trickplay mode.
     *
     * @param enable Enable state.
     */
    public void enableTrickplayMode(boolean enable) {
        // The catch-up manager is asked to stop speeding before the delegate is recomputed.
        // isCatchingUp is checked as well, so a trickplay delegate can remain after enable is
        // false while catch-up is still set.
        trickplayMode = enable;
        catchupManager.stopSpeeding();
        updateTrickplayMode();
    }

    /**
     * Updates the internal trickplay/catch-up state.
     */
    private void updateTrickplayMode() {

        // Determine the active trickplay configuration and switch the API delegate
        TrickplayConfiguration config = getCatchupOrTrickplayConfiguration();
        ControllerAPIDelegate newAPI = null;
        if (!trickplayMode && !isCatchingUp()) {
            if (!(apiDelegate instanceof DefaultAPI)) {
                newAPI = new DefaultAPI();
            }
        } else {
            // With trickplay or catch-up active, the speedupMode of the config chooses the
            // delegate. A delegate of the right kind is kept, so detach and attach run only when
            // the mode actually changes.
            switch (config.speedupMode) {
                case SEEK:
                    if (!(apiDelegate instanceof SeekMode)) {
                        newAPI = new SeekMode(apiDelegate);
                    }
                    break;
                case DECODER:
                    if (!(apiDelegate instanceof DecoderMode)) {
                        newAPI = new DecoderMode(apiDelegate);
                    }
                    break;
            }
        }

        // Notify both the old and the new API
        if (newAPI != null) {
            // The old delegate detaches with keepPlayback false, so SeekMode may resume playback
            // and DefaultAPI remembers the audio track before the new delegate attaches.
            apiDelegate.detach(this, false);
            apiDelegate = newAPI;
            newAPI.attach(this);
        }

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            // The track selector receives the config only for user trickplay; when catch-up alone
            // is active it receives null.
            trackSelector.setTrickplayConfiguration(trickplayMode ? config : null);
        }

        // Runs on every call, including when no swap happened, so the current delegate applies the
        // speed, seek limits and audio settings of the active config.
        apiDelegate.applyTrickPlayConfig(config);
    }

    /**
     * Returns the current playback speed of this player.
     *
     * @see com.branovex.android.player.PlayerController#setSpeed(float)
     */
    public float getSpeed() {
        return playbackSpeed;
    }

    /**
     * Sets the maximum video size that this player selects.
     *
     * @param videoSize The video size filter to apply. Passing null will reset the filter.
     */
    public void setMaxVideoSizeFilter(@Nullable Point videoSize) {
        // Null resets the content filter to the SDK default and drops the ad filter. Otherwise the
        // point's x and y become the maximum width and height on the content filter and, if one
        // exists, on the ad filter, and the viewport filter is turned off on both.
        if (videoSize == null) {
            setVideoFilterConfiguration(null, null);
        } else {
            VideoFilterConfiguration adTmp = this.adsFilterConfiguration;
            if (adTmp != null) {
                adTmp = new VideoFilterConfiguration.Builder(adTmp)
                        .maxWidth(videoSize.x)
                        .maxHeight(videoSize.y)
                        .enableViewportFilter(false)
                        .get();
                this.adsFilterConfiguration = adTmp;
            }

            VideoFilterConfiguration tmp = new VideoFilterConfiguration.Builder(videoFilterConfiguration)
                    .maxWidth(videoSize.x)
                    .maxHeight(videoSize.y)
                    .enableViewportFilter(false)
                    .get();

            setVideoFilterConfiguration(tmp, adTmp);
        }
    }

    public void setVideoFilterConfiguration(@Nullable VideoFilterConfiguration config, @Nullable VideoFilterConfiguration adConfig) {
        // A null content config falls back to PlayerSDK.VIDEO_FILTER, while the ad config is
        // stored as given, null included. The selector is updated at once when it exists, and
        // onRenderers calls this again so that a new selector receives the stored values.
        this.videoFilterConfiguration = config == null ? PlayerSDK.VIDEO_FILTER : config;
        this.adsFilterConfiguration = adConfig;

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.setVideoFilter(this.videoFilterConfiguration, adConfig);
        }
    }

    /**
     * Adds a player model filter. If there is no track selector yet, the filter is kept pending.
     *
     * @param filter The filter to add
     */
    public void addPlayerModelFilter(@NonNull PlayerModelFilter filter) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.addPlayerModelFilter(filter);
        } else {
            if (pendingPlayerModelFilters == null) {
                pendingPlayerModelFilters = new LinkedList<>();
            }
            pendingPlayerModelFilters.add(filter);
        }
    }

    public void removePlayerModelFilter(@NonNull PlayerModelFilter filter) {
        // Removes the filter from the live selector when one exists, otherwise from the pending
        // list; a filter already handed to an earlier selector is not in the pending list anymore.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.removePlayerModelFilter(filter);
        } else if (pendingPlayerModelFilters != null) {
            pendingPlayerModelFilters.remove(filter);
        }
    }

    /**
     * Sets the current player speed by updating the trickplay configuration. Any speed other
     * than 1.0 enables trickplay mode.
     *
     * @param playbackSpeedModifier The new playback speed.
     */
    public void setSpeed(float playbackSpeedModifier) {
        // Builds a config from the current one with the new speed; if isValid rejects it, nothing
        // changes. Trickplay turns on for any speed other than 1.0. DASH event callbacks stay on
        // at speed 1.0 and otherwise follow keepDashEventCallbackEnabled.
        if (!setTrickplayConfiguration(new TrickplayConfiguration.Builder(trickplayConfiguration).speed(playbackSpeedModifier).get())) {
            return;
        }
        enableTrickplayMode(playbackSpeedModifier != 1.0f);

        DashCallbackListener dl = dashCallbackListener.get();
        if (dl != null) {
            if (getSpeed() == 1.0f) {
                dl.setEnabled(true);
            } else {
                dl.setEnabled(trickplayConfiguration.keepDashEventCallbackEnabled);
            }
        }
    }

    /**
     * Adds a sideloaded subtitle track.
     *
     * @param url       side load subtitle url
     * @param mimeType  subtitle MimeType
     * @param language  track language
     * @param trackName track label
     */
    public void addSubtitleTrack(@NonNull String url, @NonNull String mimeType, @Nullable String language, @Nullable String trackName) {
        // Sideloaded subtitles added here join the model and are merged into the media source only
        // when createContentMediaSource runs, so they take effect on the next open.
        SubtitleTrack track = new SubtitleTrack();
        track.setUrl(url);
        track.setMimeType(mimeType);
        track.setLanguage(language);
        track.setName(trackName);
        addSubtitleTrack(track);
    }

    /**
     * Marks the track as sideloaded and adds it to the player model.
     */
    private void addSubtitleTrack(@NonNull SubtitleTrack track) {
        track.setSideloaded(true);

        playerModel.addSubtitleTrack(track);
    }

    /**
     * Adds a thumbnail track to the player model.
     *
     * @param track ThumbnailDataTrack shall be applied.
     */
    public void addThumbnailTrack(ThumbnailDataTrack track) {
        playerModel.addThumbnailTrack(track);
    }

    @NonNull
    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    @Nullable
    public SubtitleTrack getSubtitleTrack() {
        return selectedSubtitleTrack;
    }

    /**
     * Selects a subtitle track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setSubtitleTrack(@Nullable SubtitleTrack selectedSubtitleTrack) {
        // The selector receives the current model before the override. The field changes only when
        // the override was sent, so when the call is ignored the log below prints the previously
        // selected track.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setSubtitleTrackOverride(selectedSubtitleTrack);
            this.selectedSubtitleTrack = selectedSubtitleTrack;
        }
        if (this.selectedSubtitleTrack != null) {
            Log.i("PlayerController", "Subtitle :  Mime Type:" + this.selectedSubtitleTrack.getMimeType()
                    + " Language:" + this.selectedSubtitleTrack.getLanguage()
                    + " Label:" + this.selectedSubtitleTrack.getLabel());
        }
    }

    /**
     * Set a custom style to be applied to caption when displayed on the video surface.
     *
     * @param subtitlesStyle the custom style to be applied to subtitles.
     */
    public void setSubtitlesStyle(@Nullable SubtitlesStyle subtitlesStyle) {
        // Stored even when there is no observer yet; onRenderers applies it again once the text
        // renderer or SubtitleView is known.
        this.subtitlesStyle = subtitlesStyle;
        if (subtitlesStyleObserver != null) {
            subtitlesStyleObserver.onStyleChange(subtitlesStyle);
        }
    }

    /**
     * Get the current applied subtitles style
     *
     * @return applied custom subtitles style objects; null; if no custom style has been set.
     */
    @Nullable
    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    @Nullable
    public AudioTrack getAudioTrack() {
        return selectedAudioTrack;
    }

    /**
     * Selects an audio track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setAudioTrack(@Nullable AudioTrack selectedAudioTrack) {
        // Like the other track setters, it is ignored during an ad or before a track selector
        // exists, and the selected track field then keeps its old value.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setAudioTrackOverride(selectedAudioTrack);
            this.selectedAudioTrack = selectedAudioTrack;
        }
    }

    @NonNull
    public List<AudioTrack> getAudioTracks() {
        return playerModel.getAudioTracks();
    }

    @NonNull
    public List<ThumbnailDataTrack> getThumbnailTracks() {
        return playerModel.getThumbnailDataTracks();
    }

    @Nullable
    public VideoTrack getVideoTrack() {
        return selectedVideoTrack;
    }

    /**
     * Selects a video track. Ignored while an ad is playing or if there is no track selector.
     */
    public void setVideoTrack(@Nullable VideoTrack selectedVideoTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setOldModel(playerModel);
            trackSelector.setVideoTrackOverride(selectedVideoTrack);
            this.selectedVideoTrack = selectedVideoTrack;
        }
    }

    public void setVideoTrack(@Nullable VideoTrack track, @Nullable VideoTrackQuality quality) {
        setVideoTrack(track, quality, false);
    }

    /**
     * @return the path of the offline content or null if playing from network
     */
    @Nullable
    public String getOfflinePath() {
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            return null;
        }

        String offlinePath = null;
        if (config.downloadFolder != null) {
            if (!config.downloadFolder.startsWith("file://")) {
                offlinePath = "file://" + config.downloadFolder;
            } else {
                offlinePath = config.downloadFolder;
            }
            if (!config.contentUrl.startsWith(offlinePath)) {
                return null;
            }
        }
        return offlinePath;
    }


    // Despite its name, this returns the buffered position converted to us, not a duration.
    public long getPreBufferTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        return player.getBufferedPosition() * 1000;
    }

    public int getBufferSizeBytes() {
        BranovexLoadControl cl = loadControl.get();
        if (cl == null || cl.getAllocator() == null) {
            // We can't get the value yet
            return -1;
        }
        // Bytes currently allocated by the load control's allocator; the total grows and shrinks
        // with the buffer.
        return cl.getAllocator().getTotalBytesAllocated();
    }

    // Time buffered ahead of the content position, in us. A buffered position of 30,000 ms at a
    // position of 20,000,000 us gives 10,000,000 us.
    public long getBufferSizeTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        return player.getBufferedPosition() * 1000 - getPosition();
    }

    /**
     * @return the total buffered position within the full content duration [us]
     */
    public long getBufferedPosition() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        return TimeUtils.ms2us(player.getBufferedPosition());
    }

    public int getBufferedPercentage() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0;
        }
        return player.getBufferedPercentage();
    }

    // The load control's target buffer size, or -1 until a load control with an allocator exists.
    public int getMaxBufferSizeBytes() {
        BranovexLoadControl cl = loadControl.get();
        if (cl == null || cl.getAllocator() == null) {
            // We can't get the value yet
            return -1;
        }
        return cl.getTargetBufferSize();
    }

    @NonNull
    public AudioAttributes getAudioAttributes() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return AudioAttributes.DEFAULT;
        }
        Player.AudioComponent audioComponent = player.getAudioComponent();
        return audioComponent == null ? AudioAttributes.DEFAULT : audioComponent.getAudioAttributes();
    }

    public long getBackBufferTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return 0L;
        }
        return player.getBackBufferedPosition() * 1000;
    }


    // True while playWhenReady is set and playback has not ended, so it stays true while buffering
    // and during ads.
    public boolean isPlaying() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return false;
        }
        return player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * @return the value of the initial playWhenReady
     */
    public boolean isPlayWhenReady() {
        // An explicit play or pause wins; before either is called, the config's autoPlay decides,
        // and false is returned without a config.
        PlayerConfig config = this.originalPlayerConfig.get();
        return playWhenReady != null ? playWhenReady
                : config != null && config.autoPlay;
    }

    /**
     * Current playback duration in microseconds.
     *
     * @return current playback duration in microseconds or -1 if unknown
     */
    public long getDuration() {
        // Content duration in us, excluding ads. ExoPlayer's unset duration is negative and maps
        // to -1.
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1L;
        }

        long duration = player.getContentDuration();
        return duration >= 0 ? duration * 1000L : -1L;
    }

    // Window duration in us, or C.TIME_UNSET when there is no player or the timeline is empty.
    public long getSeekRangeEndUs() {
        ExoPlayer exoPlayer = this.player.get();
        if (exoPlayer != null) {
            Timeline currentTimeLine = exoPlayer.getCurrentTimeline();

            if (!currentTimeLine.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                currentTimeLine.getWindow(exoPlayer.getCurrentWindowIndex(), window);

                return window.getDurationUs();
            }
        }

        return C.TIME_UNSET;
    }

    public float getVolume() {
        return volume;
    }

    // The requested volume is stored first, so it survives until a player and audio-focus proxy
    // exist; onRenderers sends it again when it differs from 1.0. The effective value is the
    // requested volume times the focus multiplier, for example 0.8 × 0.2 = 0.16, and it goes to
    // every audio renderer.
    public void setVolume(float volume) {
        this.volume = volume;
        ExoPlayer player = this.player.get();
        if (player == null) {
            return; // Ignore
        }
        // The volume is only pushed to the renderers once the audio focus proxy exists
        if (this.audioFocusManagerProxy == null) {
            return;
        }
        volume *= this.audioFocusManagerProxy.getVolumeMultiplier();
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                player.createMessage(renderer).setType(C.MSG_SET_VOLUME).setPayload(volume).send();
            }
        }
    }

    @Nullable
    public String getPath() {
        PlayerConfig config = originalPlayerConfig.get();
        return config == null ? null : config.contentUrl;
    }

    @NonNull
    public State getPlayerState() {
        return playerState;
    }

    /**
     * Direct access to the player.
     *
     * @return the instance holding the player or null if player has not been initialized yet
     */
    @Nullable
    public ExoPlayer getPlayer() {
        return player.get();
    }

    public boolean isLoopingEnabled() {
        return loopingEnabled;
    }

    public void setLoopingEnabled(boolean loopingEnabled) {
        this.loopingEnabled = loopingEnabled;
    }


    /**
     * Finds the DRM license manager responsible for the given track type.
     *
     * @param type the track type
     * @return the matching license manager or null if none is found
     */
    @Nullable
    DrmLicenseManager<FrameworkMediaCrypto> getDrmSessionManager(TrackRendererPlugin.Type type) {
        // The first matching manager in list order wins. A manager with type Other matches every
        // requested type, and managers that are not BranovexDrmSessionManager are never returned.
        for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
            if (manager instanceof BranovexDrmSessionManager) {
                BranovexDrmSessionManager branovexDrmSessionManager = (BranovexDrmSessionManager) manager;
                TrackRendererPlugin.Type trackType = branovexDrmSessionManager.getTrackType();
                if (trackType == type || trackType == TrackRendererPlugin.Type.Other) {
                    return manager;
                }
            }
        }
        return null;
    }


    // Installs one DashCallbackListener, with the configured connection and read timeouts, for
    // DASH content that enables event callbacks, and registers it as a metadata listener. Any
    // other content removes an existing one. An existing listener is reused, so new timeouts apply
    // only after it has been removed.
    private void setupDashCallback(@NonNull PlayerConfig config) {
        if (config.enableDashEventCallback && config.contentType == C.TYPE_DASH) {
            DashCallbackListener listener = this.dashCallbackListener.get();
            if (listener == null) {
                listener = new DashCallbackListener(config.networkConfiguration.dashCallbackConnectionTimeoutMs,
                        config.networkConfiguration.dashCallbackReadTimeoutMs);
                this.addMetadataListener(listener);
                this.dashCallbackListener.set(listener);
            }
        } else {
            DashCallbackListener listener = this.dashCallbackListener.get();
            if (listener != null) {
                this.removeMetadataListener(listener);
                this.dashCallbackListener.set(null);
            }
        }
    }


    @Nullable
    public AnalyticsSession getAnalyticsSession() {
        return this.analyticsSession.get();
    }

    // Replaces analytics components instead of stacking them. Every AnalyticsSession component is
    // removed, plugin-created ones included, and then the given session, or a proxy's inner
    // sessions, are added. The loop runs backwards so that removing an index does not skip the
    // next element.
    public void setAnalyticsSession(@Nullable AnalyticsSession analyticsSession) {
        // Remove old analytics sessions
        for (int i = this.playerControllerComponents.size() - 1; i >= 0; i--) {
            PlayerControllerPlugin.Component playerControllerPlugin = this.playerControllerComponents
                    .get(i);
            if (playerControllerPlugin instanceof AnalyticsSession) {
                this.playerControllerComponents.remove(i);
            }
        }

        // Add the sessions if any
        if (analyticsSession instanceof AnalyticsSessionProxy) {
            this.playerControllerComponents.addAll(((AnalyticsSessionProxy) analyticsSession).getSessions());
        } else if (analyticsSession != null) {
            this.playerControllerComponents.add(analyticsSession);
        }

        // Set the session if not null
        if (analyticsSession != null) {
            // Null removes the components but keeps the held session reference as it was.
            this.analyticsSession.set(analyticsSession);
        }
    }

    @Nullable
    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    public void setAnalyticsMetaData(
            @NonNull AnalyticsMetaData analyticsMetaData) {
        this.analyticsMetaData = analyticsMetaData;
    }

    // Requires a bundle with a non-empty INTENT_URL or an INTENT_ADVERTS_DATA parcelable.
    // Components receive the raw bundle before it is turned into a config, and a component that
    // throws is logged without stopping the open. Secondary display and HD filter fall back to the
    // current values when the bundle lacks their keys.
    public void open(@NonNull Bundle intent) {
        if (intent == null || (intent.getString("INTENT_URL", "").isEmpty()
                && intent.getParcelable("INTENT_ADVERTS_DATA") == null)) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }

        for (PlayerControllerPlugin.Component playerControllerComponent : this.playerControllerComponents) {
            if (playerControllerComponent instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                playerControllerComponent.onOpenBundle(this, intent);
            } catch (Exception e) {
                Log.e("PlayerController",
                        "Error while delegating open bundle to player controller component for "
                                + playerControllerComponent.getClass()
                                + ": " + e.getMessage(), e);
            }
        }

        PlayerConfig config = new PlayerConfig.Builder(intent).get();

        setSecondaryDisplay(intent.getInt("INTENT_SECONDARY_DISPLAY", getSecondaryDisplay()));
        setHdPlaybackEnabled(intent.getInt("INTENT_HD_CONTENT_FILTER", this.hdContentFilter));
        open(config);
    }

    public void open(@NonNull PlayerConfig config) {
        this.open(config, null);
    }

    // Runs in a fixed order: claim the permit, refuse a second open while a config is held,
    // validate, store the config, then reset the delegate and apply every configuration before
    // preparePlayer takes over the permit. Each early exit releases the permit before it returns
    // or throws.
    void open(@NonNull PlayerConfig config, @Nullable ExtraParameters extraParameters) {
        if (!this.openReleaseLock.tryAcquire()) {
            // There are multiple open calls at the same time
            Log.w("PlayerController", "The current controller should be released first");
            return;
        }
        if (this.originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "The current controller should be released first");
            this.openReleaseLock.release();
            return;
        }

        // An ad-only config may leave out the URL, but an empty URL string is rejected.
        if (config == null || (config.contentUrl == null && config.adRequest == null) ||
                (config.contentUrl != null && config.contentUrl.isEmpty())) {
            this.openReleaseLock.release();
            throw new IllegalArgumentException("Player Configuration is null or no content url has " +
                    "been provided");
        }

        this.originalPlayerConfig.set(config);

        // Each open starts with a fresh DefaultAPI; the trickplay configuration applied below may
        // swap it again.
        this.apiDelegate = new DefaultAPI();

        this.setLoopingEnabled(config.enableLooping || this.isLoopingEnabled());

        setUpRequestModifier(config);
        loadSideloadedSubtitles(config);

        this.waitingForContentFinished = false;
        // Resets the speed to 1.0, firing a speed change only if the previous value differed.
        setPlaybackSpeed(1.0f);
        this.volume = config.volume;

        firstTrackSelectionCompleted = false;

        // Crash-log keys record the content URL and DRM details, so a crash report shows what was
        // being played; DRM type entries are written only for a DrmTodayConfiguration.
        Crashlog.set("CL-Playback-URL", config.contentUrl);
        if (config.drmConfiguration != null) {
            Crashlog.set("CL-DRM-URL", config.drmConfiguration.url);
            Crashlog.set("CL-DRM-Offline-Id", config.drmConfiguration.offlineId);

            if (config.drmConfiguration instanceof DrmTodayConfiguration) {
                DrmTodayConfiguration dtdc = (DrmTodayConfiguration) config.drmConfiguration;
                Drm drm = dtdc.resolvedDrm();
                Drm drmAudio = dtdc.resolvedAudioDrm();
                Crashlog.set("CL-DRM-RequestID", dtdc.requestId);
                Crashlog.set("CL-DRM-AssetID", dtdc.assetId);
                Crashlog.set("CL-DRM-VariantID", dtdc.variantId);
                Crashlog.set("CL-DRM-Type", drm != null ? drm.toString() : null);
                Crashlog.set("CL-DRM-Audio-Type", drmAudio != null ? dtdc.resolvedAudioDrm().toString() : null);
                Crashlog.set("CL-DRM-Device-Level", dtdc.getSecurityLevel().toString());
            }
        }

        // Analytics
        AnalyticsMetaData analyticsMetaData = config.analyticsMetaData;
        if (analyticsMetaData != null) {
            setAnalyticsMetaData(analyticsMetaData);
        }

        // A session set from outside keeps priority: the list, and therefore the proxy, is created
        // only when no session is held.
        List<AnalyticsSession> analyticsSessions = null;
        if (this.analyticsSession.get() == null) {
            analyticsSessions = new ArrayList<>();
        }

        // Each component gets onOpenState with the final config; analytics components are
        // collected here and skipped for the callback when analytics is disabled.
        for (PlayerControllerPlugin.Component playerControllerComponent : this.playerControllerComponents) {
            boolean isAnalyticsSession = playerControllerComponent instanceof AnalyticsSession;
            if (isAnalyticsSession && !disableAnalytics && analyticsSessions != null) {
                // Only add analytics sessions if there is no predefined session
                analyticsSessions.add((AnalyticsSession) playerControllerComponent);
            }
            if (isAnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                playerControllerComponent.onOpenState(this, config);
            } catch (Exception e) {
                Log.e("PlayerController",
                        "Error while delegating open state to player controller component for "
                                + playerControllerComponent.getClass()
                                + ": " + e.getMessage(), e);
            }
        }
        // An empty list leaves analyticsSession null, so analytics calls are skipped for this
        // open.
        if (analyticsSessions != null && !analyticsSessions.isEmpty()) {
            this.analyticsSeekRequested = false;
            this.analyticsSession.set(new AnalyticsSessionProxy(analyticsSessions));
        }

        this.analyticsSessionType = config.analyticsSessionType;

        this.videoFilterConfiguration = config.videoFilterConfiguration;
        // A video size filter other than auto tightens the configured filter to that size and
        // turns the viewport filter off, the same change setMaxVideoSizeFilter makes.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(config.videoSizeFilter)) {
            Log.d("PlayerController",
                    "Using video size filter with width = "
                            + config.videoSizeFilter.x + " height = " + config.videoSizeFilter.y);
            this.videoFilterConfiguration = new VideoFilterConfiguration.Builder(this.videoFilterConfiguration)
                    .maxWidth(config.videoSizeFilter.x)
                    .maxHeight(config.videoSizeFilter.y)
                    .enableViewportFilter(false)
                    .get();
        }

        this.setAbrConfiguration(config.abrConfiguration);
        this.setBufferConfiguration(config.bufferConfiguration);
        this.setLiveConfiguration(config.liveConfiguration);
        this.setNetworkConfiguration(config.networkConfiguration);
        this.trickplayMode = config.enableTrickplayMode;
        // Runs before any player exists; with trickplayMode set it swaps to the trickplay delegate
        // now, and onRenderers applies the config again once the player has been created.
        this.setTrickplayConfiguration(config.trickplayConfiguration);
        this.setupDashCallback(config);

        this.isViewDataReported = false;

        this.preparePlayer(extraParameters);
    }

    // For an initial selection, the position of the quality in the track's list becomes the ABR
    // initial selection, or -1 when absent; otherwise the quality's format becomes a manual ABR
    // selection, and null clears it. With qualities [q0, q1, q2] and q2 as the initial quality,
    // the result is initialTrackSelection(2).
    private void setVideoTrack(@Nullable VideoTrack videoTrack, @Nullable VideoTrackQuality videoTrackQuality, boolean initialSelection) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return; // Ignore
        }

        // Update the abr configuration
        AbrConfiguration.Builder builder = this.getAbrConfiguration().update();
        if (initialSelection) {
            int qualityIndex = videoTrack.getQualities().indexOf(videoTrackQuality);
            if (qualityIndex == -1) {
                qualityIndex = -1;
            }
            builder.initialTrackSelection(qualityIndex, false);
        } else {
            builder.manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat());
        }

        this.setAbrConfiguration(builder.get());

        trackSelector.setOldModel(playerModel);
        trackSelector.setVideoTrackOverride(videoTrack);
        selectedVideoTrack = videoTrack;
    }

    @NonNull
    public List<VideoTrack> getVideoTracks() {
        return this.playerModel.getVideoTracks();
    }

    /**
     * The qualities of the current video track.
     *
     * @return a {@link List} containing all the qualities of the selected video track
     * or an empty one if no video track is currently active
     */
    @NonNull
    public List<VideoTrackQuality> getVideoQualities() {
        VideoTrack currentVideoTrack = getVideoTrack();
        if (currentVideoTrack == null) {
            return Collections.emptyList();
        }

        return currentVideoTrack.getQualities();
    }

    /**
     * @return the current {@link VideoTrackQuality} or null if none available.
     */
    @Nullable
    public VideoTrackQuality getVideoQuality() {
        return this.playerModel.getCurrentVideoQuality();
    }

    // Clears any initial-selection pin with -1, records the manual format or clears it with null,
    // then asks the selector to refresh so that the new choice takes effect on the current track.
    public void setVideoQuality(@Nullable VideoTrackQuality videoTrackQuality) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return; // Ignore
        }
        AbrConfiguration.Builder builder = this.getAbrConfiguration().update().initialTrackSelection(-1, false);
        builder.manualSelection(videoTrackQuality == null ? null : videoTrackQuality.getFormat());
        this.setAbrConfiguration(builder.get());

        trackSelector.setOldModel(playerModel);
        trackSelector.refresh();
    }

    // Returns -2 when a quality is pinned, either by a kept initial selection or by a manual
    // format that matches a quality of the current track, and -1 otherwise. A manual format that
    // matches none of the current qualities counts as -1.
    public int getVideoQualityMode() {
        AbrConfiguration abrConfiguration = this.getAbrConfiguration();
        if (abrConfiguration.keepInitialSelection && abrConfiguration.initialTrackSelection != -1) {
            return -2;
        }

        Format manualSelection = abrConfiguration.manualSelection;
        if (manualSelection != null) {
            // Check each video quality
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.matches(manualSelection, quality.getFormat())) {
                    return -2;
                }
            }
        }

        return -1;
    }

    @NonNull
    public AbrConfiguration getAbrConfiguration() {
        // Creates a default configuration on first use; setAbrConfiguration(null) makes the next
        // call create a new default.
        AbrConfiguration abrConfiguration = this.abrConfiguration.get();
        if (abrConfiguration == null) {
            abrConfiguration = new AbrConfiguration.Builder().get();
            this.abrConfiguration.set(abrConfiguration);
        }
        return abrConfiguration;
    }

    @NonNull
    public Point getVideoSizeFilter() {
        return new Point(
                this.videoFilterConfiguration.maxWidth,
                this.videoFilterConfiguration.maxHeight
        );
    }

    /**
     * Returns the current video filter configuration
     *
     * @return the video filter configuration
     */
    @NonNull
    public VideoFilterConfiguration getVideoFilterConfiguration() {
        return this.videoFilterConfiguration;
    }

    public void setAbrConfiguration(@Nullable AbrConfiguration abrConfiguration) {
        this.abrConfiguration.set(abrConfiguration);
    }

    @NonNull
    public MediaCodecSelector getMediaCodecSelector() {
        DefaultMediaCodecSelector mediaCodecSelector = this.mediaCodecSelector;
        if (mediaCodecSelector == null) {
            mediaCodecSelector = new DefaultMediaCodecSelector();
            this.mediaCodecSelector = mediaCodecSelector;
        }

        return mediaCodecSelector;
    }

    // The index to save for one track kind: a selected track's original group index wins; before
    // the first selection completes, the config value is kept; after it, no selection gives
    // INDEX_UNSET. With no subtitle selected once playback has started, the saved subtitle group
    // is INDEX_UNSET, not the config's earlier choice.
    private int getSelectedGroupIndex(Track track, int configIndex) {
        if (track != null) {
            return track.getOriginalGroupIndex();
        } else if (firstTrackSelectionCompleted) {
            // Selection completed
            return C.INDEX_UNSET;
        }
        return configIndex;
    }

    // Same rules as getSelectedGroupIndex, applied to the track index inside the group.
    private int getSelectedTrackIndex(Track track, int configIndex) {
        if (track != null) {
            return track.getOriginalTrackIndex();
        } else if (firstTrackSelectionCompleted) {
            // Selection completed
            return C.INDEX_UNSET;
        }
        return configIndex;
    }

    /**
     * @return the initial PlayerConfig that the player has been opened with with
     * its playback progress updated from the current time
     */
    @Nullable
    public PlayerConfig getPlayerConfig() {
        PlayerConfig originalConfig = this.originalPlayerConfig.get();
        if (originalConfig == null) {
            return null;
        }

        AudioTrack toCheckTrack = selectedAudioTrack;
        if (selectedAudioTrackBeforeSpeedChange != null) {
            // We have changed it when the speed is changed so we need to set the old one
            toCheckTrack = selectedAudioTrackBeforeSpeedChange;
        }

        int videoTrackGroupIndex = this.getSelectedGroupIndex(selectedVideoTrack,
                originalConfig.videoTrackGroupIndex);
        // This snapshot feeds saveState and the DRM and manifest fallbacks, so every value that
        // can change at runtime is taken from the live controller rather than from the original
        // config.
        PlayerConfig.Builder builder = originalConfig.buildUpon()
                .positionUs(this.getPosition()) // Set to current position
                .audioTrackGroupIndex(this.getSelectedGroupIndex(toCheckTrack,
                        originalConfig.audioTrackGroupIndex))
                .audioTrackIndex(this.getSelectedTrackIndex(toCheckTrack,
                        originalConfig.audioTrackIndex))
                .subtitlesTrackGroupIndex(this.getSelectedGroupIndex(selectedSubtitleTrack,
                        originalConfig.subtitlesTrackGroupIndex))
                .subtitlesTrackIndex(this.getSelectedTrackIndex(selectedSubtitleTrack,
                        originalConfig.subtitlesTrackIndex))
                .autoPlay(isPlaying()) // Set to current play state
                .volume(getVolume()) // Set to current volume
                .videoTrackGroupIndex(videoTrackGroupIndex)

                // Set all the configuration options using the current ones since might have changed
                .analyticsSessionType(this.analyticsSessionType)
                .abrConfiguration(this.getAbrConfiguration())
                .bufferConfiguration(this.getBufferConfiguration())
                .liveConfiguration(this.getLiveConfiguration())
                .networkConfiguration(this.getNetworkConfiguration())
                .videoFilterConfiguration(this.getVideoFilterConfiguration())
                .enableTrickplayMode(this.trickplayMode)
                .trickplayConfiguration(this.getTrickplayConfiguration());

        // The size filter is written back only when the original config used an explicit one, so
        // auto configs stay auto.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(originalConfig.videoSizeFilter)) {
            builder.videoSizeFilter(getVideoSizeFilter());
        }

        return builder.get();
    }

    /**
     * Starts or resumes playback.
     */
    public void play() {
        apiDelegate.play();
    }

    /**
     * Pauses playback.
     */
    public void pause() {
        apiDelegate.pause();
    }

    /**
     * Releases the player and all resources held by this controller. Listeners are cleared
     * afterwards on the main thread.
     */
    public synchronized void destroy() {
        // Releases first, then tears down what release keeps for the life of the controller:
        // component views, components, factories, selectors, the display callback, the HDMI
        // receiver and the failed DRM set. The player view is detached only if it still points at
        // this controller. Clearing listeners is posted, so work already queued on the main
        // handler runs first.
        release();
        Log.i("PlayerController", "Destroying controller");
        componentViews.clear();
        notifyVisualComponents();
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            // analytics components are skipped when analytics are disabled
            if (component instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                component.onDestroy(this);
            } catch (Exception e) {
                Log.e("PlayerController",
                        "Error while delegating onDestroy to player controller component: "
                        + String.valueOf(component.getClass()) + ": " + e.getMessage(), e);
            }
        }
        dataSourceFactory.set(null);
        sslSocketFactory.set(null);
        mediaCodecSelector = null;
        volume = 1.0f;
        DisplayHelper.removeCallback(context.getApplicationContext(), mediaRouterCallback);
        mediaRouterCallback = null;
        externalSourceSelector = null;
        internalSourceSelectorFactory = null;
        configurationProvider = null;
        pendingPlayerModelFilters = null;
        hlsKeyCache = null;
        failedDrms.clear();
        maybeUnsetHdmiListener();
        playerListeners.fireOnDestroy(this);
        if (playerView != null && playerView.tryPlayerController() == this) {
            playerView.setPlayerController(null);
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                playerListeners.clear();
            }
        });
    }

    /**
     * Releases the player and resets the analytics and HDMI state.
     */
    public synchronized void release() {
        // Unlike releaseInternal, this also drops the analytics session and any pending HDMI
        // recovery; the crypto-error path calls releaseInternal directly so that the recovery
        // state survives.
        releaseInternal();
        analyticsSession.set(null);
        analyticsSessionType = 0;
        waitingForHdmiToConnect = false;
        openBundleOnHdmiConnected = null;
        recoveringHdmi = false;
    }

    /**
     * Releases the player, reporting the given exception as fatal if it is not null.
     *
     * @param e the exception, or null for a plain release
     */
    public void releaseWithException(@Nullable BranovexPlayerException e) {
        // With an exception, the fatal path both notifies listeners and releases; without one it
        // is a plain release.
        if (e != null) {
            onFatalPlayerException(e);
        } else {
            release();
        }
    }

    protected synchronized void releaseInternal() {
        try {
            // Blocks while an open holds the permit, so teardown never overlaps player
            // construction. An interrupt while waiting abandons the release and leaves everything
            // in place.
            openReleaseLock.acquire();
        } catch (InterruptedException e) {
            Log.e("PlayerController", "Exception during release: " + e.getMessage());
            return;
        }
        boolean preserveSurface = true;
        // Detached with keepPlayback true, so SeekMode removes its listeners without calling play
        // on a player that is being released.
        apiDelegate.detach(this, true);
        State playerState = getPlayerState();
        Log.i("PlayerController", "Releasing player");
        PlayerConfig config = originalPlayerConfig.get();
        if (config != null && !config.preservePlayerViewSurface) {
            preserveSurface = false;
        }
        // The config is cleared early, so getters and callbacks running during the rest of the
        // teardown take their no-config fallbacks.
        originalPlayerConfig.set(null);
        mediaSource = null;
        waitingForContentFinished = false;
        seeking = false;
        if (audioFocusManagerProxy != null) {
            audioFocusManagerProxy.release();
            audioFocusManagerProxy = null;
        }
        selectedAudioTrackBeforeSpeedChange = null;
        bandwidthMeterWrapper.setDelegate(null);
        AnalyticsSession session = analyticsSession.get();
        if (session != null) {
            session.stop();
        }
        mainHandler.removeCallbacks(updateProgressAction);
        catchupManager.release();
        ExoPlayer player = this.player.get();
        if (player != null) {
            player.removeListener(exoPlayerEventListener);
            player.release();
            this.player.set(null);
        }
        // Marks the loader released, so an onPostExecute that is still queued stops without
        // building a player.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        renderers.clear();
        subtitlesStyleObserver = null;
        // A surface is removed together with the ad container unless the config preserves it; a
        // preserved surface becomes pendingSurface and is attached to the next player.
        if (playerView != null) {
            if (!preserveSurface) {
                ViewGroup adContainer = adLoader.get() != null ? adLoader.get().getAdContainer() : null;
                if (adContainer != null) {
                    playerView.getRootView().removeView(adContainer);
                }
                playerView.removeSurface();
                surface = null;
            } else if (surface != null) {
                Log.d("PlayerController", "Preserving player view surface");
                pendingSurface = surface;
            }
        }
        if (adLoader.get() != null) {
            adLoader.get().setPlayerController(null);
        }
        adLoader.set(null);
        playerModel = new PlayerModel();
        selectedVideoTrack = null;
        selectedAudioTrack = null;
        selectedSubtitleTrack = null;
        // Listeners see the empty model at once, with every selected track already cleared.
        playerListeners.firePlayerModelChanged();
        ExtendedTrackSelector selector = trackSelector.get();
        if (selector != null) {
            removeDrmEventListener(selector);
        }
        trackSelector.set(null);
        playWhenReady = null;
        // Period listeners get a null period only when a period had been reported.
        if (currentPeriodIndex != -1) {
            currentPeriodIndex = -1;
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                playerListeners.firePeriodChanged(null);
            }
        }
        for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
            manager.close();
        }
        drmLicenseManagers.clear();
        maybeChangePlayerState(State.Idle);
        loadControl.set(null);
        DashCallbackListener listener = dashCallbackListener.get();
        if (listener != null) {
            removeMetadataListener(listener);
            listener.release();
            dashCallbackListener.set(null);
        }
        openReleaseLock.release();
        // The release event fires only when something had been opened, judged by the state read
        // before teardown; the permit is already free, so listeners may open again.
        if (playerState != State.Idle) {
            playerListeners.fireOnRelease(this);
        }
        playerListeners.reset();
    }

    /**
     * Will return the keystore being used by the SDK for DRM purposes. Read only.
     */
    @Nullable
    public static KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }

    /**
     * @return the current HD playback config
     */
    public boolean isHdPlaybackEnabled() {
        // Needs an open config, since its DRM configuration is part of the HD decision.
        PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig != null && SelectorUtils.isHdPlaybackEnabled(this.hdContentFilter,
                playerConfig.drmConfiguration);
    }

    /**
     * Configure the filters to be used when making HD decisions
     */
    public void setHdPlaybackEnabled(int mask) {
        this.hdContentFilter = mask;
    }

    /**
     * @return {@link BufferConfiguration} used by this {@link PlayerController} to configure thresholds
     * for buffering.
     */
    @NonNull
    public BufferConfiguration getBufferConfiguration() {
        return this.bufferConfiguration;
    }

    /**
     * @return {@link LiveConfiguration} used by this {@link PlayerController} to configure latency
     * for buffering.
     */
    @NonNull
    public LiveConfiguration getLiveConfiguration() {
        return this.liveConfiguration;
    }

    /**
     * Applies the specified buffer configuration to this {@link PlayerController}.
     *
     * @param bufferConfiguration buffer configuration, or {@link SdkConsts#DEFAULT_BUFFER_CONFIGURATION} if null is set.
     */
    public void setBufferConfiguration(@Nullable BufferConfiguration bufferConfiguration) {
        // Copies the values into the held instance and pushes them to an existing load control; a
        // load control created later is built from the held instance.
        if (bufferConfiguration == null) {
            bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        }
        this.bufferConfiguration.apply(bufferConfiguration);
        BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl != null) {
            loadControl.updateBudderConfiguration(bufferConfiguration);
        }
    }

    /**
     * Applies the specified live configuration to this {@link PlayerController}.
     *
     * @param liveConfiguration latency configuration, or {@link SdkConsts#DEFAULT_LIVE_CONFIGURATION} if null is set.
     */
    public void setLiveConfiguration(@Nullable LiveConfiguration liveConfiguration) {
        if (liveConfiguration == null) {
            liveConfiguration = SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        }
        this.liveConfiguration.apply(liveConfiguration);
    }

    /**
     * Returns the {@link NetworkConfiguration} set for this {@link PlayerController}.
     */
    @NonNull
    public NetworkConfiguration getNetworkConfiguration() {
        if (this.networkConfiguration == null) {
            this.networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        }
        return this.networkConfiguration;
    }

    /**
     * Set the network configuration of the player controller.
     *
     * @param networkConfiguration network configuration, or the default one if null is set.
     */
    void setNetworkConfiguration(@Nullable NetworkConfiguration networkConfiguration) {
        if (networkConfiguration == null) {
            networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        }
        this.networkConfiguration = networkConfiguration;
    }

    /**
     * @return true if the played content is live
     */
    public boolean isLive() {
        // A dynamic window counts as live unless the DASH manifest is marked joined.
        ExoPlayer player = this.player.get();
        if (player != null) {
            Object manifest = player.getCurrentManifest();
            boolean isJoinedLive = (manifest instanceof DashManifest) && ((DashManifest) manifest).joined;
            return player.isCurrentWindowDynamic() && !isJoinedLive;
        }
        return false;
    }

    /**
     * @return get effective live edge latency in ms
     */
    public int getLiveEdgeLatency() {
        // An explicit latency wins; otherwise the DASH suggested presentation delay is used, else
        // 30,000 ms. Without an explicit value and with a suggested delay of 12,000 ms, the result
        // is 12,000.
        if (isLiveEdgeLatencySet()) {
            return getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            int latencyMs = 30000;
            ExoPlayer player = this.player.get();
            if (player != null) {
                Object manifest = player.getCurrentManifest();
                if (manifest instanceof DashManifest) {
                    long suggestedPresentationDelayMs = ((DashManifest) manifest).suggestedPresentationDelayMs;
                    if (suggestedPresentationDelayMs != C.TIME_UNSET) {
                        latencyMs = (int) suggestedPresentationDelayMs;
                    }
                }
            }
            return latencyMs;
        }
    }

    /**
     * Opens the content from a previously saved state bundle.
     */
    public void openState(@NonNull Bundle intent) {
        open(intent);
    }

    /**
     * Saves the {@link PlayerConfig} related to the active content in the format that can be read and
     * given to {@link #open(com.branovex.android.player.PlayerConfig)}.
     *
     * @param bundle intent.
     * @return true if a player config was saved
     */
    public boolean saveState(@NonNull Bundle bundle) {
        // Writes the runtime snapshot plus the extra keys that open(Bundle) and PlayerConfig read
        // back. Headers and query parameters come from the data source factory, which is created
        // if missing. The active delegate writes last, so its keys replace earlier entries with
        // the same name. Returns false without an open config.
        PlayerConfig config = getPlayerConfig();
        if (config != null) {
            config.save(bundle);
            bundle.putInt("INTENT_HD_CONTENT_FILTER", this.hdContentFilter);
            bundle.putInt("INTENT_SECONDARY_DISPLAY", this.secondaryDisplay);
            bundle.putBoolean("INTENT_ENABLE_LOOPING", isLoopingEnabled());
            bundle.putParcelable("INTENT_BUFFER_CONFIGURATION", getBufferConfiguration());
            bundle.putParcelable("INTENT_LIVE_CONFIGURATION", getLiveConfiguration());
            DataSourceFactory dataSourceFactory = getDataSourceFactory();

            //save query parameter
            Map<String, String> queryParameters = dataSourceFactory.getQueryParameter();
            if ((queryParameters.size() > 0)) {
                Bundle queryParameterBundle = new Bundle();

                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    queryParameterBundle.putString(entry.getKey(), entry.getValue());
                }

                bundle.putBundle("INTENT_QUERY_PARAMS_BUNDLE", queryParameterBundle);
            }

            //save header parameter
            Map<String, String> headerParams = dataSourceFactory.getHeaderParameter();
            if (headerParams.size() > 0) {
                Bundle headerParamBundle = new Bundle();

                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    headerParamBundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putBundle("INTENT_HEADER_PARAMS_BUNDLE", headerParamBundle);
            }

            saveSideloadedSubtitleTracks(bundle, playerModel.getSideloadedSubtitleTracks());

            // save abr configuration
            bundle.putParcelable("INTENT_ABR_CONFIGURATION", getAbrConfiguration());

            // save analytics data
            AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
            if (analyticsMetaData != null) {
                bundle.putParcelable("INTENT_ANALYTICS_DATA", analyticsMetaData);
            }

            // executes the delegate save state
            apiDelegate.saveState(bundle);
            return true;
        }

        return false;
    }

    /**
     * @return the {@link Context} that was passed when creating the {@link PlayerController}
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Returns all the player listeners attached to this controller
     */
    @NonNull
    public PlayerListeners getPlayerListeners() {
        return playerListeners;
    }

    /**
     * Sets a surface to present video using a surface
     */
    public void setSurface(@Nullable Surface surface) {
        // Stores the surface and, when a player exists, sends it to every video renderer. Clearing
        // with null blocks until each message is delivered, so the old surface is no longer in use
        // when this returns. An interrupt restores the thread's flag and stops waiting. Without a
        // player, the surface waits in pendingSurface.
        ExoPlayer player = this.player.get();
        this.surface = surface;
        if (player != null) {
            List<PlayerMessage> messages = new ArrayList<>();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                    PlayerMessage message = player.createMessage(renderer)
                        .setType(C.MSG_SET_SURFACE)
                        .setPayload(surface)
                        .send();
                    messages.add(message);
                }
            }
            if (surface == null) {
                try {
                    for (PlayerMessage message : messages) {
                        message.blockUntilDelivered();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            pendingSurface = null;
        } else {
            // delay set it until the player has been configured
            pendingSurface = surface;
        }
    }

    /**
     * Checks whether a codec is supported
     *
     * @param codec the codec
     */
    public static boolean isSupportedAudioCodec(String codec) {
        // A null codec string counts as supported; otherwise the codec must not be in
        // Codecs.UNSUPPORTED_AUDIO_CODECS.
        return codec == null || !Codecs.UNSUPPORTED_AUDIO_CODECS.contains(codec);
    }

    public void registerDrmSession(@NonNull DrmLicenseManager drmLicenseManager) {
        // A manager that is already registered is not added again, so it is closed only once on
        // release.
        if (!drmLicenseManagers.contains(drmLicenseManager)) {
            drmLicenseManagers.add(drmLicenseManager);
        }
    }

    // Built on first use from the current buffer configuration and reused until releaseInternal
    // sets it to null.
    @NonNull
    BranovexLoadControl getLoadControl() {
        BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl == null) {
            loadControl = new BranovexLoadControl(getBufferConfiguration());
            this.loadControl.set(loadControl);
        }
        return loadControl;
    }

    /**
     * @return true if latency value is set to {@link LiveConfiguration#liveEdgeLatencyMs}
     */
    boolean isLiveEdgeLatencySet() {
        // -1 marks an unset live edge latency.
        return getLiveConfiguration() != null &&
                getLiveConfiguration().liveEdgeLatencyMs != -1;
    }

    /**
     * Registers a request modifier built from the given player config, replacing the previously
     * registered one.
     *
     * @param playerConfig the player config
     */
    void setUpRequestModifier(@NonNull PlayerConfig playerConfig) {
        if (baseRequestModifier != null) {
            removeRequestModifier(baseRequestModifier);
        }
        baseRequestModifier = new BaseRequestModifier(playerConfig);
        addRequestModifier(baseRequestModifier);
    }

    /**
     * Returns the current live edge in microseconds, or {@link C#TIME_UNSET} if the content
     * is not live.
     */
    public long getLiveEdgeUs() {
        return getLiveEdgeUs(true);
    }

    /**
     * Returns the current live edge in microseconds, or {@link C#TIME_UNSET} if the content
     * is not live.
     *
     * @param includedUnreliable if true it will also return the guessed value from the content
     */
    public long getLiveEdgeUs(boolean includedUnreliable) {
        // Needs both a stored content source and live content. Opens that went through an ad
        // loader do not set mediaSource, so they return C.TIME_UNSET.
        if (mediaSource != null && isLive()) {
            return mediaSource.getLiveEdge(includedUnreliable);
        }
        return C.TIME_UNSET;
    }

    // SparseArray.append is tuned for ids larger than every existing key but accepts any id,
    // replacing an existing entry.
    public void setComponentView(@IdRes int viewId, View view) {
        componentViews.append(viewId, view);
        notifyVisualComponents();
    }

    public void unsetComponentView(@IdRes int viewId) {
        componentViews.remove(viewId);
        notifyVisualComponents();
    }

    public void unsetComponentViews() {
        componentViews.clear();
        notifyVisualComponents();
    }

    // Each visual component may report id and view pairs found under the root; a later pair
    // replaces an earlier view with the same id.
    public void scanComponentViews(@NonNull ViewGroup root) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                Collection<Pair<Integer, View>> componentViews =
                        ((PlayerControllerPlugin.VisualComponent) component).scanComponentViews(root);
                if (componentViews != null) {
                    for (Pair<Integer, View> pair : componentViews) {
                        this.componentViews.put(pair.first, pair.second);
                    }
                }
            }
        }
        notifyVisualComponents();
    }

    @Nullable
    public View getComponentView(@IdRes int viewId) {
        return componentViews.get(viewId);
    }

    private void notifyVisualComponents() {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                ((PlayerControllerPlugin.VisualComponent) component).onComponentViewsChanged(this);
            }
        }
    }

    // Registers the key ids of every video quality and audio track in the selection with the
    // managers that serve them, grouped under the selection uid. A manager of type Other gets both
    // kinds; a Video or Audio manager gets its own kind only when
    // PlayerSDK.FORCE_SINGLE_DRM_SESSION is set. Scheme data without key ids is skipped.
    private void setKeyIdsToDrmSessionManagers(@NonNull ExtendedTrackSelector.ModelSelection selection) {
        for (DrmLicenseManager<FrameworkMediaCrypto> mediaDrmSessionManager : drmLicenseManagers) {
            if (mediaDrmSessionManager instanceof BranovexDrmSessionManager) {
                final BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager) mediaDrmSessionManager;

                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other ||
                        (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    for (VideoTrack track : selection.playerModel.getVideoTracks()) {
                        for (VideoTrackQuality quality : track.getQualities()) {
                            if (quality.getDrmInitData() == null) {
                                continue;
                            }

                            for (int i = 0; i < quality.getDrmInitData().schemeDataCount; i++) {
                                DrmInitData.SchemeData schemeData = quality.getDrmInitData().get(i);
                                UUID[] keyIds = schemeData.keyIds;
                                if (keyIds != null && keyIds.length != 0) {
                                    drmSessionManager.addGroupWithKeys(selection.uid.toString(), schemeData.keyIds);
                                }
                            }
                        }
                    }
                }

                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other ||
                        (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Audio && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    for (AudioTrack audioTrack : selection.playerModel.getAudioTracks()) {
                        if (audioTrack.getDrmInitData() == null) {
                            continue;
                        }

                        for (int i = 0; i < audioTrack.getDrmInitData().schemeDataCount; i++) {
                            DrmInitData.SchemeData schemeData = audioTrack.getDrmInitData().get(i);
                            UUID[] keyIds = schemeData.keyIds;
                            if (keyIds != null && keyIds.length != 0) {
                                drmSessionManager.addGroupWithKeys(selection.uid.toString(), schemeData.keyIds);
                            }
                        }
                    }
                }
            }
        }
    }

    // Enabling passes null rather than removing only the indices of this type. Disabling lists the
    // positions of every renderer with the type: renderers [video, audio, text] with audio
    // disabled give [1]. The selector receives the current model first, like the other overrides.
    private void setRenderersEnabled(@NonNull ExtendedTrackSelector trackSelector,
                                     @NonNull List<Renderer> renderers, int trackType, boolean enabled) {
        List<Integer> renderersIndexesToDisable = null;
        if (!enabled) {
            renderersIndexesToDisable = new ArrayList<Integer>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).getTrackType() == trackType) {
                    renderersIndexesToDisable.add(i);
                }
            }
        }
        trackSelector.setOldModel(playerModel);
        trackSelector.setDisabledRendererIndices(renderersIndexesToDisable);
    }

    // Runs on the main thread with the permit held. Renderers are collected, a track selector is
    // built and seeded from the config, then the player is created and its listener and surface
    // attached; only then is the media source prepared, directly or through an ad loader. With a
    // config, the permit is released once the surface is set, before preparation starts.
    private synchronized void onRenderers(@NonNull PlayerPlugin playerPlugin, @Nullable ExtraParameters extraParameters,
                                          @NonNull List<TrackRendererPlugin.TrackRendererContainer> renderers) {
        BaseRenderer videoRenderer = null;
        for (int i = 0; i < renderers.size(); i++) {
            this.renderers.add(renderers.get(i).renderer);
            // track type 3: text, track type 2: video
            if (renderers.get(i).renderer.getTrackType() == 3) {
                TrackRendererPlugin.TrackRendererContainer container = renderers.get(i);
                // A renderer that observes subtitle styles itself is preferred; otherwise a
                // SubtitleView registered under the container's view id is wrapped, and without
                // one no style observer exists.
                if (container.renderer instanceof SubtitlesStyleObserver) {
                    subtitlesStyleObserver = (SubtitlesStyleObserver) container.renderer;
                } else if (container.viewId != null) {
                    // if ExoPlayer got it's internal subtitle renderer
                    View view = getComponentView(container.viewId);
                    if (view instanceof SubtitleView) {
                        subtitlesStyleObserver = new ExoSubtitlesStyleObserver((SubtitleView) view);
                    }
                }
            } else if (renderers.get(i).renderer.getTrackType() == 2) {
                videoRenderer = renderers.get(i).renderer;
            }
        }

        // apply the subtitles style
        setSubtitlesStyle(subtitlesStyle);
        PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig != null) {
            VideoTrackSelection.Factory videoTrackSelectionFactory = new VideoTrackSelection.Factory(this, videoRenderer);
            ExtendedTrackSelector trackSelector = new ExtendedTrackSelector(
                    videoTrackSelectionFactory, new ExtendedTrackSelector.PlayerInfoProvider() {
                @Override
                public int getCurrentPeriodIndexInCurrentWindow() {
                    // Returns -1 when the player has not been set yet, which can happen because
                    // the selector is created before the player.
                    ExoPlayer exoPlayer = PlayerController.this.player.get();
                    if (exoPlayer == null) return -1;
                    return PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
                }

                @Override
                @NonNull
                public KeyStatus getKeyStatus(@NonNull UUID uuid, int trackType) {
                    // Only trackType 0 is looked up. The first Video or Other manager whose status
                    // is known answers; any other case gives Unknown.
                    for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                        if (manager instanceof BranovexDrmSessionManager) {
                            BranovexDrmSessionManager branovexDrmSessionManager = (BranovexDrmSessionManager)manager;
                            if (trackType == 0 &&
                                    (branovexDrmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video
                                    || branovexDrmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other)) {
                                final KeyStatus keyStatus = branovexDrmSessionManager.getKeyStatus(uuid);
                                if (keyStatus != KeyStatus.Unknown) {
                                    return keyStatus;
                                }
                            }
                        }
                    }
                    return KeyStatus.Unknown;
                }

            }, new ExtendedTrackSelector.EventListener() {

                @Override
                public void onTrackSelectionActivated(@NonNull ExtendedTrackSelector.ModelSelection modelSelection) {
                    // Ad selections are ignored, so the content model and selected tracks stay as
                    // they were during an ad. A model that differs from the current one is
                    // reported as changed after the selected tracks are updated, so listeners read
                    // the new selections.
                    if (modelSelection.isAd) {
                        return;
                    }

                    firstTrackSelectionCompleted = true;
                    boolean isFirstSeen = !playerModel.equals(modelSelection.playerModel);
                    migrateFromPlayerModel(modelSelection.playerModel);
                    selectedVideoTrack = modelSelection.selectedVideoTrack;
                    selectedAudioTrack = modelSelection.selectedAudioTrack;
                    selectedSubtitleTrack = modelSelection.selectedSubtitleTrack;
                    if (isFirstSeen) {
                        playerListeners.firePlayerModelChanged();
                    }
                }

                @Override
                public void onTrackSelection(@NonNull ExtendedTrackSelector.ModelSelection modelSelection) {
                    // Each selection passes its key ids to the DRM managers before licenses for it
                    // are needed.
                    setKeyIdsToDrmSessionManagers(modelSelection);
                }

                @Override
                public void onTrackKeyStatusChanged() {
                    playerListeners.fireTrackKeyStatusChanged();
                }

                @Override
                public void onUnsupportedContent(int trackType, int filterReason) {
                    playerListeners.fireError(FilterException.create(trackType, filterReason, SdkConsts.filterReasonToString(filterReason)));
                }

                @Override
                public void onNoRendererFound(int trackType) {
                    playerListeners.fireError(new BranovexPlayerException(
                            1, 9,
                            "No renderer found for content type: " + SdkConsts.mediaTypeToString(trackType), null, "FilterException"));
                }
            }, playerConfig);
            this.trackSelector.set(trackSelector);

            {
                // The current display mode size is set so that the selector can consider the
                // screen size.
                trackSelector.setDisplaySize(Util.getCurrentDisplayModeSize(context));
            }

            // Seeds the new selector with download preselections, HD policy, initial video group,
            // filters, codecs and preferred audio and subtitle choices, all before any player uses
            // it.
            setDownloaderPreselectedTracks(trackSelector, playerConfig);
            setVideoHdEnabled(trackSelector, isHdPlaybackEnabled());
            setInitialVideoTrack(trackSelector, playerConfig);
            setVideoFilterConfiguration(videoFilterConfiguration, adsFilterConfiguration);
            setVideoCodec(trackSelector, getMediaCodecSelector(), playerConfig);
            setAudioPreferredTrack(trackSelector, playerConfig);
            setSubtitlePreferredTrack(trackSelector, playerConfig);


            // Pending filters go to this selector once; the list is then set to null.
            trackSelector.addPlayerModelFilters(pendingPlayerModelFilters);
            pendingPlayerModelFilters = null;

            // Copies SDK flags into static ExoConfiguration fields right before the player is
            // created.
            applyExoConfiguration();

            if (playerView != null) {
                playerView.prepareSurface();
            }
            // Creates the player with the collected renderers, the new selector, the shared load
            // control and bandwidth meter, on the looper returned by Util.getLooper.
            ExoPlayer player = ExoPlayerFactory.newInstance(context, this.renderers.toArray(new Renderer[this.renderers.size()]),
                    trackSelector, getLoadControl(), bandwidthMeterWrapper, Util.getLooper(), playerConfig.useStandaloneMediaClock);
            this.player.set(player);

            // set trickplay configuration right after the creation of the player
            this.setTrickplayConfiguration(this.getTrickplayConfiguration());

            // create proxy after player has been assigned
            createAudioFocusManagerProxy();
            // The ExoPlayer listener and the selector's DRM listener are attached before the
            // pending surface is applied and the permit released, so a release waiting on the
            // permit finds a fully wired player to tear down.
            player.addListener(exoPlayerEventListener);
            addDrmEventListener(trackSelector);
            if (pendingSurface != null) {
                setSurface(pendingSurface);
                pendingSurface = null;
            }
            // release after the surface has been set
            openReleaseLock.release();

            if (volume != 1.0f) {
                setVolume(volume);
            }

            // Without ads, the content source is prepared directly; the start position is applied
            // after prepare, and playback starts unless this open follows an HDMI reconnect and
            // the config pauses on HDMI disconnect.
            if (playerConfig.adRequest == null && playerConfig.adSchedule == null) {
                // if there is no ad request for us let's just continue with creating player
                mediaSource = createMediaSource(playerPlugin);
                audioFocusManagerProxy.updateAudioFocus(player.getPlayWhenReady(), 2);
                player.prepare(mediaSource);
                if (playerConfig.positionUs > 0) {
                    player.seekTo(TimeUtils.us2ms(playerConfig.positionUs));
                }

                boolean disabledByHdmi = playerConfig.pauseOnHdmiDisconnected && extraParameters != null && extraParameters.hdmiStateChanged;
                if (isPlayWhenReady() && !disabledByHdmi) {
                    play();
                }
            } else {
                // With an ad request or schedule, an existing ad loader is reused, or the first
                // provider that returns one builds it. Its callback prepares the player only if
                // one still exists; otherwise, like any build failure, it ends in a fatal error.
                AdLoader adLoader = this.adLoader.get();
                if (adLoader == null) {
                    adLoader = createAdLoader(playerConfig.adRequest);
                    this.adLoader.set(adLoader);
                }

                if (adLoader != null) {
                    adLoader.setPlayerController(this);
                    ViewGroup adContainer = adLoader.getAdContainer();
                    if (playerView != null && adContainer != null) {
                        playerView.getRootView().addView(adContainer);
                    }

                    try {
                        adLoader.createMediaSource(playerConfig, playerPlugin, new AdLoader.Listener() {
                            @Override
                            public void onMediaSource(@NonNull MediaSource mediaSource) {
                                ExoPlayer exoPlayer = PlayerController.this.player.get();
                                if (exoPlayer != null) {
                                    audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                                    exoPlayer.prepare(mediaSource);
                                    long positionUs = playerConfig.positionUs;
                                    if (positionUs > 0) {
                                        exoPlayer.seekTo(TimeUtils.us2ms(positionUs));
                                    }
                                    if (isPlayWhenReady()) {
                                        play();
                                    }
                                } else {
                                    onFatalPlayerException(new BranovexPlayerException(
                                            2, 31, "Error player is null", null, null));
                                }
                            }

                            @Override
                            public void onError(@NonNull Exception e) {
                                onFatalPlayerException(new BranovexPlayerException(
                                        2, 31, "Error creating media source", e, null));
                            }
                        });
                    } catch (Exception e) {
                        onFatalPlayerException(new BranovexPlayerException(
                                2, 31, "Error creating media source", e, null));
                    }
                } else {
                    onFatalPlayerException(new BranovexPlayerException(
                            2, 31, "Ad request is not supported", null, null));
                }
            }
        }
    }

    // The fields are static, so the values set here affect every ExoPlayer in the process, not
    // just this controller's.
    private void applyExoConfiguration() {
        ExoConfiguration.ENABLE_FATAL_RETRY_MIME_APPLICATION = PlayerSDK.ENABLE_FATAL_RETRY_MIME_APPLICATION;
        ExoConfiguration.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = PlayerSDK.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION;
    }

    // Built from getPlayerConfig, so it needs an open config. Attributes equal to
    // AUDIO_ATTRIBUTES_FOCUS_DISABLED, or no attributes, give the proxy null attributes. The proxy
    // reports focus changes through VolumeListener.
    private void createAudioFocusManagerProxy() {
        final PlayerConfig playerConfig = this.getPlayerConfig();
        com.google.android.exoplayer2.audio.AudioAttributes exoAttributes = null;
        if (playerConfig != null && playerConfig.audioAttributes != null && !playerConfig.audioAttributes.equals(SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)) {
            exoAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                    .setFlags(playerConfig.audioAttributes.getFlags())
                    .setContentType(playerConfig.audioAttributes.getContentType())
                    .setUsage(playerConfig.audioAttributes.getUsage())
                    .build();
        }
        audioFocusManagerProxy = new AudioFocusManagerProxy(player.get(), context, new VolumeListener(), exoAttributes, audioFocusCallback);

    }

    // When the focus multiplier changes, the stored requested volume is sent again, so setVolume
    // applies the new multiplier.
    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {
        @Override
        public void onVolumeMultiplier(float volumeMultiplier) {
            setVolume(volume);
        }
    }

    protected MediaSource createMediaSource(@NonNull PlayerPlugin playerPlugin) {
        return createContentMediaSource(originalPlayerConfig.get(), playerPlugin);
    }

    // Only thumbnail tracks marked as sideloaded are copied into the incoming model before it
    // replaces the current one.
    private void migrateFromPlayerModel(@NonNull PlayerModel newModel) {
        List<ThumbnailDataTrack> sideloadedTracks = playerModel.getThumbnailDataTracks();
        for (ThumbnailDataTrack sideloadedTrack : sideloadedTracks) {
            if (sideloadedTrack.isSideloaded()) {
                newModel.addThumbnailTrack(sideloadedTrack);
            }
        }
        playerModel = newModel;
    }

    // Reads download metadata stored for the content URL. For contentType 3, empty video and audio
    // lists are passed as null instead of empty. Sideloaded subtitles from the current model are
    // preselected as well.
    private void setDownloaderPreselectedTracks(@NonNull ExtendedTrackSelector trackSelector,
                                                @NonNull PlayerConfig playerConfig) {
        DownloadInfo d = DownloadInfo.load(playerConfig.contentUrl);
        int[] videoTracks = d.videoTracks;
        List<TrackIndexOverride> audioTracks = d.getAudioTracks();
        if (playerConfig.contentType == 3) {
            if (videoTracks != null && videoTracks.length == 0) {
                videoTracks = null;
            }
            if (audioTracks != null && audioTracks.size() == 0) {
                audioTracks = null;
            }
        }
        trackSelector.setPreselectedVideoQualities(videoTracks);
        trackSelector.setPreselectedAudio(audioTracks);
        trackSelector.setPreselectedSubtitle(d.getSubtitleTracks());
        trackSelector.setPreselectedSideloadedTracks(playerModel.getSideloadedSubtitleTracks());
    }

    private void setVideoHdEnabled(@NonNull ExtendedTrackSelector trackSelector, boolean hdEnabled) {
        trackSelector.setVideoHdEnabled(hdEnabled);
    }

    private void setInitialVideoTrack(@NonNull ExtendedTrackSelector trackSelector,
                                      @NonNull PlayerConfig playerConfig) {
        trackSelector.setInitialVideoTrackGroupIndex(playerConfig.videoTrackGroupIndex);
    }

    private void setVideoCodec(@NonNull ExtendedTrackSelector trackSelector,
                               @NonNull MediaCodecSelector mediaCodecSelector,
                               @NonNull PlayerConfig playerConfig) {
        if (mediaCodecSelector instanceof DefaultMediaCodecSelector) {
            DefaultMediaCodecSelector defaultMediaCodecSelector = (DefaultMediaCodecSelector) mediaCodecSelector;
            defaultMediaCodecSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
            defaultMediaCodecSelector.setPreferredCodecInfos(playerConfig.preferredCodecInfos);
        }
        trackSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
    }

    private void setAudioPreferredTrack(@NonNull ExtendedTrackSelector trackSelector,
                                        @NonNull PlayerConfig playerConfig) {
        // group index -2: no explicit group, select by preferred language
        if (playerConfig.audioTrackGroupIndex != -2) {
            // A non-negative group pins that group and track index, -1 clears any override, and
            // other negative values leave the selector as it is.
            if (playerConfig.audioTrackGroupIndex >= 0) {
                trackSelector.setAudioTrackIndexOverride(
                        new TrackIndexOverride(playerConfig.audioTrackGroupIndex,
                                playerConfig.audioTrackIndex));
            } else if (playerConfig.audioTrackGroupIndex == -1) {
                trackSelector.setAudioTrackIndexOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(playerConfig.preferredAudioLanguage);
        }
    }

    private void setSubtitlePreferredTrack(@NonNull ExtendedTrackSelector trackSelector,
                                           @NonNull PlayerConfig playerConfig) {
        // group index -2: no explicit group, select by preferred language
        if (playerConfig.subtitlesTrackGroupIndex != -2) {

            // Unlike audio, any negative group other than -2 clears the override, and with -2 but
            // no preferred language the override is cleared as well.
            if (playerConfig.subtitlesTrackGroupIndex >= 0) {
                trackSelector.setSubtitleTrackIndexOverride(
                        new TrackIndexOverride(
                                playerConfig.subtitlesTrackGroupIndex,
                                playerConfig.subtitlesTrackIndex));
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        } else {
            String preferredLanguage = playerConfig.preferredTextLanguage;
            if (preferredLanguage != null) {
                trackSelector.setPreferredSubtitleLanguage(preferredLanguage);
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        }

    }

    public void setPlayerView(@Nullable IPlayerView playerView) {
        // Only the ad container is managed here: it leaves the old root when the new view or
        // container is null, and joins the new root only if it has no parent yet. The view is
        // stored in every case.
        if (adLoader.get() != null) {
            ViewGroup adContainer = adLoader.get().getAdContainer();
            if (playerView == null || adContainer == null) {
                if (this.playerView != null) {
                    this.playerView.getRootView().removeView(adContainer);
                }
            } else {
                if (adContainer.getParent() == null) {
                    playerView.getRootView().addView(adContainer);
                }
            }
        }
        this.playerView = playerView;
    }

    @Nullable
    public IPlayerView getPlayerView() {
        return this.playerView;
    }


    public void setAudioFocusCallback(@Nullable AudioFocusCallback audioFocusCallback) {
        this.audioFocusCallback = audioFocusCallback;
    }

    public void movePlayerListeners(@Nullable PlayerController playerController) {
        // Moves each listed listener kind from this controller to the target, then calls clear on
        // this registry; a null target leaves everything in place.
        if (playerController == null) return;
        PlayerListeners fromListeners = this.getPlayerListeners();
        PlayerListeners toListeners = playerController.getPlayerListeners();
        for (PlayerListener playerListener : fromListeners.getPlayerListeners()) {
            fromListeners.removeListener(playerListener);
            toListeners.addListener(playerListener);
        }
        for (StreamingEventListener streamingEventListener : fromListeners.getStreamingEventListeners()) {
            fromListeners.removeListener(streamingEventListener);
            toListeners.addListener(streamingEventListener);
        }
        for (DrmEventListener drmEventListener : fromListeners.getDrmEventListeners()) {
            fromListeners.removeListener(drmEventListener);
            toListeners.addListener(drmEventListener);
        }
        for (MetadataListener metadataListener : fromListeners.getMetadataListeners()) {
            fromListeners.removeListener(metadataListener);
            toListeners.addListener(metadataListener);
        }

        for (PlayerControllerListener controllerListener : fromListeners.getPlayerControllerListeners()) {
            fromListeners.removeListener(controllerListener);
            toListeners.addListener(controllerListener);
        }
        for (AdInterface.Listener adsListener : fromListeners.getAdsListeners()) {
            fromListeners.removeListener(adsListener);
            toListeners.addListener(adsListener);
        }
        for (TrackSelectionListener trackSelectionListener : fromListeners.getTrackSelectionListeners()) {
            fromListeners.removeListener(trackSelectionListener);
            toListeners.addListener(trackSelectionListener);
        }
        for (FormatChangeListener formatChangeListener : fromListeners.getFormatChangeListeners()) {
            fromListeners.removeListener(formatChangeListener);
            toListeners.addListener(formatChangeListener);
        }
        for (TransferListener transferListener : fromListeners.getTransferListeners()) {
            fromListeners.removeListener(transferListener);
            toListeners.addListener(transferListener);
        }
        for (VideoRendererListener videoRendererListener : fromListeners.getVideoRendererListeners()) {
            fromListeners.removeListener(videoRendererListener);
            toListeners.addListener(videoRendererListener);
        }
        for (CatchupListener catchupListener : fromListeners.getCatchupListeners()) {
            fromListeners.removeListener(catchupListener);
            toListeners.addListener(catchupListener);
        }
        for (HttpListener httpListener : fromListeners.getHttpListeners()) {
            fromListeners.removeListener(httpListener);
            toListeners.addListener(httpListener);
        }
        fromListeners.clear();
    }

    // Updates the model's current quality from the format and passes the matching quality, which
    // may be null, to listeners together with the trigger and the media time in ms.
    void videoFormatChange(@NonNull Format videoFormat, int trigger, long mediaTimeMs) {
        Log.i("PlayerController", "Video format change triggered: " +
                SdkConsts.selectionReasonToString(trigger) +
                ". New format:" + videoFormat.codecs + " " + videoFormat.width + "x" + videoFormat.height + " " + videoFormat.bitrate);
        VideoTrackQuality quality = playerModel.videoTrackChanged(videoFormat);
        playerListeners.fireVideoFormatChanged(videoFormat, trigger, mediaTimeMs, quality);
    }

    void audioFormatChange(@NonNull Format audioFormat, int trigger, long mediaTimeMs) {
        Log.i("PlayerController", "Audio format changed triggered: " + SdkConsts.selectionReasonToString(trigger) +
                " New format:" + audioFormat.codecs + " Language: " + audioFormat.language +
                " Bitrate:" + audioFormat.bitrate);
        playerListeners.fireAudioFormatChanged(audioFormat, trigger, mediaTimeMs);
    }

    // When the display is not allowed for the content, the state is saved once, the view hidden,
    // playback paused and then ended as fatal. When it is allowed again, the view is shown and
    // playback reopens from the saved state. Later disallowed events keep the first bundle, and a
    // failed reopen keeps it for the next allowed event.
    void onDisplayInfoChanged(@NonNull DisplayInfo displayInfo) {
        Log.i("PlayerController", "Display information changed: " + displayInfo.toString());
        PlayerConfig config = originalPlayerConfig.get();
        if (!DisplayHelper.secondaryDisplayAllowed(displayInfo, getSecondaryDisplay(), config != null ? config.drmConfiguration : null)) {
            Log.w("PlayerController", "Secondary display not permitted");

            if (secondaryDisplayPlayerConfig == null) {
                Log.d("PlayerController", "Saving secondary display state");
                secondaryDisplayPlayerConfig = new Bundle();
                saveState(secondaryDisplayPlayerConfig);
            }

            if (playerView != null) {
                playerView.setVisible(false);
            }
            pause();
            playerListeners.fireDisplayChanged(displayInfo, false);

            onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_SECONDARY_DISPLAY,
                    "Secondary display not permitted", null, null));
        } else {
            playerListeners.fireDisplayChanged(displayInfo, true);

            if (playerView != null) {
                playerView.setVisible(true);
            }

            if (secondaryDisplayPlayerConfig != null) {
                try {
                    Log.i("PlayerController", "Display state changed, resuming playback");
                    open(secondaryDisplayPlayerConfig);
                    secondaryDisplayPlayerConfig = null;
                } catch (Exception e) {
                    Log.e("PlayerController", "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    // Requires init data and at least one manager. Licenses load on each manager in order; the
    // first failure stops the loop and is rethrown, with provisioning failures under their own
    // error type.
    void fetchLicenses(@Nullable DrmInitData sessionInitData,
                       @Nullable DrmInitData periodInitData) throws BranovexPlayerException {
        if (sessionInitData == null && periodInitData == null) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR,
                    "No DRM init data found!", null);
        }

        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR,
                    "No DRM license managers found!", null);
        }

        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
            try {
                drmLicenseManager.load(sessionInitData, periodInitData);
            } catch (ProvisioningManager.ProvisionException provisionException) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_PROVISION_ERROR,
                        "Error during provisioning: " + provisionException.getMessage(),
                        provisionException);
            } catch (Exception loadException) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR,
                        "Error while fetching licenses: " + loadException.getMessage(),
                        loadException);
            }
        }
    }

    // Removes licenses through each manager in order; the first failure stops the loop and is
    // reported as a key download error.
    void removeLicense() throws BranovexPlayerException {
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR,
                    "No DRM license managers found!", null);
        }

        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
            try {
                drmLicenseManager.remove();
            } catch (Exception removeException) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR,
                        "Error while removing licenses: " + removeException.getMessage(),
                        removeException);
            }
        }
    }

    void updateHdcpLevel(@Nullable String hdcpLevel) {
        Log.d("PlayerController", "HDCP updated from " + lastHdcpLevel + " to " + hdcpLevel);
        lastHdcpLevel = hdcpLevel;
    }

    // Runs in open before any player exists: subtitle entries of the config are added first, then
    // subtitles stored with a download of the same URL.
    private void loadSideloadedSubtitles(@NonNull PlayerConfig config) {
        // handle SideloadedTrack
        for (SideloadedTrack sideloadedTrack : config.sideloadedTracks) {
            if (sideloadedTrack.trackType == SideloadedTrack.Type.SUBTITLE) {
                addSubtitleTrack(sideloadedTrack.url,
                        sideloadedTrack.mimeType,
                        sideloadedTrack.language,
                        sideloadedTrack.label);
            }
        }
        // handle downloaded SubtitleTrack
        List<Track> downloadedTracks = DownloadInfo.load(config.contentUrl).getSideloadedTracks();
        if (downloadedTracks != null) {
            for (Track track : downloadedTracks) {
                if (track instanceof SubtitleTrack) {
                    addSubtitleTrack((SubtitleTrack) track);
                }
            }
        }

    }

    // Merges into an existing INTENT_SIDELOADED_TRACKS_ARRAYLIST: earlier subtitle entries are
    // removed and replaced by the model's sideloaded subtitles, and other track types stay. With
    // no sideloaded subtitles, the bundle is left unchanged.
    private void saveSideloadedSubtitleTracks(@NonNull Bundle intent, @NonNull List<SubtitleTrack> sideloadedTracks) {
        if (sideloadedTracks.size() > 0) {
            ArrayList<Parcelable> extras =
                    intent.getParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (extras == null) {
                extras = new ArrayList<>();
            } else {
                for (Iterator<Parcelable> iterator = extras.iterator(); iterator.hasNext(); ) {
                    SideloadedTrack extra = (SideloadedTrack) iterator.next();
                    if (extra.trackType == SideloadedTrack.Type.SUBTITLE) {
                        iterator.remove();
                    }
                }
            }
            for (SubtitleTrack track : sideloadedTracks) {
                extras.add(new SideloadedTrack.SubtitleBuilder()
                        .url(track.getUrl())
                        .mimeType(track.getMimeType())
                        .language(track.getLanguage())
                        .label(track.getName())
                        .get());
            }
            intent.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", extras);
        }
    }

    // Builds one single-sample source per sideloaded subtitle, with unknown duration, loaded
    // through the modifier factory so request modifiers apply. The URL and name travel with the
    // format as TextTrackMetadata.
    @NonNull
    private List<MediaSource> getSideloadedSubtitleMediaSources(@NonNull List<SubtitleTrack> sideloadedTracks) {
        List<MediaSource> mediaSources = new ArrayList<>();

        Format subtitleFormat;
        SubtitleTrack subtitleTrack;
        MediaSource subtitleMediaSource;
        for (SubtitleTrack track : sideloadedTracks) {
            subtitleTrack = track;
            subtitleFormat = Format.createTextSampleFormat(
                    subtitleTrack.getId(), subtitleTrack.getMimeType(), null,
                    Format.NO_VALUE, 0, track.getLanguage(), Format.NO_VALUE, null
            ).copyWithMetadata(new Metadata(
                    new TextTrackMetadata(subtitleTrack.getUrl(), subtitleTrack.getName())
            ));
            subtitleMediaSource = new SingleSampleMediaSource(
                    Uri.parse(subtitleTrack.getUrl()),
                    getModifierDataSourceFactory(1),
                    subtitleFormat,
                    C.TIME_UNSET
            );
            mediaSources.add(subtitleMediaSource);
        }

        return mediaSources;
    }

    /**
     * The actual {@link MediaSource} instance that will be passed to ExoPlayer.
     * This also merges in the side-loaded subtitle {@link MediaSource}s
     * and applies a {@link ClippingMediaSource} for playback clipping if specified.
     */
    @NonNull
    public MediaSource createContentMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerPlugin plugin) {
        // The plugin's source is placed first in the merge, at index 0. Clipping treats an unset
        // start as 0 and an unset end as the end of the source: clippingStartUs 10,000,000 with no
        // end plays from 10 s to the end.
        MediaSource mediaSource = plugin.createMediaSource(playerConfig, this);

        // include sideloaded subtitles if they were added
        List<MediaSource> sideloadedSubtitleSources = getSideloadedSubtitleMediaSources(playerModel.getSideloadedSubtitleTracks());
        if (!sideloadedSubtitleSources.isEmpty()) {
            sideloadedSubtitleSources.add(0, mediaSource);
            mediaSource = new MergingMediaSource(sideloadedSubtitleSources.toArray(new MediaSource[sideloadedSubtitleSources.size()]));
        }

        // include ClippingMediaSource
        if (playerConfig.clippingStartUs != C.TIME_UNSET || playerConfig.clippingEndUs != C.TIME_UNSET) {
            long startPositionUs = playerConfig.clippingStartUs == C.TIME_UNSET ? 0 : playerConfig.clippingStartUs;
            long endPositionUs = playerConfig.clippingEndUs == C.TIME_UNSET ? C.TIME_END_OF_SOURCE : playerConfig.clippingEndUs;

            Log.d("PlayerController", "Applying ClippingMediaSource, from " + startPositionUs + " until " + endPositionUs);
            mediaSource = new ClippingMediaSource(mediaSource, startPositionUs, endPositionUs);
        }

        return mediaSource;
    }

    // The first provider that returns a loader for the request is used; null when none does.
    @Nullable
    private AdLoader createAdLoader(@Nullable AdRequest request) {
        for (int i = 0; i < Adverts.getProviders().size(); i++) {
            AdLoader loader = ((AdProvider) Adverts.getProviders().get(i)).createAdLoader(request);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }

    // The first registered plugin that supports the content type and DRM configuration is used.
    @Nullable
    protected PlayerPlugin getPlayerPlugin(@NonNull PlayerConfig playerConfig) {
        for (PlayerPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.isFormatSupported(playerConfig.contentType, playerConfig.drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    protected void preparePlayer(@Nullable ExtraParameters extras) {
        // Receives the permit from open and releases it on every path before the AsyncTask runs or
        // the error is raised. The permit cannot be taken twice, and the release inside
        // onFatalPlayerException must be able to acquire it.
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            openReleaseLock.release();
            Log.w("PlayerController", "No playback state available, unable to prepare player!");
            return;
        }

        Log.d("PlayerController", "Initializing player backend for: " + config.contentUrl);
        Log.d("PlayerController", String.valueOf(getBufferConfiguration()));
        Log.d("PlayerController", String.valueOf(getLiveConfiguration()));

        PlayerPlugin plugin = getPlayerPlugin(config);
        if (plugin != null) {
            // Analytics start here unless the session type defers them to the first play.
            if (analyticsSessionType == 0) {
                maybeStartAnalyticsSessions();
            }

            // Release the blocking open/release lock
            openReleaseLock.release();
            // Start the actual loading of the player
            loader = new AsyncPlayerLoader(plugin, extras);
            loader.execute();
        } else {
            // Release the blocking open/release lock
            openReleaseLock.release();
            // Signal error to player
            onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_PLAYBACK_ERROR,
                    "No playback plugin is found", null));
        }
    }

    // Starting needs both a session and metadata; a session without metadata is only logged and
    // recorded in the crash log.
    private void maybeStartAnalyticsSessions() {
        AnalyticsMetaData metaData = getAnalyticsMetaData();
        AnalyticsSession session = analyticsSession.get();

        if (metaData != null && session != null) {
            session.start(this, metaData);
        } else if (session != null) {
            Log.w("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }

    }

    // Invalid transitions are logged and dropped, leaving the state unchanged. The requested hook
    // runs before the field changes and the completed hook after, so onPlayerStateChangeRequested
    // still sees the old state. Idle to Playing is refused, since Idle may only go to Preparing.
    private void maybeChangePlayerState(@NonNull State newState) {
        State oldState = this.playerState;
        if (oldState != newState) {
            if (isValidPlayerStateTransition(oldState, newState)) {
                onPlayerStateChangeRequested(this.playerState, newState);
                Log.d("PlayerController", "Playback state changed. Last: " + this.playerState + " New: " + newState);
                this.playerState = newState;
                // If we moved out of the buffering state we clear the seek flag
                this.seeking &= (this.playerState == State.Buffering);
                onPlayerStateChangeCompleted(newState);
            } else {
                Log.w("PlayerController", "Invalid playback state transition. Last: " + this.playerState + " New: " + newState);
            }
        }
    }

    // Allowed moves: Idle only to Preparing; Preparing to anything except Playing; every later
    // state to any other state except Preparing. The same state never reaches this check.
    private boolean isValidPlayerStateTransition(@NonNull State currentState, @NonNull State newState) {
        switch (currentState) {
            case Idle:
                return newState == State.Preparing;
            case Preparing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Finished;
            case Buffering:
                return newState == State.Idle
                        || newState == State.Pausing
                        || newState == State.Playing
                        || newState == State.Finished;
            case Pausing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Playing
                        || newState == State.Finished;
            case Playing:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Finished;
            case Finished:
                return newState == State.Idle
                        || newState == State.Buffering
                        || newState == State.Pausing
                        || newState == State.Playing;
            default:
                return false;
        }
    }

    private void onPlayerStateChangeRequested(@NonNull State oldState, @NonNull State newState) {
        // Start the view loader once playback is ready after the first buffering
        if (oldState == State.Buffering
                && (newState == State.Playing || newState == State.Pausing) && !isViewDataReported) {
            PlayerConfig config = originalPlayerConfig.get();
            if (config != null) {
                isViewDataReported = true;
                new ViewLoader(this, config).start();
                Log.d("PlayerController", "View loader started");
            } else {
                Log.e("PlayerController", "Cannot start view loader with invalid playback state");
            }
        }

        // Position reporting, the analytics seek end, the period reset and HDMI recovery are all
        // judged on the new state.
        maybeReportContentPosition(newState);

        final AnalyticsSession session = analyticsSession.get();

        if ((newState == State.Playing || newState == State.Pausing) && analyticsSeekRequested && session != null) {
            analyticsSeekRequested = false;
            session.seekEnd();
        }

        // For timeline reset per item
        if (newState == State.Finished) {
            // Reaching Finished resets period tracking, so the next item reports its first period
            // again.
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                currentPeriodIndex = C.INDEX_UNSET;
                playerListeners.firePeriodChanged(null);
            }
        }

        // HDMI recovery ends as soon as playback is ready again, whether paused or playing.
        if (recoveringHdmi) {
            recoveringHdmi = !(newState == State.Pausing || newState == State.Playing);
        }
    }

    private void onPlayerStateChangeCompleted(@NonNull State newState) {
        // Listeners hear the new state before the looping check may seek back to 0.
        playerListeners.fireStateChanged(newState);
        checkLoopingAfterStateChange(newState);
        Crashlog.set("CL-Playback-State", newState.toString());
    }

    private void maybeReportContentPosition(@NonNull State state) {
        // Skipped while an ad runs. The content position is reported in ms, or 0 without a player.
        // In Playing, the removal before each post keeps a single pending tick; in any other state
        // the tick is not posted again, so it stops after its next run.
        ExoPlayer exoPlayer = this.player.get();
        if (!adHelper.adStarted()) {
            switch (state) {
                case Finished:
                case Pausing:
                    playerListeners.firePlaybackPositionChanged(exoPlayer != null ? exoPlayer.getContentPosition() : 0);
                    break;
                case Playing:
                    playerListeners.firePlaybackPositionChanged(exoPlayer != null ? exoPlayer.getContentPosition() : 0);
                    // We need to post updates
                    mainHandler.removeCallbacks(updateProgressAction);
                    mainHandler.postDelayed(updateProgressAction, 1000);
                    break;
                default:
                    break;
            }
        }
    }

    void maybeChangePeriod(int reason) {
        Player player = this.player.get();
        // Does nothing without a player. The index is stored even when no timeline listener is
        // registered, so later comparisons stay correct.
        if (player != null) {
            int oldPeriodIndex = currentPeriodIndex;
            int newPeriodIndex = player.getCurrentPeriodIndex();

            if (reason != Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                // For any reason other than 0, only report when the period index actually changed
                if (oldPeriodIndex == newPeriodIndex) {
                    return;
                }
            }
            currentPeriodIndex = newPeriodIndex;

            if (!playerListeners.getTimelineListeners().isEmpty()) {
                Timeline timeline = player.getCurrentTimeline();
                if (!timeline.isEmpty()) {
                    Timeline.Period period = new Timeline.Period();
                    timeline.getPeriod(player.getCurrentPeriodIndex(), period, true);

                    playerListeners.firePeriodChanged(period);
                }
            }
        }
    }

    /**
     * Returns the bitrate estimate of the bandwidth meter.
     *
     * @return The bitrate estimate
     */
    public long getBitrateEstimate() {
        return bandwidthMeterWrapper.getBitrateEstimate();
    }

    /**
     * Replay check.
     *
     * @param newState new state
     */
    private void checkLoopingAfterStateChange(State newState) {
        // Seeks to 0 without an analytics seek event when looping is enabled.
        if (newState == State.Finished && isLoopingEnabled()) {
            setPosition(0L, false);
        }
    }

    // READY is split on playWhenReady; unknown values are logged and treated as Idle.
    @NonNull
    private static State translateExoPlayerState(int playbackState, boolean playWhenReady) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                return State.Idle;
            case ExoPlayer.STATE_ENDED:
                return State.Finished;
            case ExoPlayer.STATE_READY:
                return playWhenReady ? State.Playing : State.Pausing;
            case ExoPlayer.STATE_BUFFERING:
                return State.Buffering;
            default:
                Log.e("PlayerController", "Unknown ExoPlayer state: " + playbackState);
                return State.Idle;
        }
    }

    private void setPlaybackSpeed(float speed) {
        if (playbackSpeed != speed) {
            Log.d("PlayerController", "Setting playback speed: " + speed);
            playbackSpeed = speed;
            playerListeners.fireSpeedChanged(speed);
        }
    }

    // Without a config, only the speed is set. With one, pitch 1, false and the config's
    // enableAdSpeedUp and restoreSpeed flags go to the extended constructor.
    @NonNull
    private PlaybackParameters getPlaybackParameters(float speed) {
        PlayerConfig config = originalPlayerConfig.get();
        if (config == null) {
            return new PlaybackParameters(speed);
        } else {
            return new PlaybackParameters(speed, 1, false, config.enableAdSpeedUp, config.restoreSpeed);
        }
    }

    // Re-enables audio renderers only when a track was remembered, then forgets it.
    private void restoreTracksBeforeSpeedChange() {
        ExtendedTrackSelector selector = trackSelector.get();
        if (selector == null) {
            return;
        }
        if (selectedAudioTrackBeforeSpeedChange != null) {
            setRenderersEnabled(selector, renderers, C.TRACK_TYPE_AUDIO, true);
            selectedAudioTrackBeforeSpeedChange = null;
        }
    }

    // Each overload turns one failure cause into the fatal exception listeners see, with a type
    // that names the cause.
    private void onPlayerException(@NonNull DrmTodayException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRMTODAY_EXCEPTION,
                "An error occurred during license acquisition", cause, null));
    }

    private void onPlayerException(@NonNull ParserException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_MANIFEST_PARSING_FAILED,
                "An error occurred while parsing the Manifest", cause, null));
    }

    private void onPlayerException(@NonNull DrmSession.DrmSessionException exception, @NonNull Throwable cause) {
        // Tried in order: expired keys, then provisioning, then a media DRM error that may trigger
        // a DRM fallback reopen. Only when none of these handles it is a generic DRM error raised.
        KeysExpiredException keysExpiredException = Validate.instanceOf(exception.getCause(), KeysExpiredException.class);
        if (keysExpiredException != null) {
            onPlayerException(keysExpiredException, keysExpiredException);
            return;
        }

        ProvisioningManager.ProvisionException provisionException = Validate.instanceOf(exception.getCause(),
                ProvisioningManager.ProvisionException.class);
        if (provisionException != null) {
            onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_PROVISION_ERROR,
                    "Error during provisioning: " + provisionException.getMessage(), provisionException, null));
            return;
        }

        BranovexMediaDrm.BranovexMediaDrmException mediaDrmException = Validate.instanceOf(exception.getCause(),
                BranovexMediaDrm.BranovexMediaDrmException.class);
        // A handled media DRM error needs no further reporting
        if (mediaDrmException != null && onPlayerException(mediaDrmException)) {
            return;
        }

        onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_EXCEPTION,
                "An error occurred during license acquisition", cause, null));
    }

    private void onPlayerException(@NonNull KeysExpiredException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(2, 18,
                "The current license key expired", cause, null));
    }

    // Reports the exception's own cause, not the cause argument.
    private void onPlayerException(@NonNull BehindLiveWindowException exception, @NonNull Throwable cause) {
        onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_BEHIND_LIVE_WINDOW,
                "Playback position behind live window", exception.getCause(), null));
    }

    // HTTP status failures are wrapped as a download exception built from the cause.
    private void onPlayerException(@NonNull HttpDataSource.InvalidResponseCodeException exception, @NonNull Throwable cause) {
        onFatalPlayerException(BranovexPlayerException.createFatal(DownloadException.create(cause)));
    }

    // Synchronized with setHdmiState. With HDCP handling on, a changed HDCP level or an active
    // recovery saves the state, marks recovery, warns listeners and tears down only the player, so
    // the saved bundle reopens on the next HDMI Connected event. If saving fails, the new level is
    // recorded and the error becomes fatal.
    private synchronized void onPlayerException(@NonNull MediaCodec.CryptoException e, @NonNull Throwable cause) {
        if (ENABLED_HDCP_HANDLING) {
            Log.d("PlayerController", "Crypto exception error code = " + e.getErrorCode());
            final String hdcpLevel = getHdcpLevel();
            Log.d("PlayerController", "HDCP level was " + lastHdcpLevel + " now " + hdcpLevel + ", HDMI state = " + hdmiState + ", recovering = " + recoveringHdmi);
            if (!Util.areEqual(hdcpLevel, lastHdcpLevel) || recoveringHdmi) {
                openBundleOnHdmiConnected = new Bundle();
                if (saveState(openBundleOnHdmiConnected)) {
                    waitingForHdmiToConnect = true;
                    recoveringHdmi = true;
                    playerListeners.fireError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.TYPE_HDCP_CONNECTION_WARNING, "HDCP Connection Error", e));
                    releaseInternal();
                    return;
                } else {
                    // Something was wrong, don't try again
                    openBundleOnHdmiConnected = null;
                    updateHdcpLevel(hdcpLevel);
                }
            }
        }
        onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_VIDEO_DECRYPTION_ERROR, "Error decrypting video data", e, e.getMessage() + " " + e.getErrorCode()));
    }

    @Nullable
    private String getHdcpLevel() {
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                // Only the first BranovexDrmSessionManager is asked. Null is returned when there
                // is none.
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager sessionManager = (BranovexDrmSessionManager) manager;
                    return sessionManager.getHdcpLevel();
                }
            }
        }
        return null;
    }

    /**
     * Used to try to recover if playback fails because of DRM
     */
    private boolean onPlayerException(@NonNull BranovexMediaDrm.BranovexMediaDrmException e) {
        // Returns true only after it has released and reopened with a fallback DRM. Fallback needs
        // the SDK switch, an open DrmTodayConfiguration, and either BestAvailable or an earlier
        // failure. The resolved video DRM joins failedDrms and selectBestDrm picks the best one
        // left; when all have failed, the caller raises the error.
        if (!PlayerSDK.ENABLE_DRM_FALLBACK) {
            Log.d("PlayerController", "DRM fallback is disabled");
            return false;
        }
        PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig == null) {
            return false;
        }
        DrmConfiguration drmConfig = playerConfig.drmConfiguration;
        if (!(drmConfig instanceof DrmTodayConfiguration)) {
            return false;
        }
        if (drmConfig.drm != Drm.BestAvailable && failedDrms.isEmpty()) {
            // We are not in auto fallback mode
            // and no fallbacks have been tried before
            return false;
        }
        Drm original = playerConfig.drmConfiguration.resolvedDrm();
        Drm originalAudio = playerConfig.drmConfiguration.resolvedAudioDrm();
        if (original == null) {
            Log.d("PlayerController", "DRM can not be resolved");
            return false;
        }
        failedDrms.add(original);
        Drm fallback = DrmUtils.selectBestDrm(failedDrms);
        if (fallback == null) {
            Log.d("PlayerController", "DRM fallback not available");
            return false;
        }
        DrmConfiguration drmTodayConfig = playerConfig.drmConfiguration;
        // A configuration provider may supply a replacement DRM config, and the fallback is built
        // on that replacement.
        if (configurationProvider != null) {
            DrmConfiguration recreatedDrmConfig = configurationProvider.getDrmConfiguration(drmTodayConfig);
            if (recreatedDrmConfig != null) {
                drmTodayConfig = recreatedDrmConfig;
            }
        }
        // The audio DRM is chosen for the new video DRM while also skipping failed systems.
        Drm fallbackAudio = DrmUtils.selectAudioDrm(fallback, Drm.BestAvailable, failedDrms);
        Log.d("PlayerController", "DRM fallback video: " + original + " to " + fallback + ", audio: " + originalAudio + " to " + fallbackAudio);
        PlayerConfig fallbackConfig = new PlayerConfig.Builder(playerConfig)
                .drmConfiguration(new DrmTodayConfiguration.Builder((DrmTodayConfiguration) drmTodayConfig).drm(fallback).audioDrm(fallbackAudio).get()
                ).get();
        // release resets the analytics session and HDMI state before the fallback opens, while
        // failedDrms survives so that repeated failures move further down the list.
        release();
        open(fallbackConfig);
        return true;
    }

    private void onPlayerException(@NonNull ManifestFallbackException e, @NonNull Throwable cause) {
        BranovexPlayerException fatal = null;
        PlayerConfig fallbackPlayerConfig = null;
        ManifestFallbackException.Type type = e.type;
        // Parsing and restarting failures that carry a manifest URL let the external source
        // selector return another config. It is merged with the current position, volume, pinned
        // quality and languages, then playback restarts. Any other case, or a null answer, is
        // fatal.
        if (type == ManifestFallbackException.Type.Parsing || type == ManifestFallbackException.Type.Restarting) {
            if (e.manifestUrl != null && externalSourceSelector != null) {
                PlayerConfig current = getPlayerConfig();
                if (current != null) {
                    fallbackPlayerConfig = externalSourceSelector.onRestart(e.manifestUrl, current);
                }
            }
        }
        if (fallbackPlayerConfig != null) {
            Log.w("PlayerController", "Trying to recover by restarting the playback with manifest: " + e.manifestUrl);
            fallbackPlayerConfig = maybeUpdateFallbackPlayerConfig(fallbackPlayerConfig);
            release();
            open(fallbackPlayerConfig);
        } else {
            fatal = new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_MANIFEST_LOADING_FAILED, e.getMessage(), e, e.getMessage());
            onFatalPlayerException(fatal);
        }
    }

    // Listeners get the fatal event while the player still exists, then release runs, then the
    // error event, so error handlers see an idle controller.
    private void onFatalPlayerException(@NonNull BranovexPlayerException e) {
        playerListeners.fireFatalErrorOccurred(e);
        release();
        playerListeners.fireError(e);
    }

    // An overridable hook that chooses the DRM config used to create renderers; by default it is
    // the config's own.
    @Nullable
    protected DrmConfiguration onCreateRendererContainers(@NonNull PlayerConfig playerConfig) {
        return playerConfig.drmConfiguration;
    }

    @NonNull
    private PlayerConfig maybeUpdateFallbackPlayerConfig(@NonNull PlayerConfig config) {
        // Keeps the current position and volume, pins the displayed quality only when the user
        // pinned one, and carries over the audio and subtitle languages as preferences, because
        // track indices may differ in the new manifest.
        PlayerConfig current = getPlayerConfig();
        if (current == null) {
            Log.e("PlayerController", "Can't apply current playback settings");
            return config;
        }
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        builder.positionUs(current.positionUs);
        builder.volume(current.volume);
        if (getVideoQualityMode() == -2) {
            // We need to respect the selected resolution
            VideoTrackQuality videoQuality = getVideoQuality();
            if (videoQuality != null) {
                AbrConfiguration.Builder abrBuilder = getAbrConfiguration().update();
                abrBuilder.manualSelection(videoQuality.getFormat());
                builder.abrConfiguration(abrBuilder.get());
            }
        }
        String audioLanguage = selectedAudioTrack != null ? selectedAudioTrack.getLanguage() : null;
        if (audioLanguage != null) {
            builder.preferredAudioLanguage(audioLanguage);
        }
        String subtitleLanguage = selectedSubtitleTrack != null ? selectedSubtitleTrack.getLanguage() : null;
        if (subtitleLanguage != null) {
            builder.preferredTextLanguage(subtitleLanguage);
        }
        return builder.get();
    }

    /**
     * Sends a message to every renderer and blocks until each one has been delivered.
     *
     * @return false if there is no player or no renderers
     */
    public boolean waitForMessages() {
        // Sends a message of type 10000 to each renderer and blocks until it is handled. An
        // interrupt is logged and the loop moves on to the next renderer, still returning true.
        ExoPlayer player = this.player.get();
        if (player != null && renderers.size() > 0) {
            for (Renderer renderer : renderers) {
                PlayerMessage message = player.createMessage(renderer);
                try {
                    message.setType(10000).send().blockUntilDelivered();
                } catch (InterruptedException e) {
                    Log.e("PlayerController", "Interrupted while waiting for messages to be delivered");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @return the number of concurrent DRM sessions required for playback
     */
    int requiredConcurrentSessions() {
        // Fixed at one session.
        return 1;
    }

    // doInBackground only waits for SDK initialisation off the main thread. All player building
    // happens in onPostExecute on the main thread, which takes the permit again and checks
    // released, since a release may have run in the meantime.
    private class AsyncPlayerLoader extends AsyncTask<Void, Void, Throwable> {

        @NonNull
        private final PlayerPlugin plugin;
        @Nullable
        private final ExtraParameters extraParameters;
        private boolean released;

        AsyncPlayerLoader(@NonNull PlayerPlugin plugin, @Nullable ExtraParameters extraParameters) {
            this.plugin = plugin;
            this.extraParameters = extraParameters;
        }

        void release() {
            released = true;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            // A failed initialisation is returned, not thrown, so onPostExecute can report it as a
            // fatal error on the main thread.
            try {
                PlayerSDK.waitForInitialization();
            } catch (Throwable e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable e) {
            // Blocks only while an open or a release holds the permit; an interrupt here is fatal.
            try {
                openReleaseLock.acquire();
            } catch (InterruptedException e1) {
                onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e1.getMessage(), e1, null));
                return;
            }
            if (released) {
                Log.d("PlayerController", "Stop opening released player");
                openReleaseLock.release();
                return;
            }
            if (e != null) {
                openReleaseLock.release();
                onFatalPlayerException(new BranovexPlayerException(2, 8, "Error while initializing the SDK", e, null));
                return;
            }
            PlayerConfig playerConfig = originalPlayerConfig.get();
            if (playerConfig == null) {
                openReleaseLock.release();
                onFatalPlayerException(new BranovexPlayerException(2, 8, "No PlayerConfig available, unable to start playback", null, null));
                return;
            }
            // Create renderer containers
            DrmConfiguration drmConfiguration = onCreateRendererContainers(playerConfig);
            List<TrackRendererPlugin.TrackRendererContainer> containers;
            // A plugin that fails to create renderers releases the permit before the fatal path,
            // whose release needs it.
            try {
                containers = plugin.createRendererContainers(PlayerController.this, drmConfiguration);
            } catch (BranovexPlayerException exception) {
                Log.e("PlayerController", "Error while creating renderers: " + exception.getMessage());
                openReleaseLock.release();
                onFatalPlayerException(exception);
                return;
            }

            // The permit is let go while the media router callback is created and registered, then
            // taken back; released is checked again because a release can run in that gap.
            if (mediaRouterCallback == null) {
                // We lazy load
                openReleaseLock.release();

                final DisplayHelper.MediaRouterCallback callback = DisplayHelper.createCallback(getContext().getApplicationContext(), PlayerController.this);
                DisplayHelper.addCallback(context.getApplicationContext(), callback);
                mediaRouterCallback = callback;

                try {
                    openReleaseLock.acquire();
                } catch (InterruptedException e1) {
                    onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e1.getMessage(), e1, null));
                    return;
                }
                if (released) {
                    Log.d("PlayerController", "Stop opening released player");
                    openReleaseLock.release();
                    return;
                }
            }

            // Moves from Idle to Preparing, the only allowed exit from Idle, before the renderers
            // are handed to onRenderers.
            maybeChangePlayerState(State.Preparing);
            onRenderers(plugin, extraParameters, containers);
        }
    }

    // Emulates fast forward and rewind on a paused player through repeated seeks. Each pause after
    // a seek, plus a rendered frame or a timeout, schedules the next seek, whose size is elapsed
    // wall time times speed, limited by maxSeekFps. At speed -8, 125 ms after the last seek moves
    // back 1,000 ms, stopping at 0.
    private final class SeekMode extends TrickplayMode {

        /**
         * Target position of the last seek in ms, refreshed from the player before each step.
         */
        private long playerPositionMs;
        /**
         * Created without a looper argument, so it posts to the looper of the thread that built
         * this mode.
         */
        @NonNull
        private final Handler handler = new Handler();
        private long lastTimeNs;
        /**
         * 1e9 divided by maxSeekFps: at 4 fps, seeks are at least 250,000,000 ns apart.
         */
        private long minSeekPeriodNs;
        private boolean pauseReceived;

        /**
         * How long to wait for a rendered frame before the next seek is forced.
         */
        private long seekModeFrameRenderedTimeoutMs;

        private boolean renderedFirstFrame;

        @NonNull
        private final Runnable seekRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only while the controller is paused, since pausing between seeks is how the
                // mode moves. A call that arrives too early is posted again for the remaining
                // time.
                final Player player = PlayerController.this.player.get();
                if (player == null || PlayerController.this.getPlayerState() != State.Pausing) {
                    return;
                }
                long timeNow = System.nanoTime();

                long deltaNs = timeNow - lastTimeNs;
                if (deltaNs < minSeekPeriodNs) {
                    long waitNs = minSeekPeriodNs - deltaNs;
                    handler.postDelayed(this, TimeUtils.ns2ms(waitNs));
                    return;
                }
                lastTimeNs = timeNow;
                // Elapsed wall time in ms times the speed; negative speeds give negative steps.
                long deltaMs = (long) (TimeUtils.ns2ms(deltaNs) * seekSpeed);

                playerPositionMs = player.getCurrentPosition();

                // Skips zero steps and rewinds at position 0, so rewinding stops at the start;
                // negative results are clamped to 0.
                if (deltaMs != 0 && (playerPositionMs != 0 || deltaMs > 0)) {
                    playerPositionMs += deltaMs;
                    if (playerPositionMs < 0) {
                        playerPositionMs = 0;
                    }
                    player.seekTo(playerPositionMs);
                }
            }
        };

        /**
         * Acts as if a frame had been rendered after the timeout, so a missing first-frame
         * callback cannot stall the loop.
         */
        @NonNull
        private final Runnable forceRenderedFirstFrameRunnable = new Runnable() {
            @Override
            public void run() {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        };

        /**
         * True until the first Pausing after attach, which starts the loop instead of counting as
         * a finished seek.
         */
        private boolean firstPause;
        private float seekSpeed;
        private StateChangedListener stateChangedListener;
        private VideoRendererListener videoRendererListener;
        /**
         * Whether the player should play again when the mode ends; it also decides whether the
         * loop listeners are installed.
         */
        private boolean resumePlayback;

        SeekMode(@Nullable ControllerAPIDelegate defaultAPI) {
            super(defaultAPI);
        }

        @Override
        public void pause() {
            // Stops the loop but keeps the trickplay delegate; the player itself stays paused, and
            // play starts the loop again.
            resumePlayback = false;
            maybeRemoveListener();
        }

        @Override
        public void play() {
            resumePlayback = true;
            maybeAddListener();
        }

        @Override
        public void setPosition(long position) {
            // Seeks directly in ms and restarts the elapsed-time clock, so the next step is
            // measured from this seek.
            final Player player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            playerPositionMs = position / 1000;
            player.seekTo(playerPositionMs);
            lastTimeNs = System.nanoTime();
        }

        @Override
        public void attach(@NonNull PlayerController controller) {
            // Records whether playback should continue once the mode ends, arms the first-pause
            // handling, and pauses the real player, because in this mode all motion comes from
            // seeks.
            super.attach(controller);
            resumePlayback = PlayerController.this.getPlayerState() == State.Playing || PlayerController.this.isPlayWhenReady();
            firstPause = true;
            maybeAddListener();
            defaultAPI.pause();
        }

        /**
         * Listens only while playback should resume. The rendering interval is set to 10 on the
         * player and put back to 1000 when the listeners are removed.
         */
        private void maybeAddListener() {
            final ExoPlayer player = PlayerController.this.player.get();
            if (resumePlayback && stateChangedListener == null && player != null) {
                stateChangedListener = new StateChangedListener();
                videoRendererListener = new VideoRendererListener();

                PlayerController.this.addVideoRendererListener(videoRendererListener);
                PlayerController.this.addPlayerListener(stateChangedListener);

                player.setRenderingInterval(10);
            }
        }

        @Override
        public void detach(@NonNull PlayerController controller, boolean keepPlayback) {
            // When leaving for another mode, playback resumes if it was running; on release, with
            // keepPlayback, only the listeners are removed.
            maybeRemoveListener();

            if (keepPlayback) {
                return;
            }
            if (resumePlayback) {
                defaultAPI.play();
                resumePlayback = false;
            }
            firstPause = true;
        }

        @Override
        public void saveState(Bundle bundle) {
            // Adds whether playback should resume under INTENT_START_PLAYING, next to the saved
            // track group indices.
            super.saveState(bundle);
            bundle.putBoolean("INTENT_START_PLAYING", resumePlayback);
        }

        /**
         * Removes both pending runnables and both listeners, then restores the player's rendering
         * interval; safe to call when nothing is installed.
         */
        private void maybeRemoveListener() {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(forceRenderedFirstFrameRunnable);

            if (stateChangedListener != null) {
                PlayerController.this.removePlayerListener(stateChangedListener);
                stateChangedListener = null;
            }
            if (videoRendererListener != null) {
                PlayerController.this.removeVideoRendererListener(videoRendererListener);
                videoRendererListener = null;
            }

            ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                player.setRenderingInterval(1000);
            }
        }

        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration configuration) {
            // Audio is disabled while the config drops audio, remembering the track, and restored
            // when a later config keeps audio. Seek speed, rate limit and frame timeout come from
            // the config, and listeners are told the config speed.
            maybeAddListener();
            super.applyTrickPlayConfig(configuration);
            if (!configuration.keepAudioEnabled) {
                if (selectedAudioTrack != null) {
                    selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                    setAudioEnabled(false);
                }
            } else {
                if (selectedAudioTrackBeforeSpeedChange != null) {
                    selectedAudioTrackBeforeSpeedChange = null;
                    setAudioEnabled(true);
                }
            }
            float speed = configuration.speed;
            seekSpeed = speed;
            minSeekPeriodNs = (long) (1000000000.0 / configuration.maxSeekFps);
            seekModeFrameRenderedTimeoutMs = configuration.seekModeFrameRenderedTimeoutMs;
            PlayerController.this.setPlaybackSpeed(speed);
        }

        /**
         * Needs a pause from the previous seek. With a rendered frame, both flags are consumed and
         * the seek is posted; without one, the timeout is armed.
         */
        void maybeScheduleNextSeek() {
            if (pauseReceived) {
                if (renderedFirstFrame) {
                    renderedFirstFrame = false;
                    pauseReceived = false;
                    handler.removeCallbacks(forceRenderedFirstFrameRunnable);
                    handler.post(seekRunnable);
                } else {
                    // If no first frame is reported, force the next seek after the configured timeout
                    handler.postDelayed(forceRenderedFirstFrameRunnable, seekModeFrameRenderedTimeoutMs);
                }
            }
        }

        /**
         * A rendered first frame after a seek is half of the condition for the next step.
         */
        private final class VideoRendererListener extends AbstractVideoRendererListener {

            @Override
            public void onRenderedFirstFrame(Surface surface) {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        }

        /**
         * Reacts only to Pausing; other states leave the loop alone.
         */
        private final class StateChangedListener extends AbstractPlayerListener {
            @Override
            public void onStateChanged(@NonNull State state) {
                Player player = PlayerController.this.player.get();
                if (state == State.Pausing && player != null) {
                    // The first pause also sets the position and time baseline that later steps
                    // measure from.
                    if (firstPause) {
                        firstPause = false;
                        playerPositionMs = player.getCurrentPosition();
                        lastTimeNs = System.nanoTime();
                        // Seek slightly ahead (ms) to start the seek loop; later pauses schedule further seeks
                        player.seekTo(playerPositionMs + 100L);
                    } else {
                        pauseReceived = true;
                        maybeScheduleNextSeek();
                    }
                }
            }
        }

    }

    // Bridges ExoPlayer callbacks into controller state, listener events, analytics and ad loader
    // notifications; callbacks that need the player return early once it has been released.
    private final class ExoPlayerEventListener extends Player.DefaultEventListener  {

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            // Period bookkeeping and DASH thumbnail extraction run only for prepared and dynamic
            // updates; duration, seek range and catch-up update on every non-empty timeline. A
            // window of 600,000,000 us reports a duration of 600,000,000 and a seek range of 0 to
            // 600,000 ms.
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
            // Speed changes made by the player are reported like those made by the controller.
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
            // Analytics and the ad loader see the raw ExoPlayer state before the controller
            // applies any hold.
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
                // When an ad finishes, the controller holds its state and seeks the content to one
                // millisecond before its end, once, so that Finished is reported from the content
                // rather than the ad; the hold ends on ENDED or IDLE.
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

            // While the hold is active, ExoPlayer states are not translated; otherwise invalid
            // moves are dropped by maybeChangePlayerState.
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
            // A stored error from a session manager replaces ExoPlayer's cause, because it is the
            // more specific failure.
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

            // Each check uses Validate.instanceOf on the cause, in a fixed order; the first match
            // handles the error. The message License Expired is compared literally. Anything
            // unmatched becomes a generic playback error.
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

            onFatalPlayerException(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_PLAYBACK_ERROR, "An error occurred during playback", error));
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Period changes are worked out before the ad loader sees the discontinuity.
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
            // Listeners hear the completed seek before analytics records it.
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

    // A thread started once per open when playback first becomes ready. It sends a registration
    // request with license, SDK, device, content and DRM details, and for certain responses posts
    // a fatal error that destroys the controller. Field values are captured in the constructor on
    // the calling thread.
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

        /**
         * User, asset and session ids come from a DrmTodayConfiguration and otherwise stay empty
         * strings; a non-empty userID in the config replaces the DRM user id.
         */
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

            // Whether the content is live is read now, while the player exists, because run
            // executes on another thread.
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
            // Without a license loader, the controller is ended with error 23 and no request is
            // sent.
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
                // Plugin ids are lower-cased, spaces become underscores, and the TreeSet sorts
                // them into a stable, space-separated list; plugins without an id are left out.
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
                // Tags the thread's sockets for traffic accounting when no tag is set, using the
                // thread id when it fits in an int.
                if (TrafficStats.getThreadStatsTag() < 0) {
                    long threadId = Thread.currentThread().getId();
                    if (threadId < Integer.MAX_VALUE) {
                        TrafficStats.setThreadStatsTag((int) threadId);
                    }
                }
                final String deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
                // A system property can replace the registration endpoint.
                final URL url = new URL(System.getProperty("branovex.licence.url", "http://127.0.0.1:8093/r/register/"));
                urlConnection = (HttpURLConnection) url.openConnection();
                // Gives up after 5 s when connecting and after 20 s when reading.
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
                // Error statuses are read from the error stream, so the body is available for the
                // 403 message.
                if (responseCode >= 400) {
                    inStream = urlConnection.getErrorStream();
                } else {
                    inStream = urlConnection.getInputStream();
                }
                body = IOUtils.toString(inStream);
            } catch (FileNotFoundException fnfe) {
                // A FileNotFoundException before any status was read is treated as 404.
                if (responseCode == 0) {
                    responseCode = 404;
                }
            } catch (Exception e) {
                // Any other failure only logs and returns, so a network error during registration
                // does not end playback.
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

            // 403 and 404 end playback with error 23, the 403 text including the response body;
            // 412 ends it with error 29; any other status leaves playback running.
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

        /**
         * Hops to the main handler because the fatal path and destroy work on the player and the
         * listeners.
         */
        private void postErrorAndDestroy(final int error, final String errorText) {
            controller.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, error, null, null, errorText));
                    controller.destroy();
                }
            });
        }

        /**
         * Reads a boolean ilv field from the middle part of a license string with exactly three
         * dot-separated parts, Base64-decoded and parsed as JSON. Any other shape, or a parse
         * error, gives false.
         */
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

        /**
         * No config gives no; a DrmTodayConfiguration gives drmtoday; other configs give drmtoday
         * when the CDM type is oma and custom for anything else.
         */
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

        /**
         * Maps the best DRM for the resolved one to wv, pr or oma; other values give an empty
         * string.
         */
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

        /**
         * Maps SOFTWARE to L3, ROOT_OF_TRUST to L2 and SECURE_MEDIA_PATH to L1; no config or
         * another level gives an empty string.
         */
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

        /**
         * true only when the config has an offline id and the SDK key store holds an entry for it.
         */
        @NonNull
        private String getDrmOfflineFlag(@Nullable DrmConfiguration drmConfiguration) {
            if(drmConfiguration != null && drmConfiguration.offlineId != null) {
                return getKeyStore() != null && getKeyStore().get(drmConfiguration.offlineId) != null ? "true" : "false";
            }

            return "false";
        }

        /**
         * Maps content types 0 to 3 to dash, hls, ss and mp4, and any other value to an empty
         * string.
         */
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
            // An ad counts as playing only with an ad loader installed, so ad periods in a plain
            // source do not block track changes.
            ExoPlayer player = PlayerController.this.player.get();
            return PlayerController.this.adLoader.get() != null && player != null && player.isPlayingAd();
        }

        @Override
        public long getPosition() {
            // Ad position in us while an ad plays; 0 otherwise, and negative positions also give
            // 0.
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
            // Refused while an ad plays or when no ad loader exists; otherwise the request goes to
            // the loader.
            Assertions.checkNotNull(request, "Cannot schedule a null adRequest");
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
        /**
         * The speed last set on the player; an unchanged speed is skipped, so applying the same
         * config again does not toggle audio.
         */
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
            // Non-positive speeds are rejected. The speed goes to the player only when both the
            // player and the selector exist; audio is disabled or restored according to
            // keepAudioEnabled, as in SeekMode.
            super.applyTrickPlayConfig(task);
            float speed = task.speed;
            if (speed <= 0.0f) {
                Log.w("PlayerController", "Cannot set a speed to " + speed);
                return;
            }
            if (speed == appliedSpeed) {
                return;
            }
            ExoPlayer player = PlayerController.this.player.get();
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelector.get();
            if (player != null && trackSelector != null) {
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
                if (Build.VERSION.SDK_INT == 23) {
                    // Seek slightly forward so the new speed takes effect on API 23
                    waitingForContentFinished = false;
                    player.seekTo(player.getContentPosition() + 1);
                }
                setPlaybackSpeed(speed);
                appliedSpeed = speed;
            }
        }

        /**
         * Leaves speed and audio as they are; the next delegate restores them, as DefaultAPI does
         * through attach and applyTrickPlayConfig.
         */
        @Override
        public void detach(@NonNull PlayerController controller, boolean newAction) {
        }
    }

    /**
     * Helper class that encapsulates common attributes of all actions.
     */
    private abstract class TrickplayMode implements ControllerAPIDelegate {

        /**
         * Video and audio group indices captured at attach and written by saveState while this
         * mode is active.
         */
        private int previousVideoTrackGroupIndex;
        private int previousAudioTrackGroupIndex;
        /**
         * Subclasses reach normal playback through this DefaultAPI instance.
         */
        @NonNull
        protected final DefaultAPI defaultAPI = new DefaultAPI();

        /**
         * Toggles every audio renderer through the selector; does nothing before a selector
         * exists.
         */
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
            // Takes the selected track's original group index, falling back to the config value;
            // needs an open config.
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
            // The request is recorded even without a player, so isPlayWhenReady reflects it; audio
            // focus is updated before the player's flag.
            playWhenReady = false;
            waitingForContentFinished = false;
            ExoPlayer player = PlayerController.this.player.get();
            if (player == null) {
                return;
            }
            Log.i("PlayerController", "Pause");
            audioFocusManagerProxy.updateAudioFocus(playWhenReady, player.getPlaybackState());
            player.setPlayWhenReady(playWhenReady);
        }

        @Override
        public void play() {
            // A deferred analytics start, type 1, happens on the first play, even before a player
            // exists.
            playWhenReady = true;
            waitingForContentFinished = false;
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
            // Converts us to ms; without a player the seek is dropped.
            ExoPlayer player = PlayerController.this.player.get();
            if (player != null) {
                // micros to millis
                player.seekTo(pos / 1000);
            }
        }

        @Override
        public void applyTrickPlayConfig(@NonNull TrickplayConfiguration task) {
            // Ignores the config and restores normal speed on the player and for listeners.
            ExoPlayer player = PlayerController.this.player.get();
            if(player != null) {
                player.setPlaybackParameters(getPlaybackParameters(1.0f));
            }
            setPlaybackSpeed(1.0f);
        }

        @Override
        public void attach(@NonNull PlayerController controller) {
            // Entering normal playback re-enables audio that a trickplay mode had disabled.
            restoreTracksBeforeSpeedChange();
        }

        @Override
        public void detach(@NonNull PlayerController controller, boolean newAction) {
            // Remembers the current audio track, so getPlayerConfig keeps saving it even if the
            // next mode disables audio.
            selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
        }

        @Override
        public void saveState(Bundle state) {
        }
    }

    // Tracks the running ad and reports its position every second while a position is available;
    // the content position tick is suppressed in the meantime.
    private final class AdHelper {
        @Nullable
        private Ad ad;
        /**
         * -1 means nothing has been reported for the current ad.
         */
        private long lastPositionMs = -1;

        @NonNull
        private final Runnable updateProgressAction = new Runnable() {
            @Override
            public void run() {
                maybeReportAdsPosition();
            }
        };

        /**
         * For stream type 1, the player position is used only while it plays an ad; for stream
         * type 0, the position is taken relative to the ad start, so 65,000 ms at an ad start of
         * 60,000 ms gives 5,000 ms. Unchanged values are not fired again, but polling continues.
         */
        private void maybeReportAdsPosition() {
            Ad snapshot = this.ad;
            if (snapshot == null) {
                // There is no ad running
                return;
            }
            long pos = -1;
            Player player = PlayerController.this.player.get();
            if (player != null) {
                if (snapshot.streamType == 1) {
                    if (player.isPlayingAd()) {
                        pos = player.getCurrentPosition();
                    }
                } else if (snapshot.streamType == 0 && snapshot.positionMs != C.TIME_UNSET) {
                    pos = player.getCurrentPosition() - snapshot.positionMs;
                }
            }
            if (pos != -1) {
                if (pos != lastPositionMs) {
                    lastPositionMs = pos;
                    PlayerController.this.playerListeners.fireOnAdSetPlaybackPosition(pos);
                }
                mainHandler.removeCallbacks(updateProgressAction);
                mainHandler.postDelayed(updateProgressAction, 1000);
            }
        }

        private boolean adStarted() {
            return ad != null;
        }

        /**
         * Ignored while an ad is already tracked; a null ad leaves tracking off.
         */
        private void adStarted(@Nullable Ad ad) {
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
         * Reports a final position and then clears the ad. Afterwards the content position is
         * reported again, unless the ad's position value is 2.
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
     * RequestModifier to append the custom params to the request.
     */
    private static final class BaseRequestModifier implements RequestModifier {
        /**
         * The config of the open that created this modifier; its header and query bundles are read
         * on every request.
         */
        @NonNull
        private final PlayerConfig playerConfig;

        BaseRequestModifier(@NonNull PlayerConfig config) {
            this.playerConfig = config;
        }

        @Override
        @NonNull
        public Request onRequest(@NonNull Request request) {

            // Manifest requests get the config's content headers and query parameters, segment
            // requests the segment ones, and other types pass through unchanged.
            Bundle httpQueryParameters = null;
            Bundle queryParameters = null;
            if (request.type == Request.DATA_TYPE_MANIFEST) {
                httpQueryParameters = playerConfig.contentParameters;
                queryParameters = playerConfig.contentQueryParameters;
            } else if (request.type == Request.DATA_TYPE_SEGMENT) {
                httpQueryParameters = playerConfig.segmentParameters;
                queryParameters = playerConfig.segmentQueryParameters;
            }

            // Headers replace entries with the same name.
            if (httpQueryParameters != null) {
                for (String key : httpQueryParameters.keySet()) {
                    request.headers.put(key, httpQueryParameters.getString(key));
                }
            }
            // Query parameters are appended, so a key already in the URL appears twice.
            if (queryParameters != null) {
                Uri uri = request.getUri();
                Uri.Builder builder = uri.buildUpon();
                for (String key : queryParameters.keySet()) {
                    builder.appendQueryParameter(key, queryParameters.getString(key));
                }
                request.setUri(builder.build());
            }

            return request;
        }


    }
}
