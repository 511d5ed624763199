/*
 * Serves one entry of a zip archive as an ExoPlayer DataSource. open splits the uri path at the
 * first "!/", opens the archive and the entry, skips to the requested position and works out how
 * many bytes remain; read hands out at most that many; close releases the stream and the archive.
 * Listeners hear of initializing and start in open and of each chunk in read, and hear of the end
 * in close only if open reached the entry stream. Calls follow the order open, read, close.
 */
package com.branovex.android.downloader;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an entry of a zip archive of downloaded content. The uri names the archive and the entry,
 * separated by "!/": {@code zip:///path/to/content.zip!/manifest.mpd}.
 */
public class ZipDataSource implements DataSource {

    /**
     * Unknown length, and the end of the data when returned by read.
     */
    private static final int LENGTH_UNSET = -1;
    private static final int END_OF_INPUT = -1;

    /**
     * Kept in order of adding, with no duplicates; a null listener is ignored.
     */
    private final List<TransferListener> listeners = new ArrayList<>();
    @Nullable
    private DataSpec dataSpec;
    @Nullable
    private ZipFile zipFile;
    @Nullable
    private InputStream inputStream;
    /**
     * Holds LENGTH_UNSET when the size is unknown, and read then goes on until the stream ends.
     */
    private long bytesRemaining;

    public ZipDataSource(@Nullable TransferListener listener) {
        addTransferListener(listener);
    }

    @Override
    public void addTransferListener(@Nullable TransferListener transferListener) {
        if (transferListener != null && !listeners.contains(transferListener)) {
            listeners.add(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        for (TransferListener listener : listeners) {
            listener.onTransferInitializing(this, dataSpec, false);
        }
        String path = dataSpec.uri.getPath();
        // For example, "/sd/c.zip!/manifest.mpd" gives separator 9, the archive "/sd/c.zip" and
        // the entry "manifest.mpd".
        int separator = path == null ? -1 : path.indexOf("!/");
        if (separator < 0) {
            throw new FileNotFoundException("No zip entry in " + dataSpec.uri);
        }
        zipFile = new ZipFile(path.substring(0, separator));
        ZipEntry entry = zipFile.getEntry(path.substring(separator + 2));
        if (entry == null) {
            throw new FileNotFoundException("Zip entry not found: " + dataSpec.uri);
        }
        inputStream = zipFile.getInputStream(entry);
        long skipped = 0;
        // skip may return fewer bytes than asked, so it is repeated; a return of zero or less is
        // taken as a position beyond the entry.
        while (skipped < dataSpec.position) {
            long n = inputStream.skip(dataSpec.position - skipped);
            if (n <= 0) {
                throw new IOException("Position past the end of " + dataSpec.uri);
            }
            skipped += n;
        }
        if (dataSpec.length != LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            // For example, an entry of 1000 bytes read from position 200 leaves 800; an entry
            // whose size is not recorded gives -1 and an unbounded read.
            bytesRemaining = entry.getSize() >= 0 ? entry.getSize() - dataSpec.position : LENGTH_UNSET;
        }
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, false);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0 || inputStream == null) {
            return END_OF_INPUT;
        }
        // The cast cannot overflow, since the minimum is at most readLength, an int.
        int toRead = bytesRemaining == LENGTH_UNSET ? readLength : (int) Math.min(readLength, bytesRemaining);
        int read = inputStream.read(buffer, offset, toRead);
        if (read == -1) {
            return END_OF_INPUT;
        }
        if (bytesRemaining != LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(this, dataSpec, false, read);
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return dataSpec != null ? dataSpec.uri : null;
    }

    @Override
    public void close() throws IOException {
        // Read before the finally clears the stream, so close on a source that never opened its
        // entry stream reports no end to the listeners.
        boolean opened = inputStream != null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        } finally {
            inputStream = null;
            zipFile = null;
            if (opened) {
                for (TransferListener listener : listeners) {
                    listener.onTransferEnd(this, dataSpec, false);
                }
            }
            // After close, getUri returns null.
            dataSpec = null;
        }
    }
}
