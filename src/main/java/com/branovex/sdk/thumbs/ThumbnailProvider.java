package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.branovex.android.downloader.DownloadableResource;

import java.io.File;

/**
 * Interface that provides methods to load down sampled thumbnails of the current video.
 */
public interface ThumbnailProvider {
    /**
     * The bitmap may be null, so receivers have to handle a missing image.
     */
    interface Callback {
        void onThumbnailLoaded(long timeMs, long indexIdUs, @Nullable Bitmap bitmap);
    }

    /**
     * Triggers the download and delivers the thumbnail if it is already available.
     *
     * @param timeMs video position
     * @param callback callback which receives the thumbnail
     * @param type one of THUMBNAIL_INDEX_CLOSEST, ...
     */
    void getThumbnail(long timeMs, Callback callback, int type);

    /**
     * Called as part of the downloading process of an actual video. Results should include all internal files
     * of the thumbnail system excluding the actual thumbnails.
     *
     * @return the list of resources necessary to display the thumbnails or null if none are needed
     */
    @Nullable
    DownloadableResource[] getDownloadableResources(String baseUrl, File dashBaseDir, Bundle bundle);
}
