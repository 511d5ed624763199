package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds the raw image data and the current bitmap.
 * This is to avoid costly bitmap decode operations.
 */
class ImageDataCache {

    /**
     * Encoded bytes per image URI, guarded by the map's monitor. Only the most recently decoded
     * bitmap is kept, guarded by currentBitmapLock.
     */
    private final Map<Uri, byte[]> imageDataCache = new HashMap<>();

    private Uri currentBitmapUrl;
    private Bitmap currentBitmap;

    private final Object currentBitmapLock = new Object();

    boolean contains(@NonNull ThumbnailEntry entry) {
        if (entry == null) {
            return false;
        }
        Map<Uri, byte[]> imageDataCache = this.imageDataCache;
        synchronized (imageDataCache) {
            return imageDataCache.containsKey(entry.imageUri);
        }
    }

    @Nullable
    Bitmap get(@NonNull ThumbnailEntry entry) throws Exception {
        if (entry == null) {
            return null;
        }

        // Decodes only when the URI differs from the last decoded one, so cells of one sprite
        // image share a single decode.
        boolean reloadBitmap = false;
        synchronized (currentBitmapLock) {
            if (currentBitmapUrl == null || !currentBitmapUrl.equals(entry.imageUri)) {
                reloadBitmap = true;
            }
        }

        if (reloadBitmap) {
            byte[] data;

            Map<Uri, byte[]> imageDataCache = this.imageDataCache;
            synchronized (imageDataCache) {
                data = imageDataCache.get(entry.imageUri);
            }
            // Null until load() stored data for this URI.
            if (data == null) {
                return null;
            }
            synchronized (currentBitmapLock) {
                currentBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                currentBitmapUrl = entry.imageUri;
                // A failed decode clears the URI so the next call tries again.
                if (currentBitmap == null) {
                    currentBitmapUrl = null;
                    return null;
                }
            }
        }
        synchronized (currentBitmapLock) {
            Bitmap bitmap = currentBitmap;
            // With a grid, cell size is the bitmap size divided by the grid. Cell (2,1) of a
            // 1000x600 image on a 5x3 grid is 200x200 at (400,200). A 1x1 grid returns the whole
            // bitmap. Without a grid, x, y, w and h are a pixel rect.
            if (entry.gridSize != null) {
                if (entry.gridSize.x > 1 || entry.gridSize.y > 1) {
                    int width = bitmap.getWidth() / entry.gridSize.x;
                    int height = bitmap.getHeight() / entry.gridSize.y;
                    bitmap = Bitmap.createBitmap(bitmap, width * entry.x, height * entry.y, width, height);
                }
            } else if (entry.x >= 0) {
                bitmap = Bitmap.createBitmap(bitmap, entry.x, entry.y, entry.w, entry.h);
            }
            return bitmap;
        }
    }

    /**
     * Loads the image assigned to the specified {@link ThumbnailEntry} using the specified
     * {@link ThumbnailLoader} and marks the entry as loaded.
     * @param entry The thumbnail entry for which the image will be downloaded
     * @param loader The thumbnail loader to use for loading the image
     */
    @Nullable
    public void load(@NonNull ThumbnailEntry entry, @NonNull ThumbnailLoader loader) throws Exception {

        // Only load image data that is not cached yet
        if (!contains(entry)) {
            byte[] data;
            // Loads through the same loader instance run one at a time.
            synchronized (loader) {
                data = loader.load(entry.imageUri);
            }
            // The entry stays not loaded, so a later call retries.
            if (data == null) {
                // We were not able to load the image
                return;
            }
            Map<Uri, byte[]> imageDataCache = this.imageDataCache;
            synchronized (imageDataCache) {
                this.imageDataCache.put(entry.imageUri, data);
            }
        }
        // Also marks entries whose data was already cached.
        entry.setDataLoaded(true);
    }


    /**
     * Only the encoded data is removed. If this URI is the current decoded bitmap, get() still
     * returns it.
     */
    public boolean delete(@NonNull ThumbnailEntry entry) {
        boolean removed;
        Map<Uri, byte[]> imageDataCache = this.imageDataCache;
        synchronized (imageDataCache) {
            removed = imageDataCache.remove(entry.imageUri) != null;
        }
        return removed;
    }
}
