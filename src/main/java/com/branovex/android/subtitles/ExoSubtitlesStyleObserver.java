/*
 * Maps a SubtitlesStyle onto an ExoPlayer SubtitleView by building a CaptionStyleCompat from its
 * colours, edge and typeface. The text size is set as a fraction of the view height, scaled by the
 * style's font scale, and a null style restores the defaults.
 */
package com.branovex.android.subtitles;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * Applies subtitle styles to the subtitle view of ExoPlayer.
 */
public class ExoSubtitlesStyleObserver implements SubtitlesStyleObserver {

    /**
     * The text size of the subtitle view as a fraction of the view height, at font scale 1.
     */
    private static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    @NonNull
    private final SubtitleView subtitleView;

    public ExoSubtitlesStyleObserver(@NonNull SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    @Override
    public void onStyleChange(@Nullable SubtitlesStyle style) {
        if (style == null) {
            subtitleView.setStyle(new CaptionStyleCompat(SubtitlesStyle.DEFAULT_FOREGROUND_COLOR,
                    SubtitlesStyle.DEFAULT_BACKGROUND_COLOR, SubtitlesStyle.DEFAULT_WINDOW_COLOR,
                    SubtitlesStyle.DEFAULT_EDGE_TYPE, SubtitlesStyle.DEFAULT_EDGE_COLOR,
                    SubtitlesStyle.DEFAULT_TYPEFACE));
            subtitleView.setFractionalTextSize(DEFAULT_TEXT_SIZE_FRACTION);
        } else {
            // The typeface is used only when hasTypeface is set, so an unset one falls back to the
            // default typeface.
            subtitleView.setStyle(new CaptionStyleCompat(style.foregroundColor, style.backgroundColor,
                    style.windowColor, style.edgeType, style.edgeColor,
                    style.hasTypeface ? style.typeface : SubtitlesStyle.DEFAULT_TYPEFACE));
            // A fontScale of 1.5 gives 0.0533 × 1.5 ≈ 0.080 of the view height; the force flags of
            // the style are not read here.
            subtitleView.setFractionalTextSize(DEFAULT_TEXT_SIZE_FRACTION * style.fontScale);
        }
    }
}
