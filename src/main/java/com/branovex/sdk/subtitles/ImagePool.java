package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches decoded subtitle images for native rendering. URLs and embedded image ids share one map,
 * limited to IMAGE_POOL_SIZE entries.
 */
class ImagePool {
    // Tag
    private static final String TAG = "ImagePool";
    // Image pool size
    private static final int IMAGE_POOL_SIZE = 10;
    // Paint used to draw images
    private static final Paint IMAGE_PAINT = new Paint();

    // Image pool, evicting the eldest entry beyond IMAGE_POOL_SIZE
    private final Map<String, ImageEntry> imagePool = new LinkedHashMap<String, ImageEntry>(IMAGE_POOL_SIZE) {
        // Runs after each put; the 11th insert drops the oldest one. The map keeps insertion
        // order, so reading an entry does not protect it from eviction.
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > IMAGE_POOL_SIZE;
        }
    };
    /**
     * A concurrent map, because it is also touched outside the lock.
     */
    private ConcurrentHashMap<String, String> pendingDownloadURLs = new ConcurrentHashMap();
    @Nullable
    private Canvas subtitlesCanvas;

    /**
     * With a null canvas, the render calls draw nothing.
     */
    void setCanvas(@Nullable  Canvas canvas) {
        subtitlesCanvas = canvas;
    }

    /**
     * Render the specified Image to the Canvas of the subtitle font cache.
     *
     * @param imageURI URI of the image to draw. (unique)
     * @param left     left edge of image. (in pixel)
     * @param top      top edge of image. (in pixel)
     * @param right    right edge of image. (in pixel)
     * @param bottom   bottom edge of image. (in pixel)
     */
    private void drawImageFromURI(String imageURI, int left, int top, int right, int bottom) {
        // Look up the image in the image pool
        ImageEntry image = null;
        // LinkedHashMap is not thread-safe, so every pool access holds this lock.
        synchronized (this) {
            image = imagePool.get(imageURI);
        }
        // A URL still downloading has no entry and is skipped. It is drawn on a later call once
        // the download has stored it.
        renderImage(left, top, right, bottom, image);
    }

    /**
     * Render an embedded Image to the Canvas of the subtitle font cache.
     *
     * @param imageUniqueID ID of the image to draw. (unique)
     * @param left      left edge of image. (in pixel)
     * @param top       top edge of image. (in pixel)
     * @param right     right edge of image. (in pixel)
     * @param bottom    bottom edge of image. (in pixel)
     */
    private void drawImageFromId(String imageUniqueID, int left, int top, int right, int bottom) {
        // Look up the image in the image pool
        ImageEntry image = null;
        synchronized (this) {
            image = imagePool.get(imageUniqueID);
        }
        renderImage(left, top, right, bottom, image);
    }

    /**
     * Renders the image represented by the ImageEntry into the rectangle defined by left, top, right, bottom.
     */
    private void renderImage(int left, int top, int right, int bottom, ImageEntry image) {
        // Only attempt to draw if we have the image
        if (subtitlesCanvas != null && image != null && image.getBitmap() != null) {
            // Get source and destination rectangles in cache coordinate system
            Rect imageRect = new Rect(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight());
            // The whole bitmap is stretched into this rectangle, and the aspect ratio is not kept.
            Rect drawRect = new Rect(left, top, right, bottom);

            // Draw image
            subtitlesCanvas.drawBitmap(image.getBitmap(), imageRect, drawRect, IMAGE_PAINT);
        }
    }

    private Point storeImageFromBase64Data(String imageUniqueID, String data) {
        final ImageEntry entry = new ImageEntry(data);
        return storeImage(imageUniqueID, entry);
    }

    private Point storeImageFromBinaryData(String imageUniqueID, byte[] data) {
        final ImageEntry entry = new ImageEntry(data);
        return storeImage(imageUniqueID, entry);
    }

    /**
     * Returns the bitmap size, or null when the image cannot be decoded.
     */
    @Nullable
    private Point storeImage(@NonNull String imageUniqueID, @NonNull ImageEntry entry) {
        ImageEntry existingEntry = null;
        synchronized (this) {
            existingEntry = imagePool.get(imageUniqueID);
        }
        // If the same content is already stored, it is not replaced, so the decoded bitmap is
        // reused.
        if (existingEntry != null && existingEntry.equals(entry)) {
            // The same image already exists
            if (existingEntry.getBitmap() != null) {
                return new Point(existingEntry.getBitmap().getWidth(), existingEntry.getBitmap().getHeight());
            }
        } else {
            try {
                // The entry goes into the pool before decoding. If decoding throws, it still stays
                // there.
                addImage(imageUniqueID, entry);
                if (entry.getBitmap() != null) {
                    return new Point(entry.getBitmap().getWidth(), entry.getBitmap().getHeight());
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while decoding embedded image " + imageUniqueID + ": " + e.getMessage(), e);
            }
        }
        return null;
    }

    private Point storeImageFromURI(String imageURI) {
        ImageEntry image = null;

        synchronized (this) {
            image = imagePool.get(imageURI);
        }

        // Returns null until the download finishes; callers must ask again later to get the size.
        if (image == null) {
            // Not in the pool yet: start the download
            addImageFromURI(imageURI);
        } else {
            Bitmap bitmap = image.getBitmap();
            if (bitmap == null) {
                return null;
            }

            return new Point(bitmap.getWidth(), bitmap.getHeight());
        }

        return null;
    }

    private boolean addImageFromURI(String url) {
        synchronized (this) {
            // A URL that is pending or already stored is not fetched again. This always reports
            // true.
            if (pendingDownloadURLs.containsKey(url) || imagePool.containsKey(url)) {
                return true;
            }
        }

        pendingDownloadURLs.put(url, url);
        // Start an asynchronous download and put that into the pool
        synchronized (this) {
            new ImageDownloadTask(this).execute(new String[]{url});
        }
        return true;
    }

    void addImage(String url, ImageEntry entry) {
        // Called both for finished downloads (keyed by URL) and for embedded images (keyed by id).
        // In both cases it clears any pending marker.
        pendingDownloadURLs.remove(url);
        synchronized (this) {
            imagePool.put(url, entry);
        }
    }

    /**
     * Pending downloads are left alone, so ones still running insert their images after the clear.
     */
    void clear() {
        synchronized (this) {
            imagePool.clear();
        }
    }
}
