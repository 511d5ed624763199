package com.branovex.android.adverts;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * Describes one advertisement. Equality compares every field, and hashCode() mixes the same
 * fields, so equal ads always hash equally.
 */
public class Ad {
    /**
     * Ad position
     */
    public int position;
    /**
     * Ad duration in ms
     */
    public long durationMs = C.TIME_UNSET;
    /**
     * Ad position in ms
     */
    public long positionMs = C.TIME_UNSET;
    /**
     * Optional Ad ID
     */
    @Nullable
    public String id;
    /**
     * Optional Ad title
     */
    @Nullable
    public String title;
    /**
     * The type of stream this Ad will play on
     */
    @C.ContentType
    public int streamType;
    /**
     * The type of player this Ad will play on
     */
    public int playerType;
    /**
     * Ad Tag URL to be used for this Ad (if any)
     */
    @Nullable
    public Uri adTagUri;
    /**
     * Asset from which to load an Ad (if any)
     */
    @Nullable
    public Uri adAssetUri;

    @Override
    public int hashCode() {
        // Only fields compared in equals() contribute
        int result = 0;
        result = 31 * result + Integer.valueOf(position).hashCode();
        // The long is hashed through its double value. Equal longs always give equal doubles, so
        // this stays consistent with the exact long comparison in equals().
        result = 31 * result + Double.valueOf(durationMs).hashCode();
        result = 31 * result + Double.valueOf(positionMs).hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + Integer.valueOf(streamType).hashCode();
        result = 31 * result + Integer.valueOf(playerType).hashCode();
        result = 31 * result + (adTagUri != null ? adTagUri.hashCode() : 0);
        result = 31 * result + (adAssetUri != null ? adAssetUri.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        // Comparing getClass() means an instance of a subclass is never equal to a plain Ad.
        if (obj == null || getClass() != obj.getClass()) return false;

        Ad ad = (Ad) obj;

        if (position != ad.position) return false;
        if (durationMs != ad.durationMs) return false;
        if (positionMs != ad.positionMs) return false;
        // Util.areEqual treats two nulls as equal and a null against a non-null as unequal.
        if (!Util.areEqual(id, ad.id)) return false;
        if (!Util.areEqual(title, ad.title)) return false;
        if (streamType != ad.streamType) return false;
        if (playerType != ad.playerType) return false;
        if (!Util.areEqual(adTagUri, ad.adTagUri)) return false;
        return Util.areEqual(adAssetUri, ad.adAssetUri);
    }
}
