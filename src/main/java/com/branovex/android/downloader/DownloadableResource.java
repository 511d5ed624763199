package com.branovex.android.downloader;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.branovex.utils.FileHelper;

import java.io.File;

/**
 * A file to download along with a content for offline playback.
 */
public class DownloadableResource {

    /**
     * Where the resource is loaded from.
     */
    public Uri uri;
    /**
     * Where it is stored.
     */
    public String target;
    /**
     * Its length in bytes, or -1 if unknown.
     */
    public long length = -1;
    /**
     * The kind of resource, a data type of the network requests (e.g. 4 for other data).
     */
    public int type;

    /**
     * Returns where a resource of the content {@code id} is stored below the download folder:
     * under the host and path of its uri, which is where the player looks for it when it plays
     * the content offline. Relative and absolute urls of the content are stored alike since the
     * uri is resolved already.
     */
    @NonNull
    public static File createTarget(@NonNull Uri uri, @NonNull File targetDir, @NonNull String id, boolean isRelativeUrl) {
        return new File(targetDir, FileHelper.convertToLocalFilePath(uri));
    }
}
