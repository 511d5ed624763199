/*
 * Callbacks that each receive the complete collection of one kind of track: audio, subtitle, or
 * video as MutableVideoTrack.
 */
package com.branovex.android.player.filter;

import androidx.annotation.NonNull;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.SubtitleTrack;

import java.util.Collection;

public interface PlayerModelFilter {
    void onAudioTracks(@NonNull Collection<AudioTrack> allTracks);
    void onSubtitleTracks(@NonNull Collection<SubtitleTrack> allTracks);
    void onVideoTracks(@NonNull Collection<MutableVideoTrack> allTracks);
}
