package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.DashDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base of the tracks of the player model. A track knows where it comes from in the track groups
 * of the stream, and the DASH descriptors of its adaptation set.
 */
public abstract class Track {

    /**
     * The locale in which track labels name languages; null uses the device locale.
     */
    @Nullable
    public static Locale LABEL_LOCALE = null;

    private int originalGroupIndex = -1;
    private int originalTrackIndex = -1;
    @NonNull
    private List<DashDescriptor> descriptors = Collections.emptyList();

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    @NonNull
    public List<DashDescriptor> getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(@Nullable List<DashDescriptor> descriptors) {
        this.descriptors = descriptors == null
                ? Collections.<DashDescriptor>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(descriptors));
    }

    /**
     * Subclasses add their own fields to the hash.
     */
    @Override
    public int hashCode() {
        int result = originalGroupIndex;
        result = 31 * result + originalTrackIndex;
        result = 31 * result + descriptors.hashCode();
        return result;
    }

    /**
     * Tracks are equal only when they have the same class, so subclasses may cast after this
     * returned true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Track that = (Track) o;
        return originalGroupIndex == that.originalGroupIndex
                && originalTrackIndex == that.originalTrackIndex
                && descriptors.equals(that.descriptors);
    }
}
