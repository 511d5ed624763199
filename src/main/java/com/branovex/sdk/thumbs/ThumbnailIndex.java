package com.branovex.sdk.thumbs;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries are kept in order so get() can binary-search them.
 */
class ThumbnailIndex {
    private final List<ThumbnailEntry> entries = new ArrayList<>();

    ThumbnailEntry getByIndex(int index) {
        synchronized (entries) {
            return entries.get(index);
        }
    }

    @Nullable
    ThumbnailEntry get(long videoPositionUs, int type, boolean onlyLoaded) {
        synchronized (entries) {
            ThumbnailEntry tmp = new ThumbnailEntry();
            tmp.timestampUs = videoPositionUs;
            // A miss returns -(insertion point) - 1. A result of -1 means the position precedes
            // every entry or the index is empty, so no type has a thumbnail.
            int index = Collections.binarySearch(entries, tmp);
            if (index == -1) {
                return null;
            }

            if (index < 0) {
                // Maps a miss to the entry just before the position. With entries [0, 10000,
                // 20000] and position 15000 the search returns -3, giving index 1.
                index = -index - 2;
            }

            boolean before = type == ThumbsPlugin.THUMBNAIL_INDEX_CURRENT;
            boolean next = type == ThumbsPlugin.THUMBNAIL_INDEX_NEXT;
            boolean closest = type == ThumbsPlugin.THUMBNAIL_INDEX_CLOSEST;

            if (index < entries.size() - 1) {
                if (next) {
                    index++;
                } else if (closest) {
                    long d1 = Math.abs(entries.get(index).timestampUs - videoPositionUs);
                    long d2 = Math.abs(entries.get(index + 1).timestampUs - videoPositionUs);
                    // The strict comparison keeps the earlier entry on a tie.
                    if (d1 > d2) {
                        index++;
                    }
                }
            }

            // So now we have the current thumbnail and possibly we also found the next thumbnail.
            // Next is only available once the thumbnail also has been loaded otherwise we
            // give up and return the current thumbnail anyway

            // Now we check that the first thumbnail found which has data loaded is returned
            // This for example happens at the start of a video where the first position falls
            // somewhere in between thumbnail 0 and thumbnail 1 but at this point nothing has been
            // loaded yet so we return null to indicate that nothing is available

            int maxDist = Math.max(entries.size() - index, index) - 1;
            // Walks outward from index. It moves forward past index only for NEXT and CLOSEST, and
            // backward only for CURRENT and CLOSEST, with CLOSEST trying the later side first at
            // each distance. Without onlyLoaded the entry at index is returned at once, and if no
            // loaded entry is found the result is null.
            for (int i = 0; i <= maxDist; i++) {
                if (index + i <= entries.size() - 1 && (next || closest || i == 0)) {
                    ThumbnailEntry e = entries.get(index + i);
                    if (!onlyLoaded || e.isDataLoaded()) {
                        return e;
                    }
                }
                if (index - (i + 1) >= 0 && (before || closest)) {
                    ThumbnailEntry e = entries.get(index - (i + 1));
                    if (!onlyLoaded || e.isDataLoaded()) {
                        return e;
                    }
                }
            }
        }

        return null;
    }

    boolean contains(long videoPositionUs, int type, boolean dataLoaded) {
        return get(videoPositionUs, type, dataLoaded) != null;
    }

    void add(ThumbnailEntry thumb) {
        synchronized (entries) {
            // Appending in time order skips the search. An equal timestamp goes through the search
            // and is inserted alongside the existing entry, not in place of it.
            if (entries.isEmpty() || entries.get(entries.size() - 1).timestampUs < thumb.timestampUs) {
                entries.add(thumb);
            } else {
                int index = Collections.binarySearch(entries, thumb);
                if (index < 0) {
                    index = -index - 1;
                }
                entries.add(index, thumb);
            }
        }
    }

    int size() {
        synchronized (entries) {
            return entries.size();
        }
    }

    void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    ThumbnailIndex copy() {
        ThumbnailIndex other = new ThumbnailIndex();
        // The new index holds the same entry objects as this one.
        other.entries.addAll(entries);
        return other;
    }
}
