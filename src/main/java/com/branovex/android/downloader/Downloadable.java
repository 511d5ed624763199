package com.branovex.android.downloader;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * A plugin that adds its resources (e.g. thumbnails) to the download of a content.
 */
public interface Downloadable {

    /**
     * Returns the resources to download with the content, or null for none.
     *
     * @param baseUrl      the id of the download
     * @param dashBaseDir  the download folder of the content
     * @param intentBundle the bundle the content is played with
     */
    @Nullable
    DownloadableResource[] getResources(String baseUrl, File dashBaseDir, Bundle intentBundle);
}
