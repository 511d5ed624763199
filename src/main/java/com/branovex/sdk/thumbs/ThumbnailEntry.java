package com.branovex.sdk.thumbs;

import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One thumbnail: the image it is in, its place in the image and its time. Entries order by time.
 */
class ThumbnailEntry implements Comparable<ThumbnailEntry> {

    @Nullable
    Uri imageUri;
    long timestampUs;
    /**
     * Column and row of the thumbnail in the grid of its image (or its pixel position).
     */
    int x;
    int y;
    int w;
    int h;
    /**
     * Columns and rows of the image grid, or null for an image with one thumbnail.
     */
    @Nullable
    Point gridSize;
    private volatile boolean dataLoaded;

    boolean isDataLoaded() {
        return dataLoaded;
    }

    void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    @Override
    public int compareTo(@NonNull ThumbnailEntry other) {
        return timestampUs < other.timestampUs ? -1 : (timestampUs == other.timestampUs ? 0 : 1);
    }
}
