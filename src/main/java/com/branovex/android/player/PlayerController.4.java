package com.branovex.android.player;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.SelectorUtils;
import com.branovex.utils.Codecs;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * The central interface of the SDK for controlling playback.
 */
public class PlayerController {

    /**
     * The main different states the player can be in.
     */
    public enum State {
        /**
         * Player hasn't been initialized or it's being released
         */
        Idle,
        /**
         * Player initialising media source
         */
        Preparing,
        /**
         * Player requires media to be buffered before playback can start
         */
        Buffering,
        /**
         * Player is paused
         */
        Pausing,
        /**
         * Player is playing
         */
        Playing,
        /**
         * Player has reached the end of the media
         */
        Finished
    }

    protected MediaSource mediaSource;

    @NonNull
    private final Context context;

    @NonNull
    private final Handler mainHandler;

    @NonNull
    protected final PlayerListeners playerListeners;

    @NonNull
    final private ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();

    @NonNull
    private final Semaphore openReleaseLock;

    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private float volume = 1.0f;
    private int secondaryDisplay = 1;
    private boolean seeking;

    private int analyticsSessionType = 0;
    private boolean disableAnalytics;
    @Nullable
    private AnalyticsMetaData analyticsMetaData;

    private AudioFocusManagerProxy audioFocusManagerProxy;

    /**
     * Null means no value has been set. releaseInternal resets it to null.
     */
    private Boolean playWhenReady;

    /**
     * The value -1 means no period has been reported yet.
     */
    private int currentPeriodIndex = -1;
    @Nullable
    private AudioTrack selectedAudioTrack;
    @Nullable
    private SubtitleTrack selectedSubtitleTrack;

    @Nullable
    private VideoTrack selectedVideoTrack;
    @Nullable
    private AudioTrack selectedAudioTrackBeforeSpeedChange;

    @Nullable
    private SubtitlesStyleObserver subtitlesStyleObserver;
    @Nullable
    private ConfigurationProvider configurationProvider;
    @Nullable
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    @Nullable
    private HlsClearKeyCache hlsKeyCache;
    private BaseRequestModifier baseRequestModifier;

    private Surface surface;
    /**
     * Holds a surface received while no player exists, or one preserved across a release, until a
     * player is configured.
     */
    @Nullable
    private Surface pendingSurface;
    @Nullable
    AsyncPlayerLoader loader;
    @Nullable
    private IPlayerView playerView;

    @Nullable
    private DefaultMediaCodecSelector mediaCodecSelector;
    @Nullable
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    @Nullable
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    @Nullable
    private ExternalSourceSelector externalSourceSelector;

    private boolean waitingForContentFinished;

    @NonNull
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    @NonNull
    private final LiveConfiguration liveConfiguration = new LiveConfiguration();
    @NonNull
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;

    @NonNull
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    @NonNull
    private AtomicReference<SSLSocketFactory> sslSocketFactory;
    @NonNull
    private AtomicReference<DashCallbackListener> dashCallbackListener;
    @NonNull
    private AtomicReference<AnalyticsSession> analyticsSession;
    @NonNull
    private AtomicReference<ExoPlayer> player;
    @NonNull
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    @NonNull
    private AtomicReference<AdLoader> adLoader;

    @NonNull
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    @NonNull
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    @NonNull
    private final AtomicReference<BranovexLoadControl> loadControl;

    @NonNull
    private List<Renderer> renderers;

    @NonNull
    private Set<Drm> failedDrms;

    private boolean recoveringHdmi;
    private boolean waitingForHdmiToConnect;
    @Nullable
    private Bundle openBundleOnHdmiConnected;
    @NonNull
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };

    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    private SparseArray<View> componentViews;

    @NonNull
    private ControllerAPIDelegate apiDelegate;

    @NonNull
    private final BandwidthMeterWrapper bandwidthMeterWrapper;

    @NonNull
    private final CatchupManager catchupManager;

    @NonNull
    private PlayerModel playerModel;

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
        // Full release runs first. The component onDestroy calls and the field resets below assume
        // there is no player any more.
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
                // A failing component is only logged, so one plugin cannot stop the remaining
                // components or the rest of destroy.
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
        // The view is detached only if it still points at this controller. A view already handed
        // to another controller is left alone.
        if (playerView != null && playerView.tryPlayerController() == this) {
            playerView.setPlayerController(null);
        }
        // Clearing the listeners is posted rather than done inline. Callbacks already queued on
        // the main handler, including those from fireOnDestroy, still reach the listeners first.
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
        releaseInternal();
        // The session was already stopped inside releaseInternal. Here it is only forgotten,
        // together with its type, so the next open starts from a clean analytics state.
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
        // A non-null exception takes the fatal-error path instead of a plain release.
        if (e != null) {
            onFatalPlayerException(e);
        } else {
            release();
        }
    }

    /**
     * Serialises teardown against opening through openReleaseLock. If the wait is interrupted, the
     * method returns without releasing anything, so the player and every field keep their previous
     * values.
     */
    protected synchronized void releaseInternal() {
        try {
            openReleaseLock.acquire();
        } catch (InterruptedException e) {
            Log.e("PlayerController", "Exception during release: " + e.getMessage());
            return;
        }
        // The surface is kept unless the config explicitly turns off preservePlayerViewSurface.
        // With no config at all, such as a release before anything was opened, the surface is
        // preserved.
        boolean preserveSurface = true;
        apiDelegate.detach(this, true);
        // The state is captured before anything is torn down, because the method itself later
        // forces the state to Idle. fireOnRelease is therefore sent only when the player was not
        // already idle, so a second release stays silent.
        State playerState = getPlayerState();
        Log.i("PlayerController", "Releasing player");
        PlayerConfig config = originalPlayerConfig.get();
        if (config != null && !config.preservePlayerViewSurface) {
            preserveSurface = false;
        }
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
            // The listener is removed before player.release(), so the player being shut down
            // cannot deliver more events into this controller.
            player.removeListener(exoPlayerEventListener);
            player.release();
            this.player.set(null);
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
        renderers.clear();
        subtitlesStyleObserver = null;
        if (playerView != null) {
            if (!preserveSurface) {
                // When the surface is discarded, the ad container is also detached from the view
                // root, and this happens before removeSurface.
                ViewGroup adContainer = adLoader.get() != null ? adLoader.get().getAdContainer() : null;
                if (adContainer != null) {
                    playerView.getRootView().removeView(adContainer);
                }
                playerView.removeSurface();
                surface = null;
            } else if (surface != null) {
                Log.d("PlayerController", "Preserving player view surface");
                // A preserved surface is parked in pendingSurface, so the next player built by
                // this controller can pick it up instead of waiting for a new one.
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
        playerListeners.firePlayerModelChanged();
        ExtendedTrackSelector selector = trackSelector.get();
        if (selector != null) {
            removeDrmEventListener(selector);
        }
        trackSelector.set(null);
        playWhenReady = null;
        // The value -1 means no current period. Listeners get a null period change only when a
        // period had been reported and at least one timeline listener is registered.
        if (currentPeriodIndex != -1) {
            currentPeriodIndex = -1;
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                playerListeners.firePeriodChanged(null);
            }
        }
        // Every registered DRM manager is closed and the list is emptied, so managers never carry
        // over to the next open.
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
        // The lock is freed before the release listeners run, so a listener may open new content
        // from its callback without blocking on this lock.
        openReleaseLock.release();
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
        // A null configuration means the SDK defaults, not "leave unchanged".
        if (bufferConfiguration == null) {
            bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        }
        this.bufferConfiguration.apply(bufferConfiguration);
        // A load control that already exists is updated too, so new thresholds reach the running
        // player without reopening. The stored configuration is applied first so that a lazily
        // created load control also starts from it.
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
        ExoPlayer player = this.player.get();
        if (player != null) {
            Object manifest = player.getCurrentManifest();
            // A DASH manifest flagged as joined is reported as not live, even though its window is
            // dynamic.
            boolean isJoinedLive = (manifest instanceof DashManifest) && ((DashManifest) manifest).joined;
            return player.isCurrentWindowDynamic() && !isJoinedLive;
        }
        return false;
    }

    /**
     * @return get effective live edge latency in ms
     */
    public int getLiveEdgeLatency() {
        if (isLiveEdgeLatencySet()) {
            return getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            // The fallback is 30000 ms when no latency is configured. A DASH manifest's
            // suggestedPresentationDelayMs replaces it when set; for example, a delay of 12000
            // gives 12000 instead of 30000.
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
        // Without an active config nothing is written and false is returned, so callers can tell
        // that there is no state to restore.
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
            // Query and header bundles are written only when there are entries. A restore must
            // treat an absent bundle as an empty map.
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
            // When the surface is being cleared, the call waits until every video renderer has
            // received the message. The caller can then destroy the old surface without a renderer
            // still drawing into it.
            if (surface == null) {
                try {
                    for (PlayerMessage message : messages) {
                        message.blockUntilDelivered();
                    }
                } catch (InterruptedException e) {
                    // An interrupt stops the wait early. The interrupt flag is set again so the
                    // caller still sees it.
                    Thread.currentThread().interrupt();
                }
            }
            // With a live player the surface has been handed over, so any earlier pending surface
            // is dropped. Without a player it is only remembered.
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
        // A null codec is treated as supported. Only codecs listed in UNSUPPORTED_AUDIO_CODECS are
        // rejected.
        return codec == null || !Codecs.UNSUPPORTED_AUDIO_CODECS.contains(codec);
    }

    public void registerDrmSession(@NonNull DrmLicenseManager drmLicenseManager) {
        // Duplicates are ignored, so the same manager is closed only once on release.
        if (!drmLicenseManagers.contains(drmLicenseManager)) {
            drmLicenseManagers.add(drmLicenseManager);
        }
    }

    @NonNull
    BranovexLoadControl getLoadControl() {
        BranovexLoadControl loadControl = this.loadControl.get();
        // The load control is created on first use from the current buffer configuration. It is
        // reused until releaseInternal clears it.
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
        // In the live configuration, a value of -1 for liveEdgeLatencyMs means no latency has been
        // set.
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
        // The previous modifier is removed first, so repeated opens do not stack modifiers built
        // from older configs.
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
        // Returns TIME_UNSET when nothing is loaded or the current window is not live, without
        // asking the media source.
        if (mediaSource != null && isLive()) {
            return mediaSource.getLiveEdge(includedUnreliable);
        }
        return C.TIME_UNSET;
    }

    public void setComponentView(@IdRes int viewId, View view) {
        // SparseArray.append falls back to a regular put when the id is not larger than existing
        // keys, so an id that is set again replaces the earlier view.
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

    public void scanComponentViews(@NonNull ViewGroup root) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                Collection<Pair<Integer, View>> componentViews =
                        ((PlayerControllerPlugin.VisualComponent) component).scanComponentViews(root);
                if (componentViews != null) {
                    for (Pair<Integer, View> pair : componentViews) {
                        // Views found by a later component replace those with the same id from
                        // earlier components.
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

    /**
     * Managers of type Other receive key IDs from all video qualities and all audio tracks.
     * Video-only or audio-only managers receive them only when FORCE_SINGLE_DRM_SESSION is set.
     * All keys are grouped under the selection's uid string.
     */
    private void setKeyIdsToDrmSessionManagers(@NonNull ExtendedTrackSelector.ModelSelection selection) {
        for (DrmLicenseManager<FrameworkMediaCrypto> mediaDrmSessionManager : drmLicenseManagers) {
            if (mediaDrmSessionManager instanceof BranovexDrmSessionManager) {
                final BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager) mediaDrmSessionManager;

                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other ||
                        (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    for (VideoTrack track : selection.playerModel.getVideoTracks()) {
                        for (VideoTrackQuality quality : track.getQualities()) {
                            // Qualities without DRM init data are skipped, and so are scheme data
                            // with null or empty key IDs, so no empty groups are added.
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

    private interface ControllerAPIDelegate {
        void pause();

        void play();

        void setPosition(long positionMs);

        void attach(@NonNull PlayerController controller);

        void detach(@NonNull PlayerController controller, boolean retainSurface);

        void applyTrickPlayConfig(@NonNull TrickplayConfiguration trickPlayConfig);

        void saveState(Bundle bundle);
    }
}
