/*
 * Loads or removes the offline DRM license of one asset on its own background thread. The Builder
 * checks the DRM configuration, guesses the content type when it is -1, and picks the first
 * registered player plugin that supports the format. load() and remove() build the renderer
 * containers on the caller's thread and then post a message. The handler thread fetches or removes
 * the license, reports through Callback, destroys the PlayerController and always posts MSG_CLOSE,
 * so each loader serves one operation. The static fetchLicense wraps this into a blocking call
 * that checks the given KeyStore.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.util.concurrent.Semaphore;

/**
 * <p>Use this class to download and install or remove a DRM license of an asset.</p>
 */
public class DrmLicenseLoader {

    private static final String TAG = "DrmLicenseLoader";

    /**
     * Called from the loader thread by fetchLicense and deleteLicense, and from the player error
     * listener set up in the constructor.
     */
    private final Callback callback;

    /**
     * Bound to the looper of licenseLoaderThread, so load, remove and close requests run one at a
     * time in the order they were posted.
     */
    private final Handler licenseLoaderHandler;
    private HandlerThread licenseLoaderThread;
    private final PlayerController playerController;
    private final boolean mergeVideoTracks;
    @Nullable
    private final String contentUrl;
    @NonNull
    private final DrmConfiguration drmConfiguration;
    @Nullable
    private final ManifestModifier manifestModifier;
    @NonNull
    private final InternalSourceSelector.Factory sourceSelectorFactory;
    private final PlayerPlugin playerPlugin;

    /**
     * MSG_CLOSE quits the loader thread; any message posted after it is never handled.
     */
    private final static int MSG_LOAD_LICENSE = 1, MSG_REMOVE_LICENSE = 2, MSG_CLOSE = 0;

    private DrmLicenseLoader(@NonNull PlayerPlugin playerPlugin, @NonNull PlayerController playerController, @Nullable String contentUrl, boolean mergeVideoTracks, @NonNull DrmConfiguration drmConfiguration, @NonNull final Callback callback, @Nullable ManifestModifier manifestModifier, @Nullable InternalSourceSelector.Factory sourceSelectorFactory) {
        this.playerPlugin = playerPlugin;
        this.playerController = playerController;
        this.contentUrl = contentUrl;
        this.mergeVideoTracks = mergeVideoTracks;
        this.drmConfiguration = drmConfiguration;
        this.callback = callback;
        // The thread must be started before getLooper() is called, because the Handler needs a
        // prepared looper to attach to.
        licenseLoaderThread = new HandlerThread("license-loader");
        licenseLoaderThread.start();
        licenseLoaderHandler = new Handler(licenseLoaderThread.getLooper(), new HandlerCallback());
        this.manifestModifier = manifestModifier;
        // A null factory from the Builder falls back to the SDK-wide default, so the field is
        // never null.
        if (sourceSelectorFactory != null) {
            this.sourceSelectorFactory = sourceSelectorFactory;
        } else {
            this.sourceSelectorFactory = PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY;
        }
        // Any player error is passed to the callback and also ends the loader thread, even while a
        // load or remove is still queued.
        playerController.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onError(@NonNull BranovexPlayerException e) {
                callback.onError(e);
                DrmLicenseLoader.this.close();
            }
        });
    }

    /**
     * Use this method to fetch a DRM license for the configuration stored in the given {@link Bundle}.
     * Blocks until loading finished.
     *
     * @return Returns true if the key is present in the given store after loading, or false if the
     * bundle holds no DRM configuration with an offline ID or the wait was interrupted.
     */
    public static boolean fetchLicense(@NonNull final Bundle bundle, @NonNull KeyStore keyStore) {
        // A missing entry or a value of another type ends the call with false before any loader is
        // built.
        final Parcelable drmConfiguration = bundle.getParcelable("INTENT_DRM_CONFIGURATION");
        if (!(drmConfiguration instanceof DrmConfiguration)) {
            return false;
        }
        final DrmConfiguration drmConfigurationObj = (DrmConfiguration) drmConfiguration;
        if (drmConfigurationObj.offlineId == null) {
            return false;
        }
        PlayerConfig playerConfig = new PlayerConfig.Builder(bundle).get();
        // Starts with zero permits, so acquire() below waits until onError or onLicenseLoaded
        // releases one; onLicenseRemoved is left empty because only load() is triggered here.
        final Semaphore lock = new Semaphore(0);
        DrmLicenseLoader loader = new DrmLicenseLoader.Builder(PlayerSDK.getContext(), playerConfig, new Callback() {
            @Override
            public void onError(BranovexPlayerException ex) {
                lock.release();
            }

            @Override
            public void onLicenseLoaded() {
                lock.release();
            }

            @Override
            public void onLicenseRemoved() {

            }
        }).get();
        // Replaces the SDK-wide default key store with the given one before loading, and the
        // result is then read back from that same store.
        PlayerSDK.DEFAULT_KEY_STORE = keyStore;
        loader.load();
        try {
            // Blocks the calling thread until the loader thread reports, so this must not be
            // called from the loader's own thread.
            lock.acquire();
        } catch (InterruptedException e) {
            return false;
        }
        // True only when the store holds an entry under the configuration's offlineId, whether or
        // not an error was reported.
        return !(keyStore.get(drmConfigurationObj.offlineId) == null);
    }

    public void load() {
        // A loader built from a Builder with a null URL fails here instead of in get().
        if (contentUrl == null) {
            throw new NullPointerException("No URL to content specified");
        }
        // Failure to create renderers is only logged; the load request is still posted and the
        // fetch proceeds.
        try {
            playerPlugin.createRendererContainers(playerController, drmConfiguration);
        } catch (BranovexPlayerException e) {
            Log.e(TAG, "Error while creating renderers: " + e.getMessage());
        }
        licenseLoaderHandler.obtainMessage(MSG_LOAD_LICENSE).sendToTarget();
    }

    public void remove() {
        try {
            playerPlugin.createRendererContainers(playerController, drmConfiguration);
        } catch (BranovexPlayerException e) {
            Log.e(TAG, "Error while creating renderers: " + e.getMessage());
        }
        licenseLoaderHandler.obtainMessage(MSG_REMOVE_LICENSE).sendToTarget();
    }

    /**
     * Posting rather than quitting directly lets messages already in the queue run first.
     */
    private void close() {
        licenseLoaderHandler.obtainMessage(MSG_CLOSE).sendToTarget();
    }

    /**
     * Returning false for an unknown code lets the Handler fall back to its own handleMessage.
     */
    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_LICENSE:
                    fetchLicense();
                    return true;
                case MSG_REMOVE_LICENSE:
                    deleteLicense();
                    return true;
                case MSG_CLOSE:
                    licenseLoaderThread.quit();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Runs on the loader thread. When the plugin gives no init data provider, both init data
     * values stay null and are passed to fetchLicenses as null. onLicenseLoaded is called only if
     * fetchLicenses returns without throwing.
     */
    private void fetchLicense() {
        try {
            PlayerPlugin.DrmInitDataProvider drmInitDataProvider = playerPlugin.createDrmInitDataProvider(manifestModifier);
            DrmInitData videoDrmInitData = null;
            DrmInitData audioDrmInitData = null;
            if (drmInitDataProvider != null) {
                DrmInitDataContainer initDataContainer = drmInitDataProvider.loadDrmInitData(contentUrl, mergeVideoTracks, playerController.getDataSourceFactory(), sourceSelectorFactory);
                videoDrmInitData = initDataContainer.videoDrmInitData;
                audioDrmInitData = initDataContainer.audioDrmInitData;
            }
            playerController.fetchLicenses(videoDrmInitData, audioDrmInitData);
            callback.onLicenseLoaded();
        } catch (BranovexPlayerException e) {
            callback.onError(e);
        } catch (Exception e) {
            // Any other exception is wrapped so the callback only ever receives
            // BranovexPlayerException.
            callback.onError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "Error while fetching license", e));
        } finally {
            // Runs on success and on failure, so the controller is always destroyed and the thread
            // always shut down after one fetch.
            playerController.destroy();
            close();
        }
    }

    /**
     * Every failure here, including the player's own exception, is wrapped as a key download error
     * before it reaches the callback.
     */
    private void deleteLicense() {
        try {
            playerController.removeLicense();
            callback.onLicenseRemoved();
        } catch (Exception e) {
            callback.onError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "Error while removing license", e));
        } finally {
            playerController.destroy();
            close();
        }
    }

    /**
     * Returns the first plugin in the order getPlayerPlugins yields them that accepts the content
     * type and configuration, or null if none does.
     */
    @Nullable
    private static PlayerPlugin findPlayerPlugin(int guessedContentType, @Nullable DrmConfiguration drmConfiguration) {
        for (PlayerPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.isFormatSupported(guessedContentType, drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    public static class Builder {
        private final DrmConfiguration drmConfiguration;
        private final PlayerController playerController;
        @Nullable
        private final String contentUrl;
        private final Callback callback;
        private boolean mergeVideoTracks;
        private int contentType;
        private ManifestModifier manifestModifier;
        @Nullable
        private InternalSourceSelector.Factory sourceSelectorFactory;

        /**
         * A contentType of -1 marks the type as unknown, so get() guesses it from the URL. The
         * controller is created at once so the data source methods below act on it.
         */
        public Builder(@NonNull Context context, @Nullable String contentUrl, @NonNull DrmConfiguration drmConfiguration, @NonNull Callback callback) {
            this.contentUrl = contentUrl;
            this.drmConfiguration = drmConfiguration;
            this.callback = callback;
            contentType = -1;
            mergeVideoTracks = PlayerSDK.MERGE_VIDEO_TRACKS;
            playerController = new PlayerController(context);
        }

        /**
         * Fails early on a missing DRM configuration and sets up the controller's request modifier
         * from the same config.
         */
        public Builder(@NonNull Context context, @NonNull PlayerConfig playerConfig, @NonNull Callback callback) {
            this.callback = callback;
            this.contentUrl = playerConfig.contentUrl;
            this.drmConfiguration = playerConfig.drmConfiguration;
            if (drmConfiguration == null) {
                throw new NullPointerException("DrmConfiguration cannot be null.");
            }
            this.contentType = playerConfig.contentType;
            this.mergeVideoTracks = playerConfig.mergeVideoTracks;
            playerController = new PlayerController(context);
            playerController.setUpRequestModifier(playerConfig);
        }

        @NonNull
        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        @NonNull
        public Builder mergeVideoTracks(boolean mergeVideoTracks) {
            this.mergeVideoTracks = mergeVideoTracks;
            return this;
        }

        @NonNull
        public Builder dataSourceFactory(@Nullable DataSourceFactory dataSourceFactory) {
            // Query and header parameters are added to whichever factory the controller holds when
            // they are called, so set the factory first.
            this.playerController.setDataSourceFactory(dataSourceFactory);
            return this;
        }

        @NonNull
        public Builder queryParameter(@NonNull String key, @NonNull String value) {
            this.playerController.getDataSourceFactory().addQueryParameter(key, value);
            return this;
        }

        @NonNull
        public Builder headerParameter(@NonNull String key, @NonNull String value) {
            this.playerController.getDataSourceFactory().addHeaderParameter(key, value);
            return this;
        }

        @NonNull
        public Builder manifestModifier(@Nullable ManifestModifier manifestModifier) {
            this.manifestModifier = manifestModifier;
            return this;
        }

        @NonNull
        public Builder sourceSelectorFactory(@Nullable InternalSourceSelector.Factory sourceSelectorFactory) {
            this.sourceSelectorFactory = sourceSelectorFactory;
            return this;
        }

        @NonNull
        public DrmLicenseLoader get() throws IllegalArgumentException, NullPointerException {
            if (drmConfiguration == null) {
                throw new NullPointerException("No DRM configuration specified");
            }
            if (drmConfiguration.offlineId == null) {
                throw new IllegalArgumentException("No offline ID specified in DRM configuration");
            }
            if (contentType == -1) {
                contentType = PlayerConfig.guessFormat(contentUrl);
            }
            PlayerPlugin plugin = findPlayerPlugin(contentType, drmConfiguration);
            if (plugin == null) {
                throw new IllegalArgumentException("No plugin found for  DRM configuration = " + drmConfiguration + ", URL content = " + contentUrl + ", content type = " + contentType);
            }
            return new DrmLicenseLoader(plugin, playerController, contentUrl, mergeVideoTracks, drmConfiguration, callback, manifestModifier, sourceSelectorFactory);
        }
    }

    /**
     * Results of load() and remove(); onError is also called for player errors raised while a
     * loader is active.
     */
    public interface Callback {
        void onError(BranovexPlayerException ex);

        void onLicenseLoaded();

        void onLicenseRemoved();
    }

}
