/*
 * Holds one candidate format with its media type, ad flag and group formats, plus a bitmask of
 * reasons set by track filters. A nonzero mask marks it as filtered.
 */
package com.branovex.android.player.filter;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

/**
 * {@link Format} wrapper to allow for selector specific extensions.
 */
public final class FilterFormat {
    @NonNull
    private final Format[] groupFormats;
    @NonNull
    private final Format format;
    private final boolean isAd;
    private final int mediaType;
    /**
     * Reason bits are ORed in, so remove(32) then remove(64) gives 96. keep() clears every bit,
     * undoing all earlier removals.
     */
    private int filterReason;


    public FilterFormat(@NonNull Format format, int mediaType, @NonNull Format[] groupFormats, boolean isAd) {
        this.format = format;
        this.filterReason = 0;
        this.mediaType = mediaType;

        this.isAd = isAd;
        this.groupFormats = groupFormats;
    }

    @NonNull
    public Format getFormat() {
        return format;
    }

    @NonNull
    public Format[] getGroupFormats() {
        // Returns the stored array itself, not a copy.
        return groupFormats;
    }

    public void remove() {
        // Uses reason bit 1024 when a filter gives no reason of its own.
        remove(1024);
    }

    public void remove(int reason) {
        filterReason |= reason;
    }

    public void keep() {
        filterReason = 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isFiltered() {
        return filterReason != 0;
    }

    public int getFilterReason() {
        return filterReason;
    }
}
