package com.branovex.android.player;

import androidx.annotation.NonNull;

/**
 * Renderers for Widevine protected video and audio.
 */
class WidevineTrackRendererPlugin implements TrackRendererPlugin {

    @NonNull
    @Override
    public TrackRendererBuilder create() {
        return new WidevineTrackRendererBuilder();
    }
}
