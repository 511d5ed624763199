package com.branovex.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Maps remote resources to the path they are stored under in a download folder.
 */
public class FileHelper {

    /**
     * Returns the relative local path of a remote uri: its host followed by its path, e.g.
     * {@code http://cdn.example/a/b.mpd} gives {@code /cdn.example/a/b.mpd}. The caller prefixes
     * the download folder.
     */
    @NonNull
    public static String convertToLocalFilePath(@NonNull Uri uri) {
        StringBuilder path = new StringBuilder();
        if (uri.getHost() != null) {
            path.append('/').append(uri.getHost());
        }
        String uriPath = uri.getPath();
        if (uriPath != null) {
            if (!uriPath.startsWith("/")) {
                path.append('/');
            }
            path.append(uriPath);
        }
        return path.toString();
    }
}
