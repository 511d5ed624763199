package com.branovex.sdk.thumbs;

import android.net.Uri;

import java.io.InputStream;

/**
 * Loads the files of thumbnail tracks (index files and images).
 */
public interface ThumbnailLoader {

    /**
     * Loads the whole resource.
     */
    byte[] load(Uri uri) throws Exception;

    /**
     * Opens the resource as a stream; only if {@link #isStreamingSupported()}.
     */
    InputStream loadStream(Uri uri) throws Exception;

    boolean isStreamingSupported();

    /**
     * Frees the resources of the loader; it is not used afterwards.
     */
    void dispose();
}
