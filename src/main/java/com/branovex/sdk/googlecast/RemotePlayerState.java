/*
 * Holds a snapshot of the cast receiver's tracks: the player model, which supplies the available
 * subtitle tracks, and the audio track, subtitle track and video quality selected there. All
 * fields are final and set once in the constructor, while the list of subtitle tracks is read from
 * the model on each call.
 */
package com.branovex.sdk.googlecast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import java.util.List;

/**
 * The tracks of the content playing on the cast receiver and the ones selected there.
 */
public class RemotePlayerState {

    @NonNull
    private final PlayerModel model;
    @Nullable
    private final AudioTrack audioTrack;
    @Nullable
    private final SubtitleTrack subtitleTrack;
    @Nullable
    private final VideoTrackQuality videoQuality;

    /**
     * Each selection may be null and is returned by its getter exactly as given; the videoTrack
     * argument is not stored.
     */
    public RemotePlayerState(@NonNull PlayerModel model, @Nullable AudioTrack audioTrack,
                             @Nullable SubtitleTrack subtitleTrack, @Nullable VideoTrack videoTrack,
                             @Nullable VideoTrackQuality videoQuality) {
        this.model = model;
        this.audioTrack = audioTrack;
        this.subtitleTrack = subtitleTrack;
        this.videoQuality = videoQuality;
    }

    @Nullable
    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    @Nullable
    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    @NonNull
    public List<SubtitleTrack> getSubtitleTracks() {
        return model.getSubtitleTracks();
    }

    @Nullable
    public VideoTrackQuality getVideoQuality() {
        return videoQuality;
    }
}
