/*
 * Implements every PlayerModelFilter callback as a no-op, so a subclass overrides only the track
 * lists it needs to inspect.
 */
package com.branovex.android.player.filter;

import androidx.annotation.NonNull;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.SubtitleTrack;

import java.util.Collection;

public abstract class AbstractPlayerModelFilter implements PlayerModelFilter {

    @Override
    public void onAudioTracks(@NonNull Collection<AudioTrack> allTracks) {

    }

    @Override
    public void onSubtitleTracks(@NonNull Collection<SubtitleTrack> allTracks) {

    }

    @Override
    public void onVideoTracks(@NonNull Collection<MutableVideoTrack> allTracks) {

    }
}
