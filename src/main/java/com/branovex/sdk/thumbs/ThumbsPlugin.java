/*
 * Wires thumbnail support into the player SDK and picks a thumbnail provider for a track.
 * Registration adds a controller plugin, a downloader plugin and, if asked for, a view plugin. The
 * controller plugin builds one component per PlayerController; that component acts as the
 * ThumbnailProvider and forwards each request to a delegate. The delegate comes from the first
 * sideloaded thumbnail track when the player opens, or else from the controller's DASH thumbnail
 * tracks when the player model changes. The static createProvider maps a track's type, inferred
 * from the URL extension when unknown, to a BIF, WebVTT or JPEG-template provider.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.downloader.Downloadable;
import com.branovex.android.downloader.DownloadableResource;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerListener;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.utils.ViewScanner;
import com.branovex.utils.Log;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ThumbsPlugin extends Plugin {
    public static final String INTENT_THUMBNAILS_DATA = "com.branovex.thumbnail.data";
    public static final int THUMBNAIL_INDEX_CURRENT = 0;
    public static final int THUMBNAIL_INDEX_NEXT = 1;
    public static final int THUMBNAIL_INDEX_CLOSEST = 2;
    public static final int THUMB_TEST_TEST = 87;
    /**
     * Yields thumbnails in three waves: first entries at least one minute apart, then entries at
     * least 15 seconds apart, then every entry. For thumbnails every 5 s, the first wave gives
     * indexes 0, 12, 24..., the second 0, 3, 6..., and the third 0, 1, 2...
     */
    public static final LoadingStrategy DEFAULT_LOADING_STRATEGY =
            new LoadingStrategy.Builder()
                    .addTimeWave(1, TimeUnit.MINUTES)
                    .addTimeWave(15, TimeUnit.SECONDS)
                    .addStepWave(1)
                    .get();
    /**
     * Yields each thumbnail once, in index order; the downloader plugin uses it when collecting
     * resources for offline download.
     */
    public static final LoadingStrategy SEQUENTIAL_LOADING_STRATEGY =
            new LoadingStrategy.Builder()
                    .addStepWave(1)
                    .get();
    /**
     * The same id names the view this plugin creates and the view that controller components
     * search for in a layout.
     */
    @IdRes
    public static final int PRESTO_DEFAULT_THUMBNAIL_VIEW = R.id.presto_default_thumbnail_view;

    /**
     * Only read in register(), so a strategy must be set before registration to reach the
     * controller plugin.
     */
    @NonNull
    private LoadingStrategy loadingStrategy;

    private final boolean defaultThumbnailView;

    public ThumbsPlugin(boolean defaultThumbnailView) {
        this.defaultThumbnailView = defaultThumbnailView;
        loadingStrategy = DEFAULT_LOADING_STRATEGY;
    }

    @Override
    protected void register() {
        PlayerSDK.register(new ThumbnailPlayerControllerPlugin(loadingStrategy));
        PlayerSDK.register(new ThumbnailsDownloaderPlugin());

        if (defaultThumbnailView) {
            PlayerSDK.register(new ThumbnailViewPlugin());
        }
    }

    /**
     * Sets the {@link LoadingStrategy}. Defaults to {@link #DEFAULT_LOADING_STRATEGY}.
     *
     * @param strategy non-null {@link LoadingStrategy} instance with at least one {@link com.branovex.sdk.thumbs.LoadingStrategy.Wave}
     */
    public void setLoadingStrategy(@NonNull LoadingStrategy strategy) {
        // @NonNull is not enforced at runtime, so a null from a caller is rejected explicitly
        // here.
        if (strategy == null) {
            throw new IllegalArgumentException("LoadingStrategy must be non-null");
        }

        // A Builder with no waves added produces a strategy whose iterator is empty; such a
        // strategy would load no thumbnails.
        if (!strategy.iterator().hasNext()) {
            throw new IllegalArgumentException("LoadingStrategy must have at least 1 Wave");
        }

        this.loadingStrategy = strategy;
    }

    /**
     * Creates a thumbnail provider from the passed thumbnail track
     *
     * @param thumbs        thumbnail track
     * @param strategy      loading strategy involved
     */
    @Nullable
    public static ThumbnailProvider createProvider(@NonNull PlayerController controller,
                                                   @NonNull ThumbnailDataTrack thumbs,
                                                   @NonNull LoadingStrategy strategy,
                                                   @Nullable String mediaFullUrl) {
        return createProvider(controller, thumbs, strategy, mediaFullUrl, null);
    }

    /**
     * Creates a thumbnail provider from the passed thumbnail track
     *
     * @param thumbs        thumbnail data track where {@code url()} can either be relative or absolute
     * @param strategy      loading strategy involved
     * @param mediaFullUrl  full url of the media required to resolve relative thumbnail urls
     * @param thumbnailLoader  loader which provides access to thumbnail resources
     */
    @Nullable
    public static ThumbnailProvider createProvider(@NonNull PlayerController controller,
                                                   @NonNull ThumbnailDataTrack thumbs,
                                                   @NonNull LoadingStrategy strategy,
                                                   @Nullable String mediaFullUrl,
                                                   @Nullable ThumbnailLoader thumbnailLoader) {

        // A relative track URL is resolved against mediaFullUrl; that same string is parsed here
        // and is also passed to the JPEG provider.
        final String url = thumbs.getAbsoluteUrl(mediaFullUrl);
        Uri uri = Uri.parse(url);
        int type = thumbs.getType();
        ThumbnailProvider provider = null;

        // Infer an unknown (0) type from the file extension: 3 = BIF, 2 = VTT, 1 = JPG
        if (type == ThumbnailDataTrack.TYPE_UNKNOWN) {
            // Lower-casing with Locale.ROOT lets ".BIF" match as well and avoids locale-specific
            // case rules.
            final String lastSegment = uri.getLastPathSegment().toLowerCase(Locale.ROOT);
            if (lastSegment.endsWith(".bif")) {
                type = ThumbnailDataTrack.TYPE_BIF;
            } else if (lastSegment.endsWith(".vtt")) {
                type = ThumbnailDataTrack.TYPE_WEBVTT_INDEX;
            } else if (lastSegment.endsWith(".jpg")) {
                type = ThumbnailDataTrack.TYPE_JPEG_TEMPLATE;
            }
        }

        // Without a supplied loader, thumbnails are read through the controller's data source;
        // caching is added only when the track enables it, with the second argument set to the
        // negation of isPreserveCache.
        if (thumbnailLoader == null) {
            thumbnailLoader = new DataSourceThumbnailLoader(controller.getDataSourceFactory().createDataSource());
            if (thumbs.isEnableCache()) {
                thumbnailLoader = new CachedThumbnailLoader(thumbnailLoader, !thumbs.isPreserveCache());
            }
        }

        // A type matching none of these cases leaves provider null, so the method returns null;
        // TYPE_UNKNOWN here means no known extension was found.
        switch (type) {
            case ThumbnailDataTrack.TYPE_BIF: {
                // BIF track
                provider = new BifThumbnailProvider(thumbnailLoader, controller, uri);
                break;
            }
            case ThumbnailDataTrack.TYPE_WEBVTT_INDEX: {
                // VTT track of thumbnails
                provider = new VttThumbnailProvider(thumbnailLoader, controller,
                        strategy, uri);
                break;
            }
            // The JPEG template provider also needs the interval between thumbnails and the grid
            // size, since one image holds several thumbnails.
            case ThumbnailDataTrack.TYPE_JPEG_TEMPLATE: {
                // JPG track of thumbnails
                provider = new JpgThumbnailProvider(thumbnailLoader, controller, strategy,
                        url, thumbs.getTimeMs(), new Point(thumbs.getGridWidth(), thumbs.getGridHeight()));
                break;
            }
            case ThumbnailDataTrack.TYPE_UNKNOWN: {
                throw new IllegalArgumentException("Unable to infer the type of thumbnails from " + url + ". " +
                        "Please specify the ThumbnailData.type explicitly");
            }
        }

        return provider;
    }

    @Override
    @NonNull
    public String getId() {
        return "thumbnails";
    }

    /**
     * Creates and controls the default thumbnail view that controller components look up through
     * the shared view id.
     */
    public static class ThumbnailViewComponent extends PlayerViewPlugin.SingleViewPlayerViewComponent<DefaultThumbnailView> {

        @Override
        protected int getViewId() {
            return PRESTO_DEFAULT_THUMBNAIL_VIEW;
        }

        @Nullable
        @Override
        protected DefaultThumbnailView createView(@NonNull PlayerView playerView) {
            return new DefaultThumbnailView(playerView.getContext());
        }

        @Override
        protected void attachView(@NonNull PlayerView playerView, @NonNull DefaultThumbnailView thumbnailView) {
            // The view goes into the player view's root view rather than into a nested layout.
            playerView.getRootView().addView(thumbnailView);
        }

        /**
         * closeness is one of the THUMBNAIL_INDEX_* constants and picks which thumbnail near
         * position is shown; the view is made visible before its content is requested.
         */
        public void show(long position, @NonNull DefaultThumbnailView.Callback callback, int closeness) {
            DefaultThumbnailView view = getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.show(position, callback, closeness);
            } else {
                Log.w("ThumbsPlugin", "show() called but no ThumbnailView set");
            }
        }

        /**
         * Defaults to the thumbnail at or before the position.
         */
        public void show(long position, @NonNull DefaultThumbnailView.Callback callback) {
            show(position, callback, THUMBNAIL_INDEX_CURRENT);
        }

        public void hide() {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            } else {
                Log.w("ThumbsPlugin", "hide() called but no ThumbnailView set");
            }
        }

        @Override
        public int getViewElevation() {
            return 100;
        }
    }

    private static class ThumbnailViewPlugin implements PlayerViewPlugin {
        @Nullable
        @Override
        public PlayerViewComponent create() {
            return new ThumbnailViewComponent();
        }
    }

    /**
     * Registered under the ThumbnailProvider class id, so code asking the controller for that
     * component gets this object and its delegate's answers.
     */
    private static class ThumbnailPlayerControllerComponent implements PlayerControllerPlugin.VisualComponent,
            ThumbnailProvider, PlayerControllerListener {

        /**
         * Null until a sideloaded or DASH thumbnail track is found; reset to null on release and
         * destroy, while requests in between are dropped silently.
         */
        private ThumbnailProvider delegate;
        private final PlayerListener playerModelChangedListener = new AbstractPlayerListener() {
            @Override
            public void onPlayerModelChanged() {
                updateDelegateFromPlayerModel();
            }
        };
        @NonNull
        private final PlayerController playerController;
        private @Nullable DefaultThumbnailView thumbnailView;
        @NonNull
        private final LoadingStrategy loadingStrategy;

        ThumbnailPlayerControllerComponent(@NonNull PlayerController playerController,
                                           @NonNull LoadingStrategy loadingStrategy) {
            this.playerController = playerController;
            playerController.addPlayerControllerListener(this);
            playerController.addPlayerListener(playerModelChangedListener);
            thumbnailView = null;
            this.loadingStrategy = loadingStrategy;
        }

        /**
         * Builds a cached DASH provider only when no delegate exists yet and the controller
         * reports at least one thumbnail track.
         */
        private void updateDelegateFromPlayerModel() {
            if (delegate != null) {
                // If we got a sideloaded thumbnail track don't overwrite it from the DASH feed
                return;
            }

            if (playerController.getThumbnailTracks().size() > 0) {
                ThumbnailLoader loader = new DataSourceThumbnailLoader(playerController.getDataSourceFactory().createDataSource());
                loader = new CachedThumbnailLoader(loader, false);
                delegate = new DASHThumbnailProvider(loader, playerController, loadingStrategy);
            }
        }

        @NonNull
        @Override
        public Class id() {
            return ThumbnailProvider.class;
        }

        /**
         * Clearing the delegate lets the next model change, or the next open, choose a provider
         * again.
         */
        @Override
        public void onRelease(PlayerController playerController) {
            delegate = null;
        }

        @Override
        public void onDestroy(@NonNull PlayerController playerController) {
            delegate = null;
            // Both listeners added in the constructor are removed, so this component receives no
            // further callbacks for the controller.
            playerController.removePlayerControllerListener(this);
            playerController.removePlayerListener(playerModelChangedListener);
        }

        @Override
        public void onOpenBundle(@NonNull PlayerController playerController, @NonNull Bundle bundle) {

        }

        /**
         * Only the first sideloaded thumbnail track is used; the content URL serves as the base
         * for resolving a relative track URL.
         */
        @Override
        public void onOpenState(PlayerController playerController, PlayerConfig config) {
            List<SideloadedTrack> sideloadedTracks = config.sideloadedTracks;
            String baseUrl = config.contentUrl;

            for (SideloadedTrack track : sideloadedTracks) {
                if (track.trackType != SideloadedTrack.Type.THUMBNAIL) {
                    continue;
                }

                // add the sideloaded ThumbnailDataTrack to the playerController
                ThumbnailDataTrack thumbs = new ThumbnailDataTrack();
                thumbs.setUrl(track.url);
                thumbs.setGridWidth(track.gridWidth);
                thumbs.setGridHeight(track.gridHeight);
                thumbs.setTimeMs(track.intervalMs);
                thumbs.setSideloaded(true);
                // createProvider may return null or throw IllegalArgumentException when the type
                // cannot be inferred from the URL.
                delegate = createProvider(playerController, thumbs, loadingStrategy, baseUrl);
                // The delegate is set before the track is added, so updateDelegateFromPlayerModel
                // returns early afterwards and keeps the sideloaded provider rather than a DASH
                // one.
                playerController.addThumbnailTrack(thumbs);
                break;
            }
        }

        @Override
        public void getThumbnail(long timeMs, ThumbnailProvider.Callback callback, int type) {
            // The field is read once so that the null check and the call use the same reference
            // even if release clears the field meanwhile.
            ThumbnailProvider delegate = this.delegate;
            if (delegate != null) {
                delegate.getThumbnail(timeMs, callback, type);
            }
        }

        @Nullable
        @Override
        public DownloadableResource[] getDownloadableResources(String baseUrl, File dashBaseDir, Bundle bundle) {
            ThumbnailProvider delegate = this.delegate;
            if (delegate != null) {
                return delegate.getDownloadableResources(baseUrl, dashBaseDir, bundle);
            }
            return null;
        }

        @Override
        public void onComponentViewsChanged(@NonNull PlayerController playerController) {
            // The controller returns the view found under the shared id; a null result detaches
            // this provider from the current view.
            setView((DefaultThumbnailView) playerController.getComponentView(PRESTO_DEFAULT_THUMBNAIL_VIEW));
        }

        @Nullable
        @Override
        public Collection<Pair<Integer, View>> scanComponentViews(@NonNull ViewGroup parentView) {
            return ViewScanner.scanComponentView(parentView, PRESTO_DEFAULT_THUMBNAIL_VIEW, DefaultThumbnailView.class);
        }

        /**
         * Unhooks the old view from this provider before hooking the new one, so at most one view
         * at a time holds this component as its provider.
         */
        private void setView(DefaultThumbnailView view) {
            if (view == thumbnailView) {
                return;
            }

            if (thumbnailView != null) {
                thumbnailView.setThumbnailProvider(null);
            }

            thumbnailView = view;

            if (thumbnailView != null) {
                thumbnailView.setThumbnailProvider(this);
            }
        }
    }

    private static class ThumbnailPlayerControllerPlugin implements PlayerControllerPlugin {
        @NonNull
        private final LoadingStrategy loadingStrategy;

        /**
         * The strategy is captured when ThumbsPlugin registers this plugin and shared by every
         * component it creates.
         */
        public ThumbnailPlayerControllerPlugin(@NonNull LoadingStrategy loadingStrategy) {
            this.loadingStrategy = loadingStrategy;
        }

        @Nullable
        @Override
        public Component create(PlayerController playerController) {

            // Each PlayerController gets its own component, and with it its own listeners and
            // delegate.
            return new ThumbnailPlayerControllerComponent(playerController, loadingStrategy);
        }
    }

    private static class ThumbnailsDownloaderPlugin implements Downloadable {
        @Nullable
        @Override
        public DownloadableResource[] getResources(String baseUrl, File dashBaseDir, Bundle intentBundle) {
            // Both the parcelled thumbnail track and the media URL must be in the bundle;
            // otherwise no resources are returned.
            ThumbnailDataTrack tt = intentBundle.getParcelable(INTENT_THUMBNAILS_DATA);
            String mediaFullUrl = intentBundle.getString("INTENT_URL");

            if (tt != null && mediaFullUrl != null) {
                // A throwaway controller is created only so that createProvider can obtain a data
                // source factory from it.
                PlayerController controller = new PlayerController(PlayerSDK.getContext());

                try {
                    ThumbnailProvider provider =
                            createProvider(controller, tt, SEQUENTIAL_LOADING_STRATEGY, mediaFullUrl);

                    if (provider != null) {
                        return provider.getDownloadableResources(baseUrl, dashBaseDir, intentBundle);
                    }

                } catch(Exception e) {
                    Log.e("ThumbsPlugin", "Error while creating thumbnail download resource: " + e.getMessage());
                }
            }
            return null;
        }
    }
}
