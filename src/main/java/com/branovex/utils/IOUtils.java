/*
 * Stream helpers that read a whole input into a UTF-8 String or a byte array, copy input to a
 * Writer or OutputStream, and close resources while discarding any exception. The read and copy
 * methods move data through 4096-element buffers and close the streams they wrap in finally
 * blocks, so callers must not reuse the input afterwards.
 */
package com.branovex.utils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * @hide
 */
public class IOUtils {

    /**
     * Decodes as UTF-8; closing the BufferedReader also closes the given input.
     */
    public static String toString(InputStream input) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(input, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(reader);
        char[] buffer = new char[4096];
        int read = 0;
        try {
            // read starts at 0 so the first append adds nothing, and the -1 that ends the loop is
            // never appended.
            while (read != -1) {
                sb.append(buffer, 0, read);
                read = bufferedReader.read(buffer);
            }
        } finally {
            bufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * Returns null if the thread was interrupted between reads; Thread.interrupted() also clears
     * that flag.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        InputStream bufferedInput = new BufferedInputStream(input);
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        try {
            int read = 0;
            byte[] buffer = new byte[4096];
            while (read != -1) {
                output.write(buffer, 0, read);
                // Did the thread get interrupted?
                if (Thread.interrupted()) {
                    return null;
                }
                // The interrupt check runs before each read, so at most one buffer of extra input
                // is read after an interrupt.
                read = bufferedInput.read(buffer);
            }
            return output.toByteArray();
        } finally {
            // Runs on the null return too, so the input is closed either way.
            bufferedInput.close();
            output.close();
        }
    }

    /**
     * A null argument is a no-op and any exception thrown by close is discarded.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
            // Ignore.
        }
    }

    /**
     * Same behavior as the Closeable version, for ExoPlayer DataSource instances.
     */
    public static void closeQuietly(@Nullable DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        try {
            dataSource.close();
        } catch (Exception ignore) {
            // Ignore.
        }
    }

    /**
     * Wraps the input as UTF-8 and delegates; the Reader overload closes both sides.
     */
    public static void copy(InputStream input, Writer output) throws IOException {
        try {
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            copy(reader, output);
        } catch (UnsupportedEncodingException ignore) {

        }
    }

    public static void copy(Reader input, Writer output) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(input);
            char[] buffer = new char[4096];
            int read = 0;
            // Only the count returned by each read is written, so a short final read writes no
            // stale characters.
            while ((read = bufferedReader.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            // The writer is closed before the reader, and both are closed even when a read or
            // write throws.
            output.close();
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    /**
     * Copies until end of stream and closes both sides. Closing bufferedOutput flushes what is still
     * buffered.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        BufferedOutputStream bufferedOutput = null;
        BufferedInputStream bufferedInput = null;
        try {
            bufferedInput = new BufferedInputStream(input);
            bufferedOutput = new BufferedOutputStream(output);

            int read = 0;
            byte[] buffer = new byte[4096];
            // Same pattern as toByteArray: the first write has length 0 and -1 ends the loop
            // before it is written.
            while (read != -1) {
                bufferedOutput.write(buffer, 0, read);
                read = bufferedInput.read(buffer);
            }

        } finally {
            if (bufferedInput != null) {
                bufferedInput.close();
            }
            if (bufferedOutput != null) {
                bufferedOutput.close();
            }
        }
    }


}
