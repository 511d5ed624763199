package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A video track that is filled while the player model is built.
 */
public class MutableVideoTrack extends VideoTrack {

    @NonNull
    private int[] trickModeIds = new int[0];

    public void addQuality(@NonNull VideoTrackQuality quality) {
        qualities.add(quality);
    }

    /**
     * Returns the qualities themselves, so player model filters can remove some.
     */
    @Override
    public List<VideoTrackQuality> getQualities() {
        return qualities;
    }

    /**
     * The ids of the adaptation sets this trick-play track serves.
     */
    @NonNull
    public int[] getTrickModeIds() {
        return trickModeIds;
    }

    public void setTrickModeIds(@Nullable int[] trickModeIds) {
        this.trickModeIds = trickModeIds != null ? trickModeIds : new int[0];
    }
}
