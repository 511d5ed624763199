package com.branovex.android.player;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.HttpListener;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

public class PlayerController {

    /**
     * Renderer indices are consecutive starting at 0: video 0, audio 1, text 2, metadata 3, DTS 4.
     */
    public static final int VIDEO_RENDERER = 0;
    public static final int AUDIO_RENDERER = VIDEO_RENDERER + 1;
    public static final int TEXT_RENDERER = AUDIO_RENDERER + 1;
    public static final int METADATA_RENDERER = TEXT_RENDERER + 1;
    public static final int DTS_RENDERER = METADATA_RENDERER + 1;
    /**
     * Evaluated once at class load. HDMI audio plug broadcasts need Lollipop or later, and the SDK
     * flag can switch the handling off entirely.
     */
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    @NonNull
    protected final PlayerListeners playerListeners;
    @NonNull
    private final Context context;
    @NonNull
    private final Handler mainHandler;
    @NonNull
    private final Semaphore openReleaseLock;
    @NonNull
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private AudioFocusManagerProxy audioFocusManagerProxy;
    @Nullable
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    @Nullable
    private HlsClearKeyCache hlsKeyCache;
    @Nullable
    AsyncPlayerLoader loader;

    @NonNull
    private State playerState = State.Idle;
    private Boolean playWhenReady;
    private boolean waitingForContentFinished;
    private boolean seeking;
    private boolean seekToEndRequested;
    private boolean analyticsSeekRequested;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    @Nullable
    private IPlayerView playerView;
    private boolean waitingForHdmiToConnect;
    @Nullable
    private Surface pendingSurface;
    @NonNull
    private List<Renderer> renderers;
    protected MediaSource mediaSource;
    @NonNull
    private PlayerModel playerModel;
    private Surface surface;
    @NonNull
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    @NonNull
    private AtomicReference<SSLSocketFactory> sslSocketFactory;
    @NonNull
    private AtomicReference<AdLoader> adLoader;
    @NonNull
    private AtomicReference<DashCallbackListener> dashCallbackListener;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private final AtomicReference<BranovexLoadControl> loadControl;
    @NonNull
    private final AtomicReference<AbrConfiguration> abrConfiguration;
    @NonNull
    private AtomicReference<ExoPlayer> player;

    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @Nullable
    private AudioFocusCallback audioFocusCallback;
    @Nullable
    private ConfigurationProvider configurationProvider;
    private boolean backgrounded;
    @Nullable
    private Bundle openBundleOnHdmiConnected;
    private boolean disableAnalytics;
    /**
     * The initial 1 is overwritten in the constructor with PlayerSDK.SECONDARY_DISPLAY.
     */
    private int secondaryDisplay = 1;
    private BaseRequestModifier baseRequestModifier;
    @Nullable
    private BroadcastReceiver broadcastReceiver;
    private int analyticsSessionType = 0;
    private boolean firstTrackSelectionCompleted;
    @Nullable
    private String lastHdcpLevel;
    @Nullable
    private DefaultMediaCodecSelector mediaCodecSelector;
    @Nullable
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private boolean recoveringHdmi;
    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private boolean loopingEnabled;
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private boolean trickplayMode;
    @Nullable
    private TrickplayConfiguration catchupTrickplayConfiguration;
    @NonNull
    private Set<Drm> failedDrms;
    @Nullable
    private ExternalSourceSelector externalSourceSelector;
    @Nullable
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    private float volume = 1.0f;
    @Nullable
    private VideoFilterConfiguration adsFilterConfiguration;
    @Nullable
    private AnalyticsMetaData analyticsMetaData;
    @Nullable
    private Bundle secondaryDisplayPlayerConfig;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;
    @Nullable
    private VideoTrack selectedVideoTrack;
    @Nullable
    private SubtitlesStyle subtitlesStyle;
    @Nullable
    private SubtitlesStyleObserver subtitlesStyleObserver;
    @NonNull
    private HdmiState hdmiState = HdmiState.Unknown;
    private float playbackSpeed = 1.0f;
    private int currentPeriodIndex = -1;
    @NonNull
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    @NonNull
    private final LiveConfiguration liveConfiguration = new LiveConfiguration();
    @NonNull
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    @NonNull
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
    /**
     * This is a Runnable so it can be posted repeatedly. Each run reports the position for
     * whatever state the player is in at that moment.
     */
    @NonNull
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    @NonNull
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
    private SparseArray<View> componentViews;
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

    public PlayerController(@NonNull Context context) {
        // The application context is kept so the HDMI receiver registered on it does not hold an
        // Activity. It stays registered until maybeUnsetHdmiListener runs.
        this.context = context.getApplicationContext();
        // Listeners, delayed HDMI updates and the catchup manager all post to the main looper,
        // whatever thread constructs the controller.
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
        // These are copy-on-write lists so modifiers can be added or removed while network threads
        // iterate them.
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
        // The receiver is registered last, after every field the HDMI callbacks read has been
        // initialised.
        maybeSetHdmiListener();
    }

    /**
     * Safe to call repeatedly. The state is reset to Unknown every time, but the receiver is
     * registered only when none exists, so it is never registered twice.
     */
    private void maybeSetHdmiListener() {
        hdmiState = HdmiState.Unknown;
        if (ENABLED_HDCP_HANDLING && broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                        int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                        // A broadcast without the plug-state extra falls back to -1 and is
                        // ignored, leaving the HDMI state unchanged.
                        if (state != -1) {
                            // Only the value 1 counts as connected; any other value, such as 0, is
                            // treated as disconnected.
                            final HdmiState hdmiState = (state == 1) ? HdmiState.Connected : HdmiState.Disconnected;
                            // Give a pending connection some time before the state is applied
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The delay was chosen from waitingForHdmiToConnect when the
                                    // broadcast arrived, not when this runnable runs.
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

    private void maybeUnsetHdmiListener() {
        if (ENABLED_HDCP_HANDLING) {
            if (broadcastReceiver != null) {
                // The receiver is nulled after unregistering because unregistering the same
                // receiver twice throws IllegalArgumentException. This also lets
                // maybeSetHdmiListener register a fresh one.
                context.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        // The state is reset even when HDCP handling is disabled, so the next Disconnected
        // broadcast cannot trigger a pause.
        hdmiState = HdmiState.Unknown;
    }

    /**
     * Runs on the main handler. It is synchronized because the HDMI fields it reads and writes are
     * also touched outside the receiver.
     */
    private synchronized void setHdmiState(@NonNull HdmiState state) {
        Log.d("PlayerController", "HDMI state changed from " + hdmiState + " to " + state);
        if (state == HdmiState.Connected) {
            if (waitingForHdmiToConnect) {
                if (openBundleOnHdmiConnected != null) {
                    openOnHdmiConnected(openBundleOnHdmiConnected, configurationProvider);
                    // The saved bundle is cleared after opening, so a repeated Connected broadcast
                    // does not open playback a second time.
                    openBundleOnHdmiConnected = null;
                }
                // The waiting flag is cleared even when no bundle was saved, so later broadcasts
                // are applied without the connection delay.
                waitingForHdmiToConnect = false;
            }
        } else if (state == HdmiState.Disconnected) {
            // Pause only when leaving a connected state and the config asks for it
            if (hdmiState == HdmiState.Connected) {
                PlayerConfig config = originalPlayerConfig.get();
                if (config != null && config.pauseOnHdmiDisconnected) {
                    Log.d("PlayerController", "Pausing on HDMI disconnected");
                    pause();
                }
            }
        }
        // This assignment must stay last, because the Disconnected branch above compares against
        // the previous state. Moving it up would make the pause check see the new state and never
        // fire.
        hdmiState = state;
    }

    /**
     * A provider may replace the bundle's config; when it returns null, the bundle's config is
     * used unchanged. The open is flagged as caused by an HDMI state change.
     */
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

    /**
     * Returns the first component whose id() equals the given class, or null if none matches. The
     * unchecked cast relies on each component's id naming its own type.
     */
    @Nullable
    public <T> T getComponent(Class<T> type) {
        for (PlayerControllerPlugin.Component playerComponent : playerControllerComponents) {
            if (playerComponent.id().equals(type)) {
                return (T) playerComponent;
            }
        }
        return null;
    }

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

    public void addRequestModifier(@NonNull RequestModifier modifier) {
        requestModifiers.add(modifier);
    }

    public void removeRequestModifier(@NonNull RequestModifier modifier) {
        requestModifiers.remove(modifier);
    }

    /**
     * Returns a read-only view, not a copy, so later add and remove calls show through it.
     */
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

    /**
     * These fields are declared here but assigned in the constructor; they are final, so that
     * assignment is the only one.
     */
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

    /**
     * When no factory is set, the first call builds a default one and stores it, so later calls
     * return that instance. Setting null makes the next call build a new default.
     */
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

                // Initialization is not forwarded; listeners only see start, progress and end of a
                // transfer.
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

    /**
     * Falls back to the SDK default factory and stores it. Calling
     * setInternalSourceSelectorFactory with null brings the default back on the next call.
     */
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

    /**
     * At most one period ad listener is registered at a time. A new provider replaces the old
     * listener, and null removes it.
     */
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

    private boolean isViewDataReported = false;

    /**
     * Unknown is the state before any broadcast and after the listener is set or unset.
     */
    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }

    /**
     * Represents the state of the media playback.
     */
    public enum State {
        /**
         * The player is currently idle.
         */
        Idle,

        /**
         * The player is currently preparing.
         */
        Preparing,

        /**
         * The player is currently buffering.
         */
        Buffering,

        /**
         * The player is currently pausing.
         */
        Pausing,

        /**
         * The player is currently playing.
         */
        Playing,

        /**
         * The player finished playback.
         */
        Finished
    }

    /**
     * hdmiStateChanged is true when the open is started by an HDMI connection instead of a direct
     * call.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    private interface ControllerAPIDelegate {
        void play();

        void pause();

        void setPosition(long position);

        void applyTrickPlayConfig(@NonNull TrickplayConfiguration trickPlayConfiguration);

        void saveState(Bundle state);

        void attach(@NonNull PlayerController newPlayerController);

        void detach(@NonNull PlayerController newPlayerController, boolean expectOpen);
    }

    /**
     * Holds a single client listener; setting a new one replaces the old one, and null clears it.
     */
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

}
