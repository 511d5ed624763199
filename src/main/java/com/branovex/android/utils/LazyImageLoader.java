/*
 * Loads images from URLs into ImageViews in the background, using an in-memory bitmap map, a disk
 * cache directory and a thread pool. loadImage checks the memory map first; otherwise it shows the
 * placeholder, and queuePhoto starts an AsyncTask on the pool. The task's getBitmap tries the disk
 * file, downloads into it when the file is missing, and decodes it downsized to the requested
 * width. onPostExecute then stores the bitmap in memory and sets it on the view. One task is
 * tracked per ImageView, so a newer request cancels the older one.
 */
package com.branovex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.HashUtils;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LazyImageLoader {

    /**
     * The core pool size equals the processor count and the maximum is at least 5; tasks beyond
     * the busy core threads wait in the unbounded queue the executor is built with.
     */
    private static final int MIN_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = Math.max(5, MIN_POOL_SIZE);

    /**
     * Keyed by the caller's md5 name; entries are added only in onPostExecute and removed only by
     * clearCache.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();
    private final File cacheDir;
    private final ExecutorService executor;
    /**
     * Holds the latest task for each ImageView, and a new request for the same view replaces its
     * entry.
     */
    private final Map<ImageView, ImageLoaderTask> tasks = new HashMap<>();
    @DrawableRes
    private final int stubId;

    public LazyImageLoader(@NonNull Context context) {
        // -1 means no placeholder, and every placeholder use checks for it.
        this(context, -1);
    }

    public LazyImageLoader(@NonNull Context context, @DrawableRes int stubId) {
        this(context, null, stubId);
    }

    /**
     * External storage is used only when a folder name is given and media is mounted; otherwise
     * the app's own cache dir is used.
     */
    public LazyImageLoader(@NonNull Context context, @Nullable String cacheFolderName, @DrawableRes int stubId) {
        this.stubId = stubId;
        if (cacheFolderName != null && isMediaMounted()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), cacheFolderName);
        } else {
            cacheDir = context.getCacheDir();
        }
        // Idle threads above the core size are kept for 5 seconds.
        executor = new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, 5L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Cache dir might not exist for external storage
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.w("LazyImageLoader", "Unable to create cache dir " + cacheDir.getAbsolutePath());
            }
        }
    }

    private boolean isMediaMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Enqueue load of the given URL into the target ImageView. This method will
     * re-issue image load if you call it with the same ImageView but another
     * URL, previous load will be cancelled and new one enqueued. Bitmaps will
     * be cached so no further downloads will happen for the same URL.
     */
    public void loadImage(@NonNull String urlMd5, @NonNull ImageView imageView, int widthToScale) {
        if (cache.containsKey(urlMd5)) {
            imageView.setImageBitmap(cache.get(urlMd5));
        } else {
            // This form passes urlMd5 both as the URL to fetch and as the memory cache key.
            loadImage(urlMd5, urlMd5, imageView, widthToScale);
        }
    }

    /**
     * This method acts as {@link #loadImage(String, ImageView, int)}
     * but allows to specify and md5 name for caching
     */
    public void loadImage(@NonNull String URL, @NonNull String md5Name, @NonNull ImageView imageView, int widthToScale) {
        if (cache.containsKey(md5Name)) {
            imageView.setImageBitmap(cache.get(md5Name));
        } else {
            if (stubId != -1) {
                imageView.setImageResource(stubId);
            }
            queuePhoto(URL, md5Name, imageView, widthToScale);
        }
    }

    /**
     * Sets placeholder
     */
    public void setPlaceHolder(@NonNull ImageView imageView) {
        if (stubId != -1) {
            imageView.setImageResource(stubId);
        }
    }

    private void queuePhoto(String url, String urlMd5, ImageView imageView, int widthToScale) {
        ImageLoaderTask previousTask = tasks.get(imageView);
        if (previousTask != null) {
            // The interrupt flag is true, and a cancelled AsyncTask does not run onPostExecute, so
            // a slow earlier load cannot overwrite the view with a stale image.
            previousTask.cancel(true);
        }
        PhotoToLoad p = new PhotoToLoad(url, imageView, widthToScale);
        // The memory key is the caller's name, while the disk file name is the md5 that
        // PhotoToLoad computes from the URL.
        p.cacheKey = urlMd5;
        ImageLoaderTask task = new ImageLoaderTask(p);
        tasks.put(imageView, task);
        task.executeOnExecutor(executor);
    }

    private Bitmap getBitmap(String url, String urlMd5, int widthToScale) throws IOException {
        // The file is named by the md5 of the URL, so two md5Names for the same URL share one disk
        // file.
        File file = new File(cacheDir, urlMd5);

        //from SD cache
        Bitmap b = decodeFile(file, widthToScale);
        // A cached file that is missing, fails to decode or has zero height falls through to a
        // fresh download that overwrites it.
        if (b != null) {
            return b;
        }
        Log.i("LazyImageLoader", "Downloading image " + url);
        // Download image file from web
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = new URL(url).openStream();
            // The download goes straight into the cache file and is then decoded from disk, so
            // downloaded and cached images take the same downsizing path; an IOException reaches
            // doInBackground.
            os = new FileOutputStream(file);
            IOUtils.copy(is, os);
            return decodeFile(file, widthToScale);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Reads the whole file into memory and passes the bytes to ImageUtils.downsizeBitmap with the
     * target width; a missing file, a null result or a bitmap of zero height gives null.
     */
    private Bitmap decodeFile(File f, int targetWidth) throws IOException {
        //decode basing on width
        if (f != null && f.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(f);
                byte[] content = IOUtils.toByteArray(is);
                Bitmap b = ImageUtils.downsizeBitmap(content, targetWidth);
                if (b == null) {
                    return null;
                }
                if (b.getHeight() > 0) {
                    return b;
                }
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return null;
    }

    /**
     * Cleanly shutdown this image loader - this will forcefully cancel all loading tasks...
     */
    public void shutdown() {
        // shutdownNow interrupts running work and drops queued tasks, and later loads would be
        // rejected by the executor.
        executor.shutdownNow();
    }

    public void clearCache() {
        // Clears the memory map, then deletes each entry directly inside cacheDir; a non-empty
        // subdirectory fails to delete and is logged.
        cache.clear();
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.delete()) {
                Log.w("LazyImageLoader", "Unable to delete cache file " + f.getAbsolutePath());
            }
        }
    }

    /**
     * Carries one request to the background task: the URL to fetch, the disk name, the memory key,
     * the target view and the width.
     */
    private final class PhotoToLoad {
        final String url;
        final String name;
        // Memory cache key, matching the name the caller looks up.
        String cacheKey;
        final ImageView imageView;
        final int widthToScale;

        PhotoToLoad(String url, ImageView imageView, int widthToScale) {
            this.url = url;
            // The name is always derived from url here. It is used for the disk file.
            this.name = HashUtils.md5(url);
            this.imageView = imageView;
            this.widthToScale = widthToScale;
        }
    }

    /**
     * doInBackground runs on a pool thread and does the disk and network work; onPostExecute runs
     * on the main thread, where the memory map and the view are touched.
     */
    private final class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

        final PhotoToLoad source;

        ImageLoaderTask(PhotoToLoad p) {
            this.source = p;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                return getBitmap(source.url, source.name, source.widthToScale);
            } catch (IOException e) {
                Log.e("LazyImageLoader", "Error while loading image from " + source.url + ": " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the view as it is, with the placeholder if one was set, and
            // nothing is cached.
            if (bitmap != null) {
                cache.put(source.cacheKey, bitmap);
                source.imageView.setImageBitmap(bitmap);
            }
        }
    }
}
