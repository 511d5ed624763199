package com.branovex.android.subtitles;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Shows a sample subtitle in a style, for style settings.
 */
public interface SubtitlesPreview extends SubtitlesStyleObserver {

    /**
     * Returns the view of the preview, created on the first call.
     */
    @NonNull
    View getView(@NonNull Context context);

    void setText(@NonNull String text);

    /**
     * Creates previews; each subtitle plugin sets its own in PlayerSDK.SUBTITLE_PREVIEW_BUILDER.
     */
    interface Builder {
        @NonNull
        SubtitlesPreview create();
    }
}
