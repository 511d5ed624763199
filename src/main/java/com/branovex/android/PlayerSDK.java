package com.branovex.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.LicenseLoader;
import com.branovex.android.downloader.Downloadable;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.network.ConnectivityCheck;
import com.branovex.android.network.HttpDataSourceBuilder;
import com.branovex.android.player.CLLibraryLoader;
import com.branovex.android.player.DefaultTrackTypeProvider;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerPlugin;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.player.TrackTypeProvider;
import com.branovex.android.player.VideoFilterConfiguration;
import com.branovex.android.subtitles.SubtitlesPreview;
import com.branovex.sdk.BuildConfig;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Entry point of the player SDK: the registry of plugins and the SDK wide settings.
 * <p>
 * An application registers its plugins with {@link #register(Plugin)} and then calls
 * {@link #init(Context)} once; every playback waits for the initialization through
 * {@link #waitForInitialization()} and fails if it did not happen or failed. The settings below are read when a
 * playback is prepared, so they must be set before.
 */
public final class PlayerSDK {

    private static final String TAG = "PlayerSDK";

    // --- Settings

    /**
     * Loads the licence data of the SDK; playback is stopped without it.
     */
    @Nullable
    public static LicenseLoader licenseLoader;

    /**
     * Forces the HDCP failure handling off: crypto errors are then never treated as an HDMI
     * problem.
     */
    public static boolean FORCE_HDCP_EXCEPTION = false;
    /**
     * How long an "output not allowed" key status may last while HDCP is set up, in milliseconds.
     */
    public static long HDCP_EXCEPTION_TIMEOUT_MS = 5000;
    /**
     * Delay before an HDMI connection is taken into account when a reopen waits for it.
     */
    public static long HDMI_CONNECTION_DELAY_MS = 2000;
    /**
     * Secondary display policy, bit mask: 2 allows clear content, 4 secure displays, 8 any display.
     */
    public static int SECONDARY_DISPLAY = 2 | 4;
    /**
     * HD playback policy, bit mask: 1 allows HD for clear content, 2 with software DRM, 4 with
     * DRM root of trust, 8 with a secure media path.
     */
    public static int PLAYBACK_HD_CONTENT = 1 | 2 | 4 | 8;
    /**
     * 1 filters the video decoders by the format, 0 leaves the list as queried.
     */
    public static int VIDEO_CODEC_FILTER = 0;
    @NonNull
    public static VideoFilterConfiguration VIDEO_FILTER = new VideoFilterConfiguration.Builder().get();
    @NonNull
    public static TrackTypeProvider TRACK_TYPE_PROVIDER = new DefaultTrackTypeProvider();

    // Scores of the video track selection
    public static float PREFERENCE_CODEC_IMPL = 1.0f;
    public static float PREFERENCE_TRACK_TYPE = 1.0f;
    public static float PREFERENCE_CODEC_MIME = 1.0f;
    public static float PREFERENCE_PIXEL_COUNT = 1.0f;
    public static float CODEC_WEIGHT_IMPL_HW = 1.0f;
    public static float CODEC_WEIGHT_IMPL_SW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H264_HW = 1.0f;
    public static float CODEC_WEIGHT_MIME_H264_SW = 0.8f;
    public static float CODEC_WEIGHT_MIME_H265_HW = 0.9f;
    public static float CODEC_WEIGHT_MIME_H265_SW = 0.3f;
    public static float CODEC_WEIGHT_MIME_OTHER = 0.5f;

    // Decoders and renderers
    public static boolean ENABLE_AUDIO_DECODER_FALLBACK = true;
    public static boolean ENABLE_VIDEO_DECODER_FALLBACK = true;
    public static boolean ENABLE_UNSECURE_DECODER_FALLBACK = false;
    public static boolean FORCE_UNSECURED_DECODER = false;
    public static boolean ENABLE_MAX_REF_FRAME_WORKAROUND = false;
    public static boolean FORCE_VIDEO_CODEC_MAX_INPUT_SIZE_UNKNOWN = false;
    /**
     * 0 leaves it to the renderer, 1 forces and 2 disables switching bitrates without a codec
     * reset.
     */
    public static int FAST_BITRATE_SWITCHING = 0;
    /**
     * 0 leaves it to the renderer, 2 never uses a dummy surface, other values always do.
     */
    public static int DUMMY_SURFACE_MODE = 0;
    public static boolean SECURE_SURFACE_VIEW_DISABLED = false;
    public static boolean ENABLE_TEXT_WITH_NO_PREFERRED_LANGUAGE = false;

    // DRM
    public static boolean FORCE_WIDEVINE_L3 = false;
    public static boolean FORCE_SINGLE_DRM_SESSION = false;
    public static boolean ENABLE_DRM_PLACEHOLDER_SESSION = false;
    public static boolean ENABLE_CDM_KEY_STATUS = true;
    public static boolean ENABLE_DRM_FALLBACK = true;
    /**
     * Storage of offline licenses; none by default.
     */
    @Nullable
    public static KeyStore DEFAULT_KEY_STORE = null;

    // Streams
    public static boolean PRESCAN_DASH_MANIFESTS = false;
    public static boolean MERGE_VIDEO_TRACKS = false;
    public static boolean CLIP_PERIODS = false;
    public static boolean FORCE_IN_STREAM_DRM_INIT_DATA = false;
    public static boolean ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = false;
    public static boolean ENABLE_FATAL_RETRY_MIME_APPLICATION = false;
    public static boolean ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = false;

    // Network
    @NonNull
    public static HttpDataSourceBuilder HTTP_DATASOURCE_BUILDER = HttpDataSourceBuilder.DEFAULT;
    /**
     * Trust store for TLS connections, or null for the system's.
     */
    @Nullable
    public static java.security.KeyStore SSL_KEY_STORE = null;
    /**
     * If true, a failed download waits for the network to come back before it is retried.
     */
    public static boolean ENABLE_CONNECTIVITY_CHECKS = false;
    @Nullable
    public static ConnectivityCheck CONNECTIVITY_CHECKER = null;
    /**
     * Creates selectors that try the base urls of a representation in order and move to the next
     * one after a failed load.
     */
    @NonNull
    public static InternalSourceSelector.Factory DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY = new InternalSourceSelector.Factory() {
        @Override
        public InternalSourceSelector create() {
            return new OrderedSourceSelector();
        }
    };

    /**
     * Creates the subtitle style previews; set by the subtitle plugins.
     */
    @Nullable
    public static SubtitlesPreview.Builder SUBTITLE_PREVIEW_BUILDER = null;

    // --- Registry

    private static final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private static final List<PlayerPlugin> playerPlugins = new CopyOnWriteArrayList<>();
    private static final List<TrackRendererPlugin> trackRendererPlugins = new CopyOnWriteArrayList<>();
    private static final List<PlayerControllerPlugin> playerControllerPlugins = new CopyOnWriteArrayList<>();
    private static final List<PlayerViewPlugin> playerViewPlugins = new CopyOnWriteArrayList<>();
    private static final List<Downloadable> downloadables = new CopyOnWriteArrayList<>();
    private static final List<DrmLicenseManagerComponent> drmLicenseManagerComponents = new CopyOnWriteArrayList<>();

    @Nullable
    private static volatile Context context;
    @Nullable
    private static CountDownLatch initialization;
    @Nullable
    private static volatile Throwable initializationError;

    private PlayerSDK() {
    }

    /**
     * Registers a plugin and lets it register its parts. A plugin registered after
     * {@link #init(Context)} is initialized at once.
     */
    public static void register(@NonNull Plugin plugin) {
        plugins.add(plugin);
        plugin.register();
        Context context = PlayerSDK.context;
        if (context != null) {
            plugin.init(context);
        }
    }

    public static void register(@NonNull PlayerPlugin playerPlugin) {
        playerPlugins.add(playerPlugin);
    }

    public static void register(@NonNull TrackRendererPlugin trackRendererPlugin) {
        trackRendererPlugins.add(trackRendererPlugin);
    }

    public static void register(@NonNull PlayerControllerPlugin playerControllerPlugin) {
        playerControllerPlugins.add(playerControllerPlugin);
    }

    public static void register(@NonNull PlayerViewPlugin playerViewPlugin) {
        playerViewPlugins.add(playerViewPlugin);
    }

    public static void register(@NonNull Downloadable downloadable) {
        downloadables.add(downloadable);
    }

    public static void register(@NonNull DrmLicenseManagerComponent component) {
        drmLicenseManagerComponents.add(component);
    }

    /**
     * Initializes the SDK with the application context: the native libraries are loaded and the
     * registered plugins initialized, on the calling thread (the main thread, for plugins whose
     * own SDKs need it). Later calls do nothing.
     */
    public static synchronized void init(@NonNull Context context) {
        if (initialization != null) {
            return;
        }
        Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PlayerSDK.context = applicationContext;
        CountDownLatch latch = new CountDownLatch(1);
        initialization = latch;
        try {
            CLLibraryLoader.loadLibraries();
            for (Plugin plugin : plugins) {
                plugin.init(applicationContext);
            }
            Log.i(TAG, "PlayerSDK " + getVersion() + " initialized with plugins " + getPluginIds());
        } catch (RuntimeException e) {
            Log.e(TAG, "PlayerSDK initialization failed: " + e.getMessage(), e);
            initializationError = e;
        } finally {
            latch.countDown();
        }
    }

    /**
     * Blocks until the SDK is initialized.
     *
     * @throws IllegalStateException if {@link #init(Context)} was not called
     * @throws Exception             the failure of the initialization
     */
    public static void waitForInitialization() throws Exception {
        CountDownLatch latch;
        synchronized (PlayerSDK.class) {
            latch = initialization;
        }
        if (latch == null) {
            throw new IllegalStateException("PlayerSDK.init(Context) has not been called");
        }
        latch.await();
        Throwable error = initializationError;
        if (error instanceof Exception) {
            throw (Exception) error;
        } else if (error != null) {
            throw new IllegalStateException("PlayerSDK initialization failed", error);
        }
    }

    /**
     * Returns the application context given to {@link #init(Context)}, or null before.
     */
    public static Context getContext() {
        return context;
    }

    @NonNull
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @NonNull
    public static List<Plugin> getPlugins() {
        return plugins;
    }

    @NonNull
    public static List<PlayerPlugin> getPlayerPlugins() {
        return playerPlugins;
    }

    @NonNull
    public static List<TrackRendererPlugin> getTrackRendererPlugins() {
        return trackRendererPlugins;
    }

    @NonNull
    public static List<PlayerControllerPlugin> getPlayerControllerPlugins() {
        return playerControllerPlugins;
    }

    @NonNull
    public static List<PlayerViewPlugin> getPlayerViewPlugins() {
        return playerViewPlugins;
    }

    @NonNull
    public static List<DrmLicenseManagerComponent> getDrmLicenseManagerComponents() {
        return drmLicenseManagerComponents;
    }

    /**
     * Returns whether the plugin of a DRM system that is not built into the SDK is registered;
     * such a plugin uses the lower case name of its DRM system as id (e.g. "oma").
     */
    public static boolean isPluginRegistered(@NonNull Drm drm) {
        String id = drm.name().toLowerCase(Locale.US);
        for (Plugin plugin : plugins) {
            if (id.equals(plugin.getId())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static List<String> getPluginIds() {
        List<String> ids = new ArrayList<>();
        for (Plugin plugin : plugins) {
            ids.add(plugin.getId());
        }
        return ids;
    }

    /**
     * Selects the first base url that did not fail yet; a failed load is repeated while untried
     * base urls remain.
     */
    private static final class OrderedSourceSelector implements InternalSourceSelector {
        @NonNull
        private final Set<String> failedBaseUrls = new HashSet<>();
        @NonNull
        private List<String> baseUrls = new ArrayList<>();

        @Nullable
        @Override
        public synchronized String selectBaseUrl(List<String> baseUrls) {
            this.baseUrls = new ArrayList<>(baseUrls);
            for (String baseUrl : baseUrls) {
                if (!failedBaseUrls.contains(baseUrl)) {
                    return baseUrl;
                }
            }
            // Every base url failed once: start over with the first.
            return baseUrls.isEmpty() ? null : baseUrls.get(0);
        }

        @Override
        public synchronized boolean onLoadResult(String url, LoadResult result) {
            if (result != LoadResult.Error) {
                return false;
            }
            // The loaded url is the base url with the segment path appended.
            for (String baseUrl : baseUrls) {
                if (url != null && url.startsWith(baseUrl)) {
                    failedBaseUrls.add(baseUrl);
                }
            }
            for (String baseUrl : baseUrls) {
                if (!failedBaseUrls.contains(baseUrl)) {
                    return true;
                }
            }
            return false;
        }
    }
}
