package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Renderers for Playready protected video and audio.
 */
class PlayreadyTrackRendererPlugin implements TrackRendererPlugin {

    @NonNull
    @Override
    public TrackRendererBuilder create() {
        return new PlayreadyTrackRendererBuilder();
    }
}
