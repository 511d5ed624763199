/*
 * Wraps the canvas that subtitles are drawn on and exposes guarded drawing primitives to the
 * subtitle layout code. A canvas, the measured video size and an optional override style are set
 * separately; each drawing call does nothing while no canvas is set. Text fragments go to a new
 * TextRenderer, which receives the override style and a factor of canvas width over video width.
 * Lines and rectangles reuse two Paint objects, recoloured for each call.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.subtitles.SubtitlesStyle;

class SubtitlesRenderContext {

    /**
     * Zero until setMeasuredVideoDimensions is called; a zero width makes text scaling fall back
     * to 1.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Null until setCanvas; every drawing and transform method returns early while it is null.
     */
    @Nullable
    private Canvas subtitlesCanvas;
    @NonNull
    private final Paint linePaint;
    @NonNull
    private final Paint rectPaint;
    @NonNull
    final Context context;
    /**
     * Passed to every TextRenderer created here; null means no override style.
     */
    @Nullable
    SubtitlesStyle overrideStyle;

    SubtitlesRenderContext(@NonNull Context context) {
        this.context = context;
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.rectPaint = new Paint();
    }

    void setCanvas (@NonNull Canvas canvas){
        subtitlesCanvas = canvas;
    }

    void onStyleChange (@Nullable SubtitlesStyle style){
        overrideStyle = style;
    }

    void setMeasuredVideoDimensions(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Reports 0 when no canvas is set, matching the no-op drawing behaviour.
     */
    public int getCanvasWidth() {
        return subtitlesCanvas != null ? subtitlesCanvas.getWidth() : 0;
    }

    public int getCanvasHeight() {
        return subtitlesCanvas != null ? subtitlesCanvas.getHeight() : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void save() {
        if (subtitlesCanvas == null) return;
        subtitlesCanvas.save();
    }

    public void restore() {
        if (subtitlesCanvas == null) return;
        subtitlesCanvas.restore();
    }

    public void translate(int dx, int dy) {
        if (subtitlesCanvas == null) return;
        subtitlesCanvas.translate(dx, dy);
    }

    public void scale(float sx, float sy) {
        if (subtitlesCanvas == null) return;
        subtitlesCanvas.scale(sx, sy);
    }

    public void clipRect(int left, int top, int right, int bottom) {
        if (subtitlesCanvas == null) return;
        subtitlesCanvas.clipRect(left, top, right, bottom);
    }

    public void drawTextFragment(float x, float y, @Nullable String text, @NonNull FontContext fontContext) {
        if (subtitlesCanvas == null) return;
        TextRenderer renderer;
        // The scale is canvas width divided by video width, for example a 1920 wide canvas over
        // 1280 wide video gives 1.5; with no measured video width it is 1.0.
        renderer = new TextRenderer(x, y, text, fontContext, subtitlesCanvas, overrideStyle, videoWidth == 0 ? 1.0f : (float) getCanvasWidth() / videoWidth);
        renderer.drawText();
    }

    public void drawLine(int startX, int startY, int stopX, int stopY, int rgb, float opacity) {
        // A colour value of 0 or a non-positive opacity draws nothing; otherwise the opacity
        // replaces the colour's alpha, so 0.5 gives round(127.5) = 128.
        if (subtitlesCanvas == null || rgb == 0 || opacity <= 0) return;
        linePaint.setColor(rgb);
        linePaint.setAlpha(Math.round(opacity * 255));
        subtitlesCanvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }

    /**
     * Same guard and paint setup as drawRect; isFill chooses between filled and outlined drawing
     * on the shared rectPaint.
     */
    private void drawRectImpl(int left, int top, int right, int bottom, int rgb, float opacity, boolean isFill) {
        if (subtitlesCanvas == null || rgb == 0 || opacity <= 0) return;
        rectPaint.setColor(rgb);
        rectPaint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        rectPaint.setAlpha(Math.round(opacity * 255));
        subtitlesCanvas.drawRect(left, top, right, bottom, rectPaint);
    }

    public void drawRect(int left, int top, int right, int bottom, int rgb, float opacity, boolean isFill) {
        if (subtitlesCanvas == null || rgb == 0 || opacity <= 0) return;
        rectPaint.setColor(rgb);
        rectPaint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        rectPaint.setAlpha(Math.round(opacity * 255));
        subtitlesCanvas.drawRect(left, top, right, bottom, rectPaint);
    }

    public void eraseRect(int left, int top, int right, int bottom) {
        if (subtitlesCanvas == null) return;
        Rect rect = new Rect(left, top, right, bottom);

        /* Clears the selected rectangle to transparent */
        subtitlesCanvas.save();
        subtitlesCanvas.clipRect(rect);
        subtitlesCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        subtitlesCanvas.restore();
    }
}
