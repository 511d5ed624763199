/*
 * Serves thumbnails from one BIF file, which holds a table of timestamps and byte offsets followed
 * by the images. The first getThumbnail call starts a single load on the loader thread: the file
 * is fetched whole and parsed, or streamed and parsed image by image, so thumbnails become
 * available in file order. A request whose image bytes are not yet present is kept as one pending
 * request and replayed through maybeRetrigger once the whole file, or an image at or past its
 * position, has been read. A served request is decoded on the provider thread and delivered
 * through the main handler. Destroying the controller disposes the loader and stops both threads.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.downloader.DownloadableResource;
import com.branovex.android.player.AbstractPlayerControllerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BifThumbnailProvider implements ThumbnailProvider {

    /**
     * Null until the first load publishes it; only that load assigns it, under lock.
     */
    @Nullable
    private Bif bif;
    @NonNull
    private final Uri sourceUri;

    private ThumbnailLoader loader;
    @NonNull
    private final PlayerController playerController;

    private final ExecutorService backgroundLoader;
    private final ExecutorService backgroundProvider;

    /**
     * Pending request position, -1 when none; a newer unserved request overwrites it and
     * lastRequestedCallback.
     */
    private long lastRequestedPositionUs = -1;
    private Callback lastRequestedCallback;

    private boolean initialized;

    /**
     * Guards bif and the pending request fields; the entries inside Bif use Bif's own lock.
     */
    private final Object lock = new Object();

    /**
     * Set on destroy so a request still being decoded does not post its callback.
     */
    private final AtomicBoolean loaderInterrupted;

    public BifThumbnailProvider(@NonNull final ThumbnailLoader loader, @NonNull PlayerController playerController, @NonNull Uri sourceUri) {
        this.loader = loader;
        this.sourceUri = sourceUri;
        this.playerController = playerController;
        this.loaderInterrupted = new AtomicBoolean(false);
        this.backgroundLoader = Util.newSingleThreadExecutor("Thumbnail-Loader");
        this.backgroundProvider = Util.newSingleThreadExecutor("Thumbnail-Provider");
        if (playerController != null) {
            playerController.addPlayerControllerListener(new AbstractPlayerControllerListener() {
                @Override
                public void onDestroy(PlayerController controller) {
                    if (loader != null) {
                        loader.dispose();
                    }
                    backgroundLoader.shutdownNow();
                    backgroundProvider.shutdownNow();
                    loaderInterrupted.set(true);
                }
            });
        }
    }

    @Nullable
    @Override
    public DownloadableResource[] getDownloadableResources(String id, File targetDir, Bundle contextData) {
        try {
            final ThumbnailDataTrack dataTrack = contextData.getParcelable("com.branovex.thumbnail.data");
            final boolean isRelativeUrl = dataTrack != null && dataTrack.isRelativeUrl();

            // The whole file is one resource, so the array always has exactly one element.
            DownloadableResource[] resources = new DownloadableResource[1];
            resources[0] = new DownloadableResource();
            resources[0].length = -1;
            resources[0].type = 4;
            resources[0].uri = sourceUri;
            resources[0].target = DownloadableResource.createTarget(resources[0].uri, targetDir, id, isRelativeUrl).toString();
            return resources;
        } catch (Exception ex) {
            // Any failure, including a null bundle, yields null.
            Log.e("MediaCodecInfo", "Error while loading index to generate downloadable resources");
            return null;
        }
    }

    @Override
    public void getThumbnail(final long positionUs, final Callback callback, final int adjustment) {
        if (!initialized) {
            initialized = true;
            backgroundLoader.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A loader without streaming returns the whole file as a byte array, which
                        // is parsed under lock and then replayed with -1 so any pending request is
                        // retried.
                        if (!loader.isStreamingSupported()) {
                            byte[] data = loader.load(sourceUri);
                            synchronized (lock) {
                                BifThumbnailProvider.this.bif = new Bif();
                                BifThumbnailProvider.this.bif.load(data, adjustment);
                            }
                            maybeRetrigger(-1, adjustment);
                        } else {
                            // bif is published before parsing, so requests made during a streamed
                            // load see images as they arrive. The parse itself runs outside lock,
                            // and Bif guards its entries with its own monitor. Closing the stream
                            // completes a cached copy.
                            try (InputStream input = loader.loadStream(sourceUri)) {
                                synchronized (lock) {
                                    BifThumbnailProvider.this.bif = new Bif();
                                }
                                bif.load(input, BifThumbnailProvider.this, adjustment);
                            }
                        }

                    } catch (Exception ex) {
                        // Download and parse errors are reported as warnings to the player
                        // listeners; images read before a streamed failure stay in bif.
                        final PlayerController localController = playerController;
                        if (localController != null) {
                            localController.getPlayerListeners().fireError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.TYPE_DATA_DOWLOAD_ERROR, "Error while downloading thumbnail data.", ex));
                        }
                    } finally {
                        // The file is loaded only once, so the loader executor is shut down after
                        // this task whether it succeeded or failed.
                        backgroundLoader.shutdown();
                    }
                }
            });
        }

        synchronized (lock) {
            // An entry counts only once its image bytes are present, so during a streamed load a
            // position is served as soon as its image arrives.
            if (bif == null || !bif.hasBifEntry(positionUs, adjustment)) {
                lastRequestedCallback = callback;
                lastRequestedPositionUs = positionUs;
                return;
            }
        }
        backgroundProvider.submit(new Runnable() {
            @Override
            public void run() {
                final BifEntry entry;
                synchronized (lock) {
                    // Looked up again on the provider thread, where later images may already be
                    // loaded.
                    entry = bif.getBifEntry(positionUs, adjustment, true);
                }
                if (entry == null) {
                    // shouldn't happen
                    return;
                }
                final Bitmap data;
                final long actualPositionUs = entry.timestampUs;
                // Decoding runs here, off the main thread; only the callback is posted.
                data = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                // shutdownNow interrupts this thread, so either check drops the result after
                // destroy.
                if (!Thread.interrupted() && !loaderInterrupted.get()) {
                    playerController.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onThumbnailLoaded(positionUs, actualPositionUs, data);
                        }
                    });
                }
            }
        });
    }

    /**
     * loadedPositionUs is the timestamp of the image just read. For example, a request waiting at
     * 12 s is retried after the 15 s image but not after the 10 s one. -1 retries regardless.
     */
    private void maybeRetrigger(long loadedPositionUs, int adjustment) {
        final Callback localCallback;
        final long localLastRequestedPositionUs;
        synchronized (lock) {
            localCallback = lastRequestedCallback;
            if (localCallback == null) {
                return;
            }
            if (lastRequestedPositionUs < 0) {
                return;
            }
            if (loadedPositionUs >= 0) {
                if (lastRequestedPositionUs > loadedPositionUs) {
                    return;
                }
            }
            localLastRequestedPositionUs = lastRequestedPositionUs;

            lastRequestedPositionUs = -1;
            lastRequestedCallback = null;
        }
        // Replayed outside lock, since getThumbnail takes lock itself; if the image is still
        // missing it is parked again.
        getThumbnail(localLastRequestedPositionUs, localCallback, adjustment);
    }

    private static class ParsableInputStream {

        private final InputStream input;

        private ParsableInputStream(InputStream input) {
            this.input = input;
        }

        /**
         * Reads eight bytes as a big-endian long, the first byte most significant.
         */
        long readLong() throws IOException {
            return (readByte() & 0xffL) << 56 |
                (readByte() & 0xffL) << 48 |
                (readByte() & 0xffL) << 40 |
                (readByte() & 0xffL) << 32 |
                (readByte() & 0xffL) << 24 |
                (readByte() & 0xffL) << 16 |
                (readByte() & 0xffL) << 8 |
                (readByte() & 0xffL);
        }

        /**
         * Turns end of stream into an IOException, so each fixed-size field either reads
         * completely or fails.
         */
        private int readByte() throws IOException {
            int val = input.read();
            if (val == -1) {
                throw new IOException("Unexpected end of stream while parsing Bif Data");
            }
            return val;
        }

        /**
         * The first byte is the least significant, so bytes 01 00 00 00 read as 1.
         */
        int readLittleEndianInt() throws IOException {
            return readByte() & 0xff | (readByte() & 0xff) << 8
                | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 24;
        }

        /**
         * Same byte order as readLittleEndianInt but masked into a long, so bytes FF FF FF FF give
         * 4294967295 instead of -1.
         */
        long readLittleEndianUnsignedInt() throws IOException {
            return 0xffL & readByte() | (0xffL & readByte()) << 8
                | (0xffL & readByte()) << 16 | (0xffL & readByte()) << 24;
        }

        long skip(int offset) throws IOException {
            return input.skip(offset);
        }

        int readBytes(byte[] buffer, int offset, int byteCount) throws IOException {
            int totalRead = input.read(buffer, offset, byteCount);
            int lastRead = totalRead;
            while (totalRead < byteCount && lastRead != -1) {
                lastRead = input.read(buffer, totalRead, byteCount - totalRead);
                totalRead += lastRead;
            }

            return totalRead;
        }

        /**
         * Reads up to byteCount bytes in chunks of at most 8192 and stops early at end of stream,
         * so the result can be shorter and callers compare its length. E.g. 20000 bytes come in as
         * 8192, 8192 and 3616; a byteCount of 0 gives an empty array.
         */
        byte[] readBytes(int byteCount) throws IOException {
            final int chunkSize = Math.min(byteCount, 8192);
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
            byte[] buffer = new byte[chunkSize];
            int remaining = byteCount;
            while (remaining > 0) {
                int read = input.read(buffer, 0, Math.min(remaining, chunkSize));
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
            return out.toByteArray();
        }
    }

    private static class Bif {
        private final Object entryAccessLock = new Object();
        /**
         * Null until the index table is parsed; entries stay in file order and get their data as
         * images are read.
         */
        private BifEntry[] entries;

        @Nullable
        BifEntry getBifEntry(long timestampUs, int adjustment, boolean preloaded) {
            synchronized (entryAccessLock) {
                if (entries == null) {
                    return null;
                }
                for (int i = 1; i < entries.length; i++) {
                    if (entries[i] == null) {
                        return null;
                    }
                    if (entries[i].timestampUs >= timestampUs) {
                        int index;
                        // 1 selects the next thumbnail, 2 the closest one
                        if (adjustment == ThumbsPlugin.THUMBNAIL_INDEX_NEXT || (adjustment == ThumbsPlugin.THUMBNAIL_INDEX_CLOSEST && Math.abs(entries[i].timestampUs - timestampUs) < Math.abs(entries[i-1].timestampUs - timestampUs))) {
                            index = i;
                        } else {
                            index = i - 1;
                        }
                        final BifEntry entry = entries[index];
                        if (entry != null && (!preloaded || entry.data != null)) {
                            return entry;
                        } else {
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        boolean hasBifEntry(long timestampUs, int adjustment) {
            final BifEntry entry = getBifEntry(timestampUs, adjustment, true);
            return entry != null;
        }

        /**
         * Wraps an in-memory file as a stream and parses it with no provider to notify.
         */
        void load(byte[] data, int adjustment) throws IOException {
            final ByteArrayInputStream input = new ByteArrayInputStream(data);
            load(input, null, adjustment);
        }

        /**
         * Parses the 64-byte header, then images + 1 eight-byte index records, then each image's
         * bytes in order. The last record only marks where the final image ends and is not stored.
         * After each image the provider, when given, may replay a pending request at or before
         * that image's timestamp.
         */
        public void load(InputStream input, BifThumbnailProvider notify, int adjustment) throws IOException {
            ParsableInputStream stream = new ParsableInputStream(input);

            // Header section: 64 bytes
            long fileMagic = stream.readLong();
            if (fileMagic != 0x894249460D0A1A0AL) {
                throw new IOException("Not a BIF file!");
            }
            stream.readLittleEndianInt(); // BIF version
            final long images = stream.readLittleEndianUnsignedInt(); // # of images in file
            long timescale = stream.readLittleEndianUnsignedInt(); // timescale in milliseconds
            // A timescale of 0 falls back to 1000, which counts timestamps in milliseconds.
            timescale = timescale == 0 ? 1000 : timescale;
            stream.readBytes(44); // reserved, unused

            // Index table section: (8 * # of images) bytes
            if (images > Integer.MAX_VALUE - 1) {
                throw new IOException("Invalid number of images in BIF file: " + images);
            }
            final List<BifEntry> indexEntries = new ArrayList<BifEntry>();
            for (int i = 0; i <= images; i++) {
                BifEntry entry = new BifEntry();
                // Converts to microseconds: e.g. a stored value of 5 with a timescale of 1000
                // gives 5 × 1000 × 1000 = 5000000.
                entry.timestampUs = stream.readLittleEndianUnsignedInt() * timescale * 1000;
                entry.startOffset = stream.readLittleEndianUnsignedInt();
                if (i > 0) {
                    BifEntry previous = indexEntries.get(i - 1);
                    // Offsets must not decrease and each image size must fit in an int, which
                    // keeps the int cast in the read loop exact.
                    if (entry.startOffset < previous.startOffset
                        || entry.startOffset - previous.startOffset > Integer.MAX_VALUE) {
                        throw new IOException("Invalid image offset in BIF file: " + entry.startOffset);
                    }
                    // An image ends where the next one starts, so image i spans from its own start
                    // offset to the next record's start offset.
                    previous.endOffset = entry.startOffset;
                }
                if (i < images) {
                    indexEntries.add(entry);
                }
            }
            // Published under the lock so getBifEntry sees the whole table; every data field is
            // still null here.
            synchronized (entryAccessLock) {
                this.entries = indexEntries.toArray(new BifEntry[0]);
            }

            // We are at the beginning of the interleaved raw images. For each image entry we now know
            // the offset, but the stream does not support random access, so the images are read in order.
            for (int i = 0; i < images; i++) {
                byte[] data;
                BifEntry entry;
                int bytesToRead;
                long timestampUs;
                synchronized (entryAccessLock) {
                    entry = entries[i];
                    bytesToRead = (int) (entry.endOffset - entry.startOffset);
                    timestampUs = entry.timestampUs;
                }
                data = stream.readBytes(bytesToRead);
                int result = data.length;
                // A short read means the stream ended early; the load fails, while images read
                // before keep their data.
                if (result != bytesToRead) {
                    throw new IOException("Was expecting to read " + bytesToRead + " but got " + result);
                }
                synchronized (entryAccessLock) {
                    entry.data = data;
                }
                if (notify != null) {
                    // Called outside entryAccessLock; maybeRetrigger takes the provider's lock and
                    // may call getThumbnail, which reaches getBifEntry and so this lock.
                    notify.maybeRetrigger(timestampUs, adjustment);
                }
            }
        }
    }

    /**
     * Timestamps are in microseconds and offsets in bytes from the start of the file; data stays
     * null until the image bytes are read.
     */
    private static class BifEntry {
        long timestampUs;
        long startOffset;
        long endOffset; // technically not part of file
        byte[] data;
    }
}
