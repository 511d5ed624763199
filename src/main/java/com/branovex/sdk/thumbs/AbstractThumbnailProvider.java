/*
 * Serves position-based thumbnails from a ThumbnailIndex that subclasses fill in loadIndex, with
 * bitmaps held in an ImageDataCache. The first getThumbnail call, and every seek-range change,
 * runs refreshThumbnails on a single loader thread. That refresh reloads the index, evicts stale
 * cached images and loads entries wave by wave in the order the LoadingStrategy gives. A request
 * whose position the index already covers is served on a separate provider thread and posted to
 * the main handler only if no newer request has been made; an uncovered request is parked as one
 * pending request and replayed after the first refresh. Destroying the controller disposes the
 * loader and stops both threads.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.downloader.DownloadableResource;
import com.branovex.android.player.AbstractPlayerControllerListener;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A basic thumbnail provider which implements some of the default logic.
 * However, actual loading is done differently between each implementation as
 * it depends on the actual data format.
 */
abstract class AbstractThumbnailProvider implements ThumbnailProvider {

    @NonNull
    protected final ImageDataCache imageDataCache;

    protected ThumbnailLoader loader;

    @NonNull
    private final LoadingStrategy loadingStrategy;

    /**
     * Guards the pending request fields and currentRequestedPositionUs, which the caller's thread
     * and both executor threads read and write.
     */
    private final Object currentPositionLock = new Object();
    /**
     * Position of the single pending request that could not be served yet; -1 means none. A newer
     * unserved request overwrites it together with lastRequestedCallback.
     */
    private long lastRequestedPositionUs = -1;

    /**
     * Set on the first getThumbnail call so the initial refresh is submitted only once.
     */
    private boolean initialized;


    private Callback lastRequestedCallback;

    /**
     * The loader thread runs index refreshes and cache loads one at a time, while the provider
     * thread serves single requests so a long refresh does not hold them up.
     */
    private final ExecutorService backgroundLoader;
    private final ExecutorService backgroundProvider;

    /**
     * Set when the controller is destroyed; refreshThumbnails checks it before each cache load so
     * a running wave stops early.
     */
    private final AtomicBoolean loaderInterrupted;

    /**
     * Position of the most recent request that the index covered; results for any other position
     * are dropped in maybeTriggerCallback.
     */
    private long currentRequestedPositionUs = -1;

    @NonNull
    protected final ThumbnailIndex index;

    @NonNull
    protected final PlayerController playerController;

    @Nullable
    protected final Uri sourceUri;

    @NonNull
    private final AbstractPlayerListener playerListener;


    AbstractThumbnailProvider(@NonNull final ThumbnailLoader loader, @NonNull PlayerController controller, @NonNull LoadingStrategy loadingStrategy, @Nullable Uri sourceUri) {
        this.loader = loader;
        this.sourceUri = sourceUri;
        this.playerController = controller;
        this.backgroundLoader = Util.newSingleThreadExecutor("Thumbnail-Loader");
        this.backgroundProvider = Util.newSingleThreadExecutor("Thumbnail-Provider");
        this.imageDataCache = new ImageDataCache();
        this.index = new ThumbnailIndex();
        this.loadingStrategy = loadingStrategy;
        this.loaderInterrupted = new AtomicBoolean(false);

        // A change of the seekable range can change which thumbnails exist, so the index is
        // rebuilt on the loader thread.
        playerListener = new AbstractPlayerListener() {
            @Override
            public void onSeekRangeChanged(long start, long end) {
                backgroundLoader.submit(new Runnable() {
                    @Override
                    public void run() {
                        refreshThumbnails();
                    }
                });
            }
        };

        controller.addPlayerListener(playerListener);

        controller.addPlayerControllerListener(new AbstractPlayerControllerListener() {
            @Override
            public void onDestroy(PlayerController controller) {
                controller.removePlayerListener(playerListener);

                synchronized (loader) {
                    loader.dispose();
                }
                // shutdownNow interrupts running tasks; together with loaderInterrupted this ends
                // a refresh loop between two loads.
                backgroundLoader.shutdownNow();
                backgroundProvider.shutdownNow();

                loaderInterrupted.set(true);
            }
        });
    }

    @Nullable
    @Override
    public DownloadableResource[] getDownloadableResources(final String id, final File targetDir, Bundle contextData) {
        try {
            final ThumbnailDataTrack dataTrack = contextData.getParcelable("com.branovex.thumbnail.data");
            // A TreeSet collapses entries that share one image URI into a single resource and
            // keeps the URIs sorted.
            Set<Uri> existingSet = new TreeSet<Uri>();
            synchronized (index) {
                loadIndex();
                for (int i=0; i<index.size(); i++) {
                    ThumbnailEntry entry = index.getByIndex(i);
                    if (entry != null) {
                        existingSet.add(entry.imageUri);
                    }
                }
            }

            final boolean isRelativeUrl = dataTrack != null && dataTrack.isRelativeUrl();
            // The source URI, when present, takes slot 0 and the image URIs follow; e.g. a source
            // plus 3 distinct image URIs gives an array of 4.
            DownloadableResource[] resources = new DownloadableResource[existingSet.size() + (sourceUri != null ? 1 : 0)];
            if (sourceUri != null) {
                resources[0] = new DownloadableResource();
                resources[0].uri = sourceUri;
                resources[0].length = -1;
                resources[0].type = 4;
                resources[0].target = DownloadableResource.createTarget(resources[0].uri, targetDir, id, isRelativeUrl).toString();
            }
            int offset = sourceUri != null ? 1 : 0;

            for (Uri uri : existingSet) {
                DownloadableResource d = new DownloadableResource();
                d.length = -1;
                d.type = 4;
                d.uri = uri;
                d.target = DownloadableResource.createTarget(d.uri, targetDir, id, isRelativeUrl).toString();
                resources[offset] = d;
                offset++;
            }
            return resources;
        } catch (Exception ex) {
            Log.e("ThumbnailProvider", "Error while loading index to generate downloadable resources");
            return null;
        }
    }

    protected abstract void loadIndex() throws Exception;

    @Override
    public void getThumbnail(final long positionUs, final Callback callback, final int thumbnailIndex) {
        if (!initialized) {
            initialized = true;
            backgroundLoader.submit(new Runnable() {
                @Override
                public void run() {
                    refreshThumbnails();

                    // After the first refresh the index may cover a request that was parked
                    // earlier; -1 replays it whatever its position.
                    maybeRetrigger(-1, thumbnailIndex);
                }
            });
        }

        synchronized (currentPositionLock) {
            // An uncovered position is parked rather than queued, so only the latest such request
            // survives until maybeRetrigger replays it.
            if (!index.contains(positionUs, thumbnailIndex, true)) {
                this.lastRequestedCallback = callback;
                this.lastRequestedPositionUs = positionUs;
                return;
            }
            // Recording the position before submitting lets maybeTriggerCallback discard results
            // of requests that a newer one has overtaken.
            currentRequestedPositionUs = positionUs;
        }
        backgroundProvider.submit(new Runnable() {
            @Override
            public void run() {
                final ThumbnailEntry entry = index.get(positionUs, thumbnailIndex, true);
                if (entry == null) {
                    // shouldn't happen
                    return;
                }
                final Bitmap data;
                try {
                    data = imageDataCache.get(entry);
                    maybeTriggerCallback(data, positionUs, entry.timestampUs, callback);
                } catch (Exception e) {
                    Log.e("ThumbnailProvider", "Error while loading thumbnail data: " + e.getMessage(), e);
                }
            }
        });
    }

    private void refreshThumbnails() {
        try {
            synchronized (index) {
                // Reload index and compute waves again
                final ThumbnailIndex oldIndex = index.copy();
                loadIndex();

                // Prune cache and delete all thumbnails which are from the old index and might contain thumbnails from the wrong index
                ThumbnailEntry newEntry = null;
                if (index.size() > 0) {
                    newEntry = index.getByIndex(0);
                }
                // Evicts old entries in index order until one has the same image URI as the first
                // new entry; from there the cache is kept. E.g. old images A, B, C and a new first
                // image C: A and B are deleted, C stays. If the new index is empty, every old
                // entry is evicted.
                for (int i=0; i<oldIndex.size(); i++) {
                    ThumbnailEntry key = oldIndex.getByIndex(i);
                    if (newEntry != null && key.imageUri.equals(newEntry.imageUri)) {
                        break;
                    }
                    imageDataCache.delete(key);
                }

                // Waves run in strategy order, each yielding the entries to load from the current
                // index.
                for (LoadingStrategy.Wave wave : loadingStrategy) {
                    Iterator<ThumbnailEntry> iterator = wave.iterator(index);
                    while (iterator.hasNext()) {
                        // Thread.interrupted also clears the interrupt flag; either it or the
                        // destroy flag ends the refresh without an error.
                        boolean shouldShutDown = Thread.interrupted() || loaderInterrupted.get();
                        if (shouldShutDown) {
                            return;
                        }
                        ThumbnailEntry item = iterator.next();
                        // trigger a load for that thumbnail
                        imageDataCache.load(item, loader);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are reported as warnings through the player listeners, since this runs on
            // an executor thread where a thrown exception would reach no caller.
            ex.printStackTrace();
            final PlayerController localController = playerController;
            if (localController != null) {
                localController.getPlayerListeners().fireError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.TYPE_DATA_DOWLOAD_ERROR, "Error while downloading thumbnail data.", ex));
            }
        }
    }


    private void maybeTriggerCallback(final Bitmap data, final long requestedPositionUs, final long actualPositionUs, final Callback callback) {
        boolean latest;
        synchronized (currentPositionLock) {
            // E.g. requests at 10 s and then 20 s: when the 10 s bitmap is ready the current
            // position is already 20 s, so it is dropped.
            latest = requestedPositionUs == currentRequestedPositionUs;
        }
        if (!Thread.interrupted() && latest && data != null) {
            // Callbacks run on the main thread; only the cache lookup happens on the provider
            // thread.
            playerController.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onThumbnailLoaded(requestedPositionUs, actualPositionUs, data);
                }
            });
        }
    }

    private void maybeRetrigger(long positionUs, int thumbnailIndex) {
        Callback localCallback;
        long localLastRequestedPositionUs;
        synchronized (currentPositionLock) {
            if (lastRequestedCallback == null) {
                return;
            }
            if (lastRequestedPositionUs < 0) {
                return;
            }
            // With a non-negative position, a pending request is replayed only if it lies at or
            // before that position.
            if (positionUs >= 0) {
                if (lastRequestedPositionUs > positionUs) {
                    return;
                }
            }
            localCallback = lastRequestedCallback;
            localLastRequestedPositionUs = lastRequestedPositionUs;

            // Cleared before the replay; if the position is still uncovered, getThumbnail parks it
            // again.
            lastRequestedCallback = null;
            lastRequestedPositionUs = -1;
        }
        // Called after the lock is released; getThumbnail takes currentPositionLock itself.
        getThumbnail(localLastRequestedPositionUs, localCallback, thumbnailIndex);
    }

}
