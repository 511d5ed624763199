/*
 * Connects the SDK's ad-loader interface to ExoPlayer's IMA extension. The constructor builds an
 * IMA loader straight from the tag URL. scheduleAd instead downloads the tag response on a
 * background Loader, checks that its root tag ends in VAST, and then replaces the IMA loader with
 * one built from that response. AdsLoaderImpl is the object handed to AdsMediaSource; it caches
 * the player, event listener, view provider and content types so each replacement IMA loader is
 * set up and started the same way. Player state changes and position discontinuities become
 * adStarted and adCompleted calls on the controller's ad interface, so setPlayerController must
 * come before createMediaSource.
 */
package com.branovex.sdk.ima;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.branovex.utils.Log;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ImaAdsLoader implements AdLoader {

    /**
     * Assigned only in the constructor; requests passed to scheduleAd never replace it, so
     * getCurrentAd reports this request's tag URI, or null.
     */
    @Nullable
    private ImaAdRequest adRequest;

    @NonNull
    private final AdsLoader.AdViewProvider adViewProvider;

    @NonNull
    private final AdsLoaderImpl adsLoaderImpl;

    /**
     * Null until setPlayerController is called; while it is null, createMediaSource reports an
     * error and the player callbacks send nothing.
     */
    @Nullable
    private PlayerController playerController;


    ImaAdsLoader(@Nullable final ImaAdRequest adRequest, @Nullable ImaSdkSettings imaSdkSettings) {
        // True makes the constructor build the IMA loader synchronously from the tag URL, before
        // any media source exists; with no request or no tag URL nothing is built, and start later
        // reports the dummy ad state once a player is set.
        boolean requiresImmediateMediaSourceGeneration = true;
        this.adRequest = adRequest;
        adsLoaderImpl = new AdsLoaderImpl(imaSdkSettings);
        adViewProvider = new AdViewProviderImpl(ImaAdUtils.createAdFrameLayout());
        maybeLoadAds(adRequest, requiresImmediateMediaSourceGeneration);
    }

    private void maybeLoadAds(ImaAdRequest adRequest, boolean immediate) {

        if (adRequest == null || adRequest.tagUrl == null) {
            return;
        }

        adsLoaderImpl.loadAds(adRequest, immediate);
    }

    @Override
    public void scheduleAd(@NonNull AdRequest adRequest) {
        // Missing bundle values get the ImaAdRequest defaults, and the false flag makes this path
        // download the response before an IMA loader is built.
        ImaAdRequest request = ImaAdRequest.fromAdRequest(adRequest);
        maybeLoadAds(request, false);
    }

    @Nullable
    @Override
    public Ad getCurrentAd() {
        return adsLoaderImpl.getCurrentAd();
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        return adViewProvider.getAdViewGroup();
    }

    @Override
    public void setPlayerController(@Nullable PlayerController playerController) {
        // Setting the same controller again returns early, so it gets no extra adCompleted.
        if (this.playerController == playerController) {
            return;
        }
        // If an ad is in progress, the old controller is told it completed before it is dropped,
        // so it is not left in an ad state once events stop coming from here.
        if (this.playerController != null && getCurrentAd() != null) {
            // Mark Ad as completed on old PlayerController
            this.playerController.getAdInterface().adCompleted();
        }
        this.playerController = playerController;
        // The player goes to AdsLoaderImpl, which forwards it to the current IMA loader and keeps
        // it for any loader created later; null detaches it.
        adsLoaderImpl.setPlayer(playerController != null ? playerController.getPlayer() : null);
    }

    @Override
    public void release() {
        adsLoaderImpl.release();
        adsLoaderImpl.loader.release();
    }

    @Override
    public void createMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerPlugin plugin, @NonNull Listener listener) {
        if (playerController == null) {
            listener.onError(new IllegalArgumentException("PlayerController is null"));
            return;
        }
        // adsLoaderImpl, not the IMA loader itself, is given to the media source, so the IMA
        // loader can be replaced after scheduleAd while the media source keeps the same AdsLoader.
        AdsMediaSource adsMediaSource = new AdsMediaSource(playerController.createContentMediaSource(playerConfig, plugin), playerController.getDataSourceFactory(), adsLoaderImpl, adViewProvider);
        if (playerConfig.adSchedule != null) {
            adsMediaSource.setMayInsertAsyncAds(true);
        }
        listener.onMediaSource(adsMediaSource);
    }

    /**
     * Maps state reports to ad events: during an ad, READY sends adStarted and ENDED sends
     * adCompleted; outside an ad, READY or BUFFERING sends adCompleted, and it does so for each
     * such report during content, not only the first one after an ad.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player player = playerController != null ? playerController.getPlayer() : null;
        if (player != null) {
            boolean playingAd = player.isPlayingAd();
            if (playingAd) {
                if (playbackState == Player.STATE_READY) {
                    // Ad started
                    final Ad currentAd = getCurrentAd();
                    if (currentAd != null) {
                        playerController.getAdInterface().adStarted(currentAd);
                    } else {
                        Log.e("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    // Ad ended
                    playerController.getAdInterface().adCompleted();
                }
            } else if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
                // Ad just ended
                playerController.getAdInterface().adCompleted();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Only reason 3 is handled; every other discontinuity reason returns without sending
        // events.
        if (reason != 3) {
            return;
        }
        if (playerController != null) {
            Player player = playerController.getPlayer();
            if (player != null) {
                if (player.isPlayingAd()) {
                    // Ad started
                    final Ad currentAd = getCurrentAd();
                    if (currentAd != null) {
                        // Mark (potential) previous Ad as completed
                        playerController.getAdInterface().adCompleted();
                        playerController.getAdInterface().adStarted(currentAd);
                        Log.d("ImaAdsLoader", "Ad Title:  " + currentAd.title);
                    } else {
                        Log.e("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                    }
                } else {
                    // mark ad as ended
                    playerController.getAdInterface().adCompleted();
                    final Ad currentAd = getCurrentAd();
                    Log.d("ImaAdsLoader", "Ad Title:  " + (currentAd != null ? currentAd.title : null));
                }
            }
        }
    }

    @Override
    public long onSetPosition(long positionUs) {
        return positionUs;
    }

    /**
     * Downloads the ad response of an ad tag URL.
     */
    private static final class AdLoadable implements Loader.Loadable {

        /**
         * Volatile because cancelLoad is called on a different thread from load; the read loop
         * checks it before each chunk.
         */
        private volatile boolean loadCancelled;

        private final ImaAdRequest adRequest;

        /**
         * Stays null when the download is cancelled, so no partial body is handed on.
         */
        private String result;

        AdLoadable(ImaAdRequest adRequest) {
            this.adRequest = adRequest;
            this.result = null;
        }

        @Override
        public void cancelLoad() {
            loadCancelled = true;
        }

        @Override
        public void load() throws IOException, InterruptedException {
            // Reads the whole response into memory in 4096-byte chunks until read returns 0 or
            // less or the load is cancelled; toString decodes it with the platform default
            // charset.
            URL url = new URL(adRequest.tagUrl);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream input = null;
            try {
                input = url.openConnection().getInputStream();
                while (!loadCancelled) {
                    int read = input.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                if (!loadCancelled) {
                    result = output.toString();
                }
            } finally {
                // Closes the stream on both normal exit and exceptions; URL and IO errors still
                // propagate to the Loader.
                if (input != null) {
                    input.close();
                }
            }
        }

        String getResult() {
            return result;
        }

        ImaAdRequest getAdRequest() {
            return adRequest;
        }
    }

    /**
     * Supplies one container and no overlay views, so every replacement IMA loader draws into the
     * same view group that getAdContainer returns.
     */
    private final class AdViewProviderImpl implements AdsLoader.AdViewProvider {
        @NonNull
        final ViewGroup viewGroup;

        AdViewProviderImpl(@NonNull ViewGroup adContainer) {
            this.viewGroup = adContainer;
        }

        @Override
        public ViewGroup getAdViewGroup() {
            return viewGroup;
        }

        @Override
        public View[] getAdOverlayViews() {
            return new View[0];
        }
    }

    /**
     * The AdsLoader handed to each AdsMediaSource; the IMA loader behind it can be swapped, and
     * the cached listener, view provider, content types and player are re-applied to each new one.
     */
    private final class AdsLoaderImpl implements AdsLoader, Loader.Callback<AdLoadable> {

        /**
         * True while a scheduled download is in flight; it holds back the dummy ad state so the
         * media source is not told there are no ads before the response is checked.
         */
        private boolean loadingAd = false;

        @Nullable
        private final ImaSdkSettings imaSdkSettings;

        @NonNull
        private final Loader loader;

        @Nullable
        private EventListener eventListener;

        @Nullable
        private AdViewProvider adViewProvider;

        @Nullable
        private com.google.android.exoplayer2.ext.ima.ImaAdsLoader imaAdsLoader;

        @Nullable
        private int[] contentTypes;

        @Nullable
        private Player player;

        private AdsLoaderImpl(@Nullable ImaSdkSettings imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            loader = new Loader("Loader:AdsLoaderImpl");
        }

        /**
         * Creates the imaAdsLoader (ad client) for the ad tag right away if immediate is set,
         * otherwise downloads the ad response first.
         */
        private void loadAds(final ImaAdRequest adRequest, boolean immediate) {
            if (immediate) {
                createAdsLoader(adRequest, null);
            } else {
                loadingAd = true;
                loader.startLoading(new AdLoadable(adRequest), this, RetryCounter.DEFAULT_LIVE);
            }
        }

        /**
         * Stops and releases the previous IMA loader, builds one from the response when given or
         * else from the tag URL, re-applies the cached content types and player, and starts it at
         * once if start was called with no stop since.
         */
        private void createAdsLoader(ImaAdRequest adRequest, String adsResponse) {
            // Remove old ads loader if existent
            if (imaAdsLoader != null) {
                imaAdsLoader.stop();
                imaAdsLoader.release();
            }

            final com.google.android.exoplayer2.ext.ima.ImaAdsLoader.Builder builder = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader.Builder(PlayerSDK.getContext());
            if (imaSdkSettings != null) {
                builder.setImaSdkSettings(imaSdkSettings);
            }
            long scheduleDelayMs = adRequest.scheduleDelayMs;
            // C.TIME_UNSET leaves the extension's own delay in place; requests built through
            // ImaAdRequest carry 1500 ms unless a caller sets another value.
            if (scheduleDelayMs != C.TIME_UNSET) {
                builder.setManualScheduleAdDelayMs(scheduleDelayMs);
            }
            builder.setStallAdTimeoutMs(adRequest.stallAdTimeoutMs);
            if (adsResponse != null) {
                imaAdsLoader = builder.buildForAdsResponse(adsResponse);
            } else {
                imaAdsLoader = builder.buildForAdTag(Uri.parse(adRequest.tagUrl));
            }
            if (contentTypes != null) {
                imaAdsLoader.setSupportedContentTypes(contentTypes);
            }
            imaAdsLoader.setPlayer(player);
            if (eventListener != null && adViewProvider != null) {
                start(eventListener, adViewProvider);
            }
        }

        @Nullable
        private Ad getCurrentAd() {
            if (imaAdsLoader == null) {
                return null;
            }
            // The tag URI comes from the constructor's request even when the current loader was
            // built from a scheduled one; stream type 1 and C.TIME_UNSET as position are passed as
            // fixed values.
            Uri adTagUri = ImaAdsLoader.this.adRequest != null && ImaAdsLoader.this.adRequest.tagUrl != null ? Uri.parse(ImaAdsLoader.this.adRequest.tagUrl) : null;
            return ImaAdUtils.fromIma(imaAdsLoader.getCurrentAd(), adTagUri, imaAdsLoader.getLoadingAdAssetUri(), 1, C.TIME_UNSET);
        }

        @Override
        public void setSupportedContentTypes(int... contentTypes) {
            this.contentTypes = contentTypes;
            if (imaAdsLoader != null) {
                imaAdsLoader.setSupportedContentTypes(contentTypes);
            }
        }

        // start/stop/handlePrepareError/setPlayer/release methods delegate to the ads loader (ima ads loader)

        @Override
        public synchronized void start(EventListener eventListener, AdViewProvider adViewProvider) {
            // Listener and provider are cached before the player check, so a loader built later by
            // createAdsLoader still starts with them even if this call is dropped.
            this.eventListener = eventListener;
            this.adViewProvider = adViewProvider;
            if (player == null) {
                Log.i("ImaAdsLoader", "Starting ImaAdsLoader without Player. Dropping request.");
                return;
            }
            if (imaAdsLoader != null) {
                imaAdsLoader.start(eventListener, adViewProvider);
            } else {
                // With no IMA loader yet, the dummy state is sent unless a download is pending; in
                // that case onLoadCompleted or the cancel and error callbacks send it later.
                maybeNotifyDummyAdState();
            }
        }

        private void maybeNotifyDummyAdState() {
            if (!loadingAd && eventListener != null) {
                // When no Ads are present we simply notify the DUMMY state.
                eventListener.onAdPlaybackState(AdsMediaSource.DUMMY_STATE);
            }
        }

        @Override
        public void stop() {
            // Clearing the cache keeps createAdsLoader from starting a new loader until start is
            // called again.
            this.eventListener = null;
            this.adViewProvider = null;
            if (imaAdsLoader != null) {
                imaAdsLoader.stop();
            }
        }

        @Override
        public synchronized void setPlayer(@Nullable Player player) {
            // Stored even when no IMA loader exists, so createAdsLoader and start can use it
            // later.
            this.player = player;
            if (imaAdsLoader != null) {
                imaAdsLoader.setPlayer(player);
            }
        }

        @Override
        public void release() {
            if (imaAdsLoader != null) {
                imaAdsLoader.release();
            }
        }

        @Override
        public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
            if (imaAdsLoader != null) {
                imaAdsLoader.handlePrepareError(adGroupIndex, adIndexInAdGroup, exception);
            }
        }

        @Override
        public void onLoadCompleted(AdLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter retryCounter) {
            // Only the first parse event is inspected: if it is a start tag whose upper-cased name
            // ends with VAST, such as vast or VAST, the full body builds a new IMA loader; any
            // other first event or name leaves the current loader unchanged.
            try {
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(new StringReader(loadable.getResult()));
                int type = parser.next();

                if (type == XmlPullParser.START_TAG) {
                        if (parser.getName().toUpperCase().endsWith("VAST")) {
                            Log.d("ImaAdsLoader", "Ad load completed, creating ads loader");
                            createAdsLoader(loadable.getAdRequest(), loadable.getResult());
                        } else {
                            Log.d("ImaAdsLoader", "Ad load completed, not a VAST. Ignoring ad response.");
                        }
                }

            } catch (Exception e) {
                Log.e("ImaAdsLoader", "Error while parsing ad: ", e);
            }

            loadingAd = false;
            // If no IMA loader exists after parsing, the media source gets the dummy state so
            // playback can go on without ads; an existing loader is kept when the response is
            // rejected.
            if (imaAdsLoader == null) {
                maybeNotifyDummyAdState();
            }
        }

        @Override
        public void onLoadCanceled(AdLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released, RetryCounter retryCounter) {
            Log.i("ImaAdsLoader", "Ad load canceled");
            loadingAd = false;
            maybeNotifyDummyAdState();
        }

        @Override
        public Loader.LoadErrorAction onLoadError(AdLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, RetryCounter retryCounter) {
            Log.e("ImaAdsLoader", "Ad load error", error);
            // Failures end like cancellations, and unlike onLoadCompleted these send the dummy
            // state to a waiting listener even when an IMA loader already exists.
            loadingAd = false;
            maybeNotifyDummyAdState();
            return null;
        }
    }

}
