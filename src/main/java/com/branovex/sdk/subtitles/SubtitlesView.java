package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.subtitles.SubtitlesStyle;

/**
 * Draws the subtitles of the native parser: on each update the parser's render model moves to the
 * position, and on each draw the parser renders the model through a {@link SubtitlesRenderContext}
 * onto the canvas of this view.
 */
public class SubtitlesView extends View {

    @NonNull
    private final SubtitlesRenderContext renderContext;
    @Nullable
    private SubtitleParserHelper jniHelper;
    @Nullable
    private ImagePool imagePool;
    @Nullable
    private SubtitlesStyle style;

    public SubtitlesView(Context context) {
        this(context, null);
    }

    public SubtitlesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        renderContext = new SubtitlesRenderContext(context);
        setWillNotDraw(false);
    }

    /**
     * Sets the parser whose subtitles are drawn; null stops drawing.
     */
    public synchronized void setJNIHelper(@Nullable SubtitleParserHelper jniHelper) {
        this.jniHelper = jniHelper;
        if (jniHelper != null) {
            applyStyle(jniHelper, style);
        }
    }

    /**
     * Sets the images of image based subtitles.
     */
    public synchronized void setImagePool(@Nullable ImagePool imagePool) {
        this.imagePool = imagePool;
    }

    /**
     * Sets the size of the video the subtitle positions refer to.
     */
    public void setMeasuredVideoDimensions(int width, int height) {
        renderContext.setMeasuredVideoDimensions(width, height);
    }

    /**
     * Moves the subtitles to the playback position and redraws if they changed. Safe to call
     * from any thread.
     */
    public void update(long positionUs) {
        boolean changed;
        synchronized (this) {
            SubtitleParserHelper helper = jniHelper;
            if (helper == null) {
                return;
            }
            helper.updatePlayerPosition(positionUs);
            changed = helper.updateRenderModel(positionUs);
        }
        if (changed) {
            postInvalidate();
        }
    }

    /**
     * Applies a user style (null for none) to the subtitles drawn next.
     */
    public synchronized void onStyleChange(@Nullable SubtitlesStyle style) {
        this.style = style;
        renderContext.onStyleChange(style);
        if (jniHelper != null) {
            applyStyle(jniHelper, style);
        }
        postInvalidate();
    }

    private static void applyStyle(@NonNull SubtitleParserHelper helper, @Nullable SubtitlesStyle style) {
        if (style == null) {
            style = SubtitlesStyle.Builder.create(null, false).get();
        }
        helper.setRenderForegroundColor(style.foregroundColor, style.forceForegroundColor);
        helper.setRenderBackgroundColor(style.backgroundColor, style.forceBackgroundColor);
        helper.setRenderWindowColor(style.windowColor, style.forceWindowColor);
        helper.setRenderEdgeColor(style.edgeColor, style.forceEdgeColor);
        if (style.forceEdgeType) {
            helper.setRenderEdgeType(style.edgeType);
        }
        helper.setRenderFontScale(style.fontScale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SubtitleParserHelper helper = jniHelper;
        if (helper == null) {
            return;
        }
        renderContext.setCanvas(canvas);
        helper.render(renderContext, imagePool);
    }
}
