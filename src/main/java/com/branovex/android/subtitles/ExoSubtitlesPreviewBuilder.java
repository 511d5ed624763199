/*
 * Builds subtitle previews backed by an ExoPlayer SubtitleView. A preview keeps the text and style
 * it is given and creates the view lazily on the first getView call. At that point the stored
 * style is pushed through a style observer and the text is shown as a single cue. Later text or
 * style changes go straight to the view once it exists.
 */
package com.branovex.android.subtitles;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.Collections;

/**
 * Creates previews that show the sample text in the subtitle view of ExoPlayer.
 */
public class ExoSubtitlesPreviewBuilder implements SubtitlesPreview.Builder {

    @NonNull
    @Override
    public SubtitlesPreview create() {
        return new ExoSubtitlesPreview();
    }

    private static final class ExoSubtitlesPreview implements SubtitlesPreview {
        @Nullable
        private SubtitleView view;
        @Nullable
        private ExoSubtitlesStyleObserver styleObserver;
        @NonNull
        private String text = "";
        @Nullable
        private SubtitlesStyle style;

        @NonNull
        @Override
        public View getView(@NonNull Context context) {
            // The view is created once per preview; later calls return the same instance, even
            // when given another context.
            if (view == null) {
                view = new SubtitleView(context);
                styleObserver = new ExoSubtitlesStyleObserver(view);
                styleObserver.onStyleChange(style);
                view.setCues(Collections.singletonList(new Cue(text)));
            }
            return view;
        }

        @Override
        public void setText(@NonNull String text) {
            this.text = text;
            if (view != null) {
                view.setCues(Collections.singletonList(new Cue(text)));
            }
        }

        @Override
        public void onStyleChange(@Nullable SubtitlesStyle style) {
            this.style = style;
            if (styleObserver != null) {
                styleObserver.onStyleChange(style);
            }
        }
    }
}
