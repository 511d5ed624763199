/*
 * Bundles a TextPaint set up for one subtitle font run with outline settings that are kept as
 * plain fields for the renderer. The constructor sets underline, strike-through, size, colour and
 * left alignment on the paint, then picks a typeface through getTypeFace. getTypeFace uses the
 * render context's override style typeface when one is set, and otherwise loads the named family.
 * In both cases getFontStyle turns the bold and italic flags into a Typeface style. ascent,
 * descent and measureTextWidth expose the paint's metrics for layout.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.branovex.android.subtitles.SubtitleFonts;
import com.branovex.android.subtitles.SubtitlesStyle;

class FontContext {

    private static final String TAG = "FontContext";
    @NonNull
    final TextPaint textPaint;
    final int outlineThicknessPx;
    final int outlineBlurRadiusPx;
    final int outlineColorARGB;
    final int edgeType;
    private final SubtitlesRenderContext renderContext;

    public FontContext(@NonNull SubtitlesRenderContext renderContext,
                       int textColorARGB,
                       String fontName, float fontSizePx,
                       boolean underlineText,
                       boolean strikeThruText,
                       boolean doubleUnderlineText,
                       boolean bold,
                       boolean italic,
                       boolean italicVariant,
                       int outlineThicknessPx,
                       int outlineBlurRadiusPx,
                       int outlineColorARGB,
                       int edgeType) {
        this.renderContext = renderContext;
        this.outlineThicknessPx = outlineThicknessPx;
        this.outlineBlurRadiusPx = outlineBlurRadiusPx;
        this.outlineColorARGB = outlineColorARGB;
        this.edgeType = edgeType;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setUnderlineText(underlineText);
        textPaint.setStrikeThruText(strikeThruText);
        Typeface typeface = getTypeFace(fontName, bold, italic, italicVariant);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSizePx);
        textPaint.setColor(textColorARGB);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Paint.ascent is negative because it lies above the baseline, so it is negated here to give a
     * positive height.
     */
    float ascent() {
        return -textPaint.ascent();
    }

    float descent() {
        return textPaint.descent();
    }

    float measureTextWidth(String text) {
        // Null or empty text measures as 0 without asking the paint.
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return textPaint.measureText(text);
    }


    private Typeface getTypeFace(String fontFamily, boolean bold, boolean italic, boolean italicVariant) {
        final int fontStyle = getFontStyle(bold, italic, italicVariant);
        final SubtitlesStyle style = renderContext.overrideStyle;
        // Check if override typeface is available
        if (style != null && style.hasTypeface) {
            return SubtitleFonts.getVariant(style.typeface, fontStyle);
        }
        final Typeface font = SubtitleFonts.get(fontFamily, renderContext.context);
        return SubtitleFonts.getVariant(font, fontStyle);
    }

    /**
     * The constants add up to a style. For example, bold with italicVariant gives BOLD 1 + ITALIC
     * 2 = 3, which is BOLD_ITALIC.
     */
    private static int getFontStyle(boolean bold, boolean italic, boolean italicVariant) {
        int style = Typeface.NORMAL;
        if (bold) {
            style += Typeface.BOLD;
        }
        if (italic || italicVariant) {
            style += Typeface.ITALIC;
        }
        return style;
    }

}
