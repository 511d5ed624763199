package com.branovex.sdk.thumbs;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.IOUtils;
import com.branovex.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves thumbnail data from one file per URI under cacheDir. A hit is read from disk. A miss
 * streams from the delegate and copies the bytes to the file as they are read.
 */
public class CachedThumbnailLoader implements ThumbnailLoader {
    private static final String TAG = "CachedThumbnailLoader";
    @NonNull
    private final ThumbnailLoader delegate;
    private final File cacheDir;
    private final boolean cleanOnDispose;
    /**
     * Every cache file handed out since construction, without duplicates and never pruned. Guarded
     * by its own monitor. When cleanOnDispose is set, dispose() deletes exactly these files.
     */
    private final List<File> cachedData = new ArrayList<>();

    /**
     * Creates a {@link CachedThumbnailLoader} instance that delegates the data loading to the
     * specified thumbnail loader, stores them on a custom cache directory and optionally cleans
     * (i.e. deletes) them when {@link #dispose()} is called.
     *
     * @param delegate the {@link ThumbnailLoader} to be used for loading thumbnails that are not
     *                 yet cached.
     * @param cacheDir the cache directory use for storing the thumbnails.
     * @param cleanOnDispose if set to {@code true}, then the thumbnail files will be deleted then
     *                       {@link #dispose()} is called.
     */
    public CachedThumbnailLoader(@NonNull ThumbnailLoader delegate, @NonNull File cacheDir, boolean cleanOnDispose) {
        // Every uncached load and isStreamingSupported() go through the delegate, so null is
        // rejected here rather than on first use.
        if (delegate == null) throw new NullPointerException("NULL delegate not permitted");
        this.delegate = delegate;
        this.cacheDir = cacheDir;
        this.cleanOnDispose = cleanOnDispose;
    }

    /**
     * Creates a {@link CachedThumbnailLoader} instance that delegates the data loading to the
     * specified thumbnail loader, stores them on the PlayerSDK cache directory and optionally
     * cleans (i.e. deletes) them when {@link #dispose()} is called.
     *
     * @param loader the {@link ThumbnailLoader} to be used for loading thumbnails that are not
     *                 yet cached.
     * @param cleanOnDispose if set to {@code true}, then the thumbnail files will be deleted then
     *                       {@link #dispose()} is called.
     */
    public CachedThumbnailLoader(@NonNull ThumbnailLoader loader, boolean cleanOnDispose) {
        // Uses the "thumbnail-cache" folder inside the app cache dir, so PlayerSDK.getContext()
        // must already return a context here.
        this(loader, new File(PlayerSDK.getContext().getCacheDir(), "thumbnail-cache"), cleanOnDispose);
    }

    @Override
    public boolean isStreamingSupported() {
        return delegate.isStreamingSupported();
    }

    @Override
    public InputStream loadStream(Uri uri) throws Exception {
        File cacheFile = getCacheFile(uri);
        // Existence is the only check. CachingInputStream writes to a temporary file and moves it
        // here only after reading to the end, so an existing file holds a full delegate stream.
        if (cacheFile.exists()) {
            return new BufferedInputStream(new FileInputStream(cacheFile));
        } else {
            return new CachingInputStream(delegate.loadStream(uri), cacheFile);
        }
    }

    @Override
    public byte[] load(Uri uri) throws Exception {
        // On a miss, reading the whole stream here also fills the cache file.
        try (InputStream in = loadStream(uri)) {
            return IOUtils.toByteArray(in);
        }
    }

    @NonNull
    protected String getCacheKey(String uri) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(uri.getBytes());

            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();

            for (byte b : digest) {
                if ((b & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback if MD5 is unavailable. This gives a shorter key with more collisions.
            return Integer.toHexString(uri.hashCode());
        }
    }

    @NonNull
    private File getCacheFile(Uri uri) {
        String key = getCacheKey(uri.toString());
        // Directory creation and registration share the lock. The contains check keeps the list
        // free of duplicate paths.
        synchronized (cachedData) {
            if(!cacheDir.exists()) {
                // The result is ignored. If the folder cannot be made, the first write in
                // CachingInputStream throws and the partial file is dropped.
                cacheDir.mkdirs();
            }
            File cacheFile = new File(cacheDir, key);
            if (!cachedData.contains(cacheFile)) {
                cachedData.add(cacheFile);
            }
            return cacheFile;
        }
    }

    @Override
    public void dispose() {
        delegate.dispose();
        if (cleanOnDispose) {
            synchronized (cachedData) {
                for(File file : cachedData) {
                    tryToDeleteFile(file);
                }
            }
        }
    }

    /**
     * Best effort. Failures are only logged, never thrown, so dispose() and close() always run to
     * the end.
     */
    private static void tryToDeleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        try {
            if (!file.delete()) {
                Log.w(TAG, "Unable to delete cache file " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while deleting cache file " + file.getAbsolutePath());
        }
    }

    /**
     * Tees the delegate stream into the cache file. A temporary file is opened on the first byte
     * read, so an empty stream creates none. isDelegateEos records whether end of stream was seen,
     * and close() moves the temporary file to the cache file only then.
     */
    private static class CachingInputStream extends InputStream {
        private final InputStream input;
        private final File file;
        private final byte[] buffer = new byte[4096];
        private OutputStream outputStream;
        private File tempFile;
        private boolean isDelegateEos;

        CachingInputStream(@NonNull InputStream input, @NonNull File file) {
            this.input = input;
            this.file = file;
        }

        OutputStream out() throws IOException {
            if (outputStream == null) {
                tempFile = File.createTempFile("tmp-" + file.getName(), ".tmp", file.getParentFile());
                outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            }
            return outputStream;
        }

        @Override
        public int read(@NonNull byte[] b) throws IOException {
            try {
                int read = input.read(b);
                if (read != -1) {
                    out().write(b, 0, read);
                } else {
                    isDelegateEos = true;
                }
                return read;
            } catch (IOException e) {
                throw handleError(e);
            }
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            try {
                int read = input.read(b, off, len);
                if (read != -1) {
                    out().write(b, off, read);
                } else {
                    isDelegateEos = true;
                }
                return read;
            } catch (IOException e) {
                throw handleError(e);
            }
        }

        @Override
        public int read() throws IOException {
            try {
                int read = input.read();
                if (read != -1) {
                    out().write(read);
                } else {
                    isDelegateEos = true;
                }
                return read;
            } catch (IOException e) {
                throw handleError(e);
            }
        }

        @Override
        public long skip(long n) throws IOException {
            try {
                long skipped = 0L;

                // Skipped bytes are still read and written, so the cache file stays a full copy.
                // For n = 10000 it reads 4096, 4096 and then 1808 bytes.
                int read = input.read(buffer, 0, (int)Math.min(buffer.length, n - skipped));
                while (read != -1) {
                    out().write(buffer, 0, read);
                    skipped += read;
                    if(skipped == n) {
                        break;
                    }
                    if (skipped > n) {
                        throw new IOException("Error while skipping data. Was trying to skip " + n + " but skipped " + skipped);
                    }
                    read = input.read(buffer, 0, (int)Math.min(buffer.length, n - skipped));
                }
                if (read == -1) {
                    isDelegateEos = true;
                }
                return skipped;
            } catch (IOException e) {
                throw handleError(e);
            }
        }

        /**
         * Removes the partial file so it is never served as a cache hit. The exception is returned
         * for the caller to throw.
         */
        private IOException handleError(IOException e) throws IOException {
            IOUtils.closeQuietly(outputStream);
            if(tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            return e;
        }

        @Override
        public void close() throws IOException {
            // The delegate is closed first, then the output is flushed and closed. After that the
            // temporary file is moved to the cache file if read to the end, else removed.
            super.close();
            input.close();
            IOUtils.closeQuietly(outputStream);
            if (tempFile != null && (!isDelegateEos || !tempFile.renameTo(file))) {
                tryToDeleteFile(tempFile);
            }
        }
    }

}
