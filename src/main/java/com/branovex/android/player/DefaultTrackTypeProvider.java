/*
 * Sorts video formats into resolution tiers, each encoded as a single bit (SD 1, HD 2, FHD 4, UHD
 * 8) with a weight. Non-video formats get type 0. Tiers combine into group types with bitwise OR
 * and are tested for overlap with AND. For example, a group of HD and FHD tracks is 6, which
 * overlaps types 2 and 4 but not 1 or 8.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public class DefaultTrackTypeProvider extends TrackTypeProvider {


    /**
     * Each pair holds a tier's bit flag (first) and its weight (second).
     */
    @NonNull
    private final static Pair<Integer, Float> TYPE_SD = new Pair<>(1, 0.2f);
    @NonNull
    private final static Pair<Integer, Float> TYPE_HD = new Pair<>(2, 0.3f);
    @NonNull
    private final static Pair<Integer, Float> TYPE_FHD = new Pair<>(4, 0.5f);
    @NonNull
    private final static Pair<Integer, Float> TYPE_UHD = new Pair<>(8, 1f);
    /**
     * Minimum sizes per tier; a format reaches a tier when either its width or its height meets
     * that tier's minimum.
     */
    private final Point hdMinPx;
    private final Point fhdMinPx;
    private final Point uhdMinPx;

    public DefaultTrackTypeProvider() {
        //Default minimum sizes for HD, FHD and UHD
        this(
                new Point(1280, 720),
                new Point(1920, 1080),
                new Point(3840, 2160)
        );
    }

    public DefaultTrackTypeProvider(@NonNull final Point hdMinPx,
                                    @NonNull final Point fhdMinPx,
                                    @NonNull final Point uhdMinPx) {
        this.hdMinPx = hdMinPx;
        this.fhdMinPx = fhdMinPx;
        this.uhdMinPx = uhdMinPx;
    }

    @Override
    public int getTrackType(@NonNull final Format format) {
        // Tiers are checked from highest to lowest. A 1440x1080 video misses UHD (1440 < 3840,
        // 1080 < 2160), but its height of 1080 meets FHD, so it gets 4 even though its width is
        // below 1920.
        if (MimeTypes.getTrackType(format.sampleMimeType) == C.TRACK_TYPE_VIDEO) {
            if (format.width >= uhdMinPx.x || format.height >= uhdMinPx.y) {
                return TYPE_UHD.first;
            } else if (format.width >= fhdMinPx.x || format.height >= fhdMinPx.y) {
                return TYPE_FHD.first;
            } else if (format.width >= hdMinPx.x || format.height >= hdMinPx.y) {
                return TYPE_HD.first;
            } else {
                return TYPE_SD.first;
            }
        } else {
            // Any format whose sample MIME type does not map to a video track, audio and text
            // included, gets 0, which matches no tier bit.
            return 0;
        }
    }

    @Override
    public float getTrackTypeWeight(final int trackType) {
        if (trackType == TYPE_SD.first) {
            return TYPE_SD.second;
        } else if (trackType == TYPE_HD.first) {
            return TYPE_HD.second;
        } else if (trackType == TYPE_FHD.first) {
            return TYPE_FHD.second;
        } else if (trackType == TYPE_UHD.first) {
            return TYPE_UHD.second;
        } else {
            // Any value that is not exactly one tier bit, such as 0 or a combined group like 6,
            // gets weight 1, the same as UHD.
            return 1f;
        }
    }

    @Override
    public int getGroupType(final int trackTypeA, final int trackTypeB) {
        // Combining HD (2) and FHD (4) gives group type 6.
        return trackTypeA | trackTypeB;
    }

    @Override
    public boolean typesOverlap(final int trackTypeA, final int trackTypeB) {
        // For example, 6 & 2 = 2, so they overlap, while 6 & 8 = 0, so they do not.
        return (trackTypeA & trackTypeB) != 0;
    }
}
