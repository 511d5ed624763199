package com.branovex.android.subtitles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;

/**
 * A view for style settings that shows a sample subtitle in the chosen style, drawn by the
 * registered subtitle plugin (PlayerSDK.SUBTITLE_PREVIEW_BUILDER, the ExoPlayer subtitles if none).
 */
public class SubtitlesPreviewView extends FrameLayout {

    private static final String SAMPLE_TEXT = "Subtitles will look like this";

    @Nullable
    private SubtitlesPreview preview;

    public SubtitlesPreviewView(@NonNull Context context) {
        super(context);
    }

    public SubtitlesPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitlesPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the sample in the style; null shows the default style.
     */
    public void setSubtitlesStyle(@Nullable SubtitlesStyle style) {
        if (preview == null) {
            SubtitlesPreview.Builder builder = PlayerSDK.SUBTITLE_PREVIEW_BUILDER;
            preview = builder != null ? builder.create() : new ExoSubtitlesPreviewBuilder().create();
            addView(preview.getView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            preview.setText(SAMPLE_TEXT);
        }
        preview.onStyleChange(style);
    }
}
