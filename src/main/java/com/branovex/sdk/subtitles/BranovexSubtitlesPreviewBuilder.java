package com.branovex.sdk.subtitles;

import androidx.annotation.NonNull;

import com.branovex.android.subtitles.SubtitlesPreview;

/**
 * Creates previews drawn by the native subtitles parser.
 */
class BranovexSubtitlesPreviewBuilder implements SubtitlesPreview.Builder {

    @NonNull
    @Override
    public SubtitlesPreview create() {
        return new BranovexSubtitlesPreview();
    }
}
