/*
 * Finds, in the track list of a new player model, the track that stands for one chosen earlier.
 * Each of the three finders returns at once on an equal track. Otherwise it scores every candidate
 * with indexScore plus fixed weights for matching properties, and keeps the highest score above
 * zero. Properties that are null on the wanted track never add points.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

/**
 * Finds the track of a new player model that corresponds to a track selected in an earlier
 * model. An equal track wins; otherwise the track that shares the most properties, and none if
 * nothing but the kind is shared.
 */
final class TrackMatch {

    /**
     * Only static finders; no instances.
     */
    private TrackMatch() {
    }

    @Nullable
    static VideoTrack getBestVideoTrackMatch(@NonNull List<VideoTrack> tracks, @NonNull VideoTrack wanted) {
        VideoTrack best = null;
        // Starting at zero means a track that shares nothing scored, and an empty list, both give
        // null.
        int bestScore = 0;
        for (VideoTrack track : tracks) {
            if (track.equals(wanted)) {
                return track;
            }
            // Example: same group but another track index (3) plus the same MIME type (1) scores
            // 4. An equal id alone also scores 4.
            int score = indexScore(track, wanted)
                    + (wanted.getId() != null && Util.areEqual(track.getId(), wanted.getId()) ? 4 : 0)
                    + (wanted.getMimeType() != null && Util.areEqual(track.getMimeType(), wanted.getMimeType()) ? 1 : 0);
            // Strictly greater, so on a tie the earlier track in the list stays the best.
            if (score > bestScore) {
                best = track;
                bestScore = score;
            }
        }
        return best;
    }

    @Nullable
    static AudioTrack getBestAudioTrackMatch(@NonNull List<AudioTrack> tracks, @NonNull AudioTrack wanted) {
        AudioTrack best = null;
        int bestScore = 0;
        for (AudioTrack track : tracks) {
            if (track.equals(wanted)) {
                return track;
            }
            // Language outweighs id, name and MIME type together (8 against 4+2+1). Same group and
            // track index (32) outweighs all of them. For example, a track at the wanted position
            // in another language beats one with the same language and id (32 against 12).
            int score = indexScore(track, wanted)
                    + (wanted.getId() != null && Util.areEqual(track.getId(), wanted.getId()) ? 4 : 0)
                    + (wanted.getLanguage() != null && Util.areEqual(track.getLanguage(), wanted.getLanguage()) ? 8 : 0)
                    + (wanted.getName() != null && Util.areEqual(track.getName(), wanted.getName()) ? 2 : 0)
                    + (wanted.getMimeType() != null && Util.areEqual(track.getMimeType(), wanted.getMimeType()) ? 1 : 0);
            if (score > bestScore) {
                best = track;
                bestScore = score;
            }
        }
        return best;
    }

    @Nullable
    static SubtitleTrack getBestSubtitleTrackMatch(@NonNull List<SubtitleTrack> tracks, @NonNull SubtitleTrack wanted) {
        SubtitleTrack best = null;
        int bestScore = 0;
        for (SubtitleTrack track : tracks) {
            if (track.equals(wanted)) {
                return track;
            }
            // The URL (16) outweighs every property except a matching group and track index.
            int score = indexScore(track, wanted)
                    + (wanted.getUrl() != null && Util.areEqual(track.getUrl(), wanted.getUrl()) ? 16 : 0)
                    + (wanted.getId() != null && Util.areEqual(track.getId(), wanted.getId()) ? 4 : 0)
                    + (wanted.getLanguage() != null && Util.areEqual(track.getLanguage(), wanted.getLanguage()) ? 8 : 0)
                    + (wanted.getName() != null && Util.areEqual(track.getName(), wanted.getName()) ? 2 : 0)
                    + (wanted.getMimeType() != null && Util.areEqual(track.getMimeType(), wanted.getMimeType()) ? 1 : 0);
            if (score > bestScore) {
                best = track;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * The same position in the track groups counts most; a known group alone counts less.
     */
    private static int indexScore(@NonNull Track track, @NonNull Track wanted) {
        // A negative group index on the wanted track gives no positional points to any candidate.
        if (wanted.getOriginalGroupIndex() < 0 || track.getOriginalGroupIndex() != wanted.getOriginalGroupIndex()) {
            return 0;
        }
        // 32 exceeds the sum of all property weights (16+8+4+2+1=31), so a match in both group and
        // track index decides alone.
        return track.getOriginalTrackIndex() == wanted.getOriginalTrackIndex() ? 32 : 3;
    }
}
