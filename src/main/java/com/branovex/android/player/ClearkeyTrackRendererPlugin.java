package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Renderers for Clearkey protected video and audio.
 */
class ClearkeyTrackRendererPlugin implements TrackRendererPlugin {

    @NonNull
    @Override
    public TrackRendererBuilder create() {
        return new ClearkeyTrackRendererBuilder();
    }
}
