/*
 * Frame layout that can force its size to a fixed width-to-height ratio. The ratio, and which side
 * stays fixed, come from the Ratio styleable attributes or from the setters, which also redraw and
 * re-layout. onMeasure then turns the parent's width or height into exact specs for both sides. A
 * ratio of -1, the default, keeps normal FrameLayout measuring.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.accedo.telstratv.R;

/**
 * Ratio frame layout
 *
 */

public class RatioFrameLayout extends FrameLayout {

    private float aspectRatio;
    private int aspectRatioType;

    public static final int ASPECT_RATIO_TYPE_MATCH_WIDTH = 0;
    public static final int ASPECT_RATIO_TYPE_MATCH_HEIGHT = 1;

    public RatioFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void resetAspectRatio() {
        // reinvoke draw
        invalidate();

        // request layout with new size
        requestLayout();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // -1 marks "no ratio". Without XML attributes it stays that way, and aspectRatioType keeps
        // its default of 0, match width.
        aspectRatio = -1;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Ratio, defStyle, 0);
            // Index 0 of the Ratio styleable is the ratio and index 1 the type. Missing values
            // fall back to -1 and match width.
            aspectRatio = a.getFloat(0, -1);
            aspectRatioType = a.getInt(1, ASPECT_RATIO_TYPE_MATCH_WIDTH);
            a.recycle();
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Invalidates and requests a layout, so the new ratio applies on the next measure pass.
        resetAspectRatio();
    }

    public void setAspectRatioType(int type) {
        this.aspectRatioType = type;
        resetAspectRatio();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != -1) {
            int widthF = MeasureSpec.getSize(widthMeasureSpec);
            int heightF = MeasureSpec.getSize(heightMeasureSpec);
            if (aspectRatioType == ASPECT_RATIO_TYPE_MATCH_WIDTH) {
                // Keeps the offered width and derives the height: width 900 at ratio 1.5 gives
                // height 600. Both sides are then passed to FrameLayout as EXACTLY.
                int height = Math.round(widthF / aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthF, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Any type other than 0 keeps the height: height 400 at ratio 1.5 gives width 600.
                int width = Math.round(heightF * aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightF, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
