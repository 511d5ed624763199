package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Renderers for Wiseplay protected video and audio.
 */
class WiseplayTrackRendererPlugin implements TrackRendererPlugin {

    @NonNull
    @Override
    public TrackRendererBuilder create() {
        return new WiseplayTrackRendererBuilder();
    }
}
