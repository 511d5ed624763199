package com.branovex.android.utils;

import androidx.annotation.NonNull;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.C;

/**
 * Conversions of ExoPlayer track types.
 */
public final class TrackTypeUtils {

    private TrackTypeUtils() {
    }

    /**
     * Names an ExoPlayer track type.
     */
    @NonNull
    public static String getExoTrackTypeString(int trackType) {
        switch (trackType) {
            case 0: // C.TRACK_TYPE_DEFAULT
                return "default";
            case C.TRACK_TYPE_AUDIO:
                return "audio";
            case C.TRACK_TYPE_VIDEO:
                return "video";
            case C.TRACK_TYPE_TEXT:
                return "text";
            case C.TRACK_TYPE_METADATA:
                return "metadata";
            default:
                return "unknown (" + trackType + ")";
        }
    }

    /**
     * Converts an ExoPlayer track type to the renderer index of the player
     * ({@link PlayerController#VIDEO_RENDERER} and following), or -1 for other types.
     */
    public static int convertExoTrackTypeToRendererTrackType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return PlayerController.VIDEO_RENDERER;
            case C.TRACK_TYPE_AUDIO:
                return PlayerController.AUDIO_RENDERER;
            case C.TRACK_TYPE_TEXT:
                return PlayerController.TEXT_RENDERER;
            case C.TRACK_TYPE_METADATA:
                return PlayerController.METADATA_RENDERER;
            default:
                return -1;
        }
    }
}
