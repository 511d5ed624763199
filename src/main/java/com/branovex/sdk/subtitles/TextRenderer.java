/*
 * Copies the font's paint and lets the override style replace the text colour, edge type and edge
 * colour. It then scales the canvas and draws the edge pass before the text itself. The canvas
 * state is saved and restored around the drawing, so the scale does not reach later drawing on the
 * same canvas.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.subtitles.SubtitlesStyle;

/**
 * Draws one run of subtitle text with its edge (outline, drop shadow, raised or depressed). The
 * position and font are in video pixels and scaled onto the canvas. A forced user style replaces
 * the text colour, the edge colour and the edge type of the subtitle.
 */
class TextRenderer {

    /**
     * Edge type codes read from the font context or the override style; any other value draws
     * plain text with no edge.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_OUTLINE = 1;
    private static final int EDGE_DROP_SHADOW = 2;
    private static final int EDGE_RAISED = 3;
    private static final int EDGE_DEPRESSED = 4;

    private final float x;
    private final float y;
    @Nullable
    private final String text;
    @NonNull
    private final FontContext fontContext;
    @NonNull
    private final Canvas canvas;
    @Nullable
    private final SubtitlesStyle overrideStyle;
    private final float scale;

    TextRenderer(float x, float y, @Nullable String text, @NonNull FontContext fontContext,
                 @NonNull Canvas canvas, @Nullable SubtitlesStyle overrideStyle, float scale) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.fontContext = fontContext;
        this.canvas = canvas;
        this.overrideStyle = overrideStyle;
        this.scale = scale;
    }

    void drawText() {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Copied so the colour and shadow changes here stay off the font context's own paint.
        TextPaint paint = new TextPaint(fontContext.textPaint);
        int edgeType = fontContext.edgeType;
        int edgeColor = fontContext.outlineColorARGB;
        if (overrideStyle != null) {
            if (overrideStyle.forceForegroundColor) {
                paint.setColor(overrideStyle.foregroundColor);
            }
            if (overrideStyle.forceEdgeType) {
                edgeType = overrideStyle.edgeType;
            }
            if (overrideStyle.forceEdgeColor) {
                edgeColor = overrideStyle.edgeColor;
            }
        }
        // Edges are at least one pixel thick: a thickness of 0.4 becomes 1.
        float thickness = Math.max(1, fontContext.outlineThicknessPx);

        canvas.save();
        canvas.scale(scale, scale);
        switch (edgeType) {
            case EDGE_OUTLINE: {
                TextPaint outline = new TextPaint(paint);
                outline.setStyle(Paint.Style.STROKE);
                outline.setStrokeJoin(Paint.Join.ROUND);
                // The stroke is centred on the glyph outline, and the fill drawn afterwards hides
                // its inner half, so thickness 2 gives a stroke of 4 and 2 pixels of visible
                // outline.
                outline.setStrokeWidth(thickness * 2);
                outline.setColor(edgeColor);
                canvas.drawText(text, x, y, outline);
                break;
            }
            case EDGE_DROP_SHADOW: {
                paint.setShadowLayer(Math.max(1, fontContext.outlineBlurRadiusPx), thickness, thickness, edgeColor);
                break;
            }
            case EDGE_RAISED:
            case EDGE_DEPRESSED: {
                // Raised text has its shadow below right, depressed text above left.
                float offset = edgeType == EDGE_RAISED ? thickness : -thickness;
                TextPaint shadow = new TextPaint(paint);
                shadow.setColor(edgeColor);
                // With thickness 2, raised text puts this copy at (x+2, y+2) and depressed text at
                // (x-2, y-2), both before the scale is applied.
                canvas.drawText(text, x + offset, y + offset, shadow);
                break;
            }
            case EDGE_NONE:
            default:
                break;
        }
        // Drawn last so the text lies over its edge pass; for a drop shadow this paint carries the
        // shadow layer itself.
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}
