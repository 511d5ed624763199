/*
 * Describes a video track by its duration in microseconds, MIME type, id and an ordered list of
 * VideoTrackQuality entries. The list is protected and only handed out as a read-only view. equals
 * and hashCode extend the superclass result with all four values, and quality order counts.
 */
package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoTrack extends Track {
    @NonNull
    protected final List<VideoTrackQuality> qualities = new ArrayList<>();
    private long durationUs;
    @Nullable
    private String mimeType;
    @Nullable
    private String id;

    public VideoTrack() {
        this(-1L);
    }

    public VideoTrack(long durationUs) {
        setDurationUs(durationUs);
    }

    /**
     * Returns a read-only view rather than a copy, so changes made later through the protected
     * list show through it.
     */
    public List<VideoTrackQuality> getQualities() {
        return Collections.unmodifiableList(this.qualities);
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        // Any negative input is normalized to -1, which the no-argument constructor also uses; for
        // example, -5000 is stored as -1, while 0 is kept.
        this.durationUs = durationUs < 0 ? -1L : durationUs;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (Long.valueOf(durationUs)).hashCode();
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + qualities.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;

        VideoTrack that = (VideoTrack) o;

        if (durationUs != that.durationUs) return false;
        if (!Util.areEqual(mimeType, that.mimeType)) return false;
        if (!Util.areEqual(id, that.id)) return false;
        // Compares the qualities element by element in order, so the same entries in a different
        // order make the tracks unequal.
        return Arrays.equals(qualities.toArray(new VideoTrackQuality[qualities.size()]), that.qualities.toArray(new VideoTrackQuality[that.qualities.size()]));
    }
}
