package com.branovex.android.player.exceptions;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;

/**
 * Reports that every track of a type was removed by the track filters, so the type cannot be
 * played.
 */
public class FilterException extends BranovexPlayerException {

    private FilterException(int severity, int type, @NonNull String message) {
        super(severity, type, message);
    }

    /**
     * @param trackType    the ExoPlayer track type
     * @param filterReason the bit mask of the reasons the tracks were removed (named in reasons)
     * @param reasons      the reasons as text
     */
    @NonNull
    public static FilterException create(int trackType, int filterReason, @NonNull String reasons) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return new FilterException(SEVERITY_ERROR, TYPE_VIDEO_UNSUPPORTED,
                        "No supported video track: " + reasons);
            case C.TRACK_TYPE_AUDIO:
                return new FilterException(SEVERITY_ERROR, TYPE_AUDIO_UNSUPPORTED,
                        "No supported audio track: " + reasons);
            case C.TRACK_TYPE_TEXT:
                return new FilterException(SEVERITY_WARNING, TYPE_TEXT_UNSUPPORTED,
                        "No supported text track: " + reasons);
            default:
                return new FilterException(SEVERITY_WARNING, TYPE_NO_PLAYABLE_CONTENT,
                        "No supported track of type " + trackType + ": " + reasons);
        }
    }
}
