/*
 * Image view that can size itself to a fixed width-to-height ratio. The ratio and the fixed side
 * come from the Ratio styleable or from resetAspectRatio and setAspectRatioType. onMeasure
 * converts the offered width or height into exact specs for both sides, while a ratio of -1 leaves
 * ImageView's own measuring in place.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.accedo.telstratv.R;

/**
 * Ratio image view
 *
 */

public class RatioImageView extends ImageView {

    private float aspectRatio;
    private int aspectRatioType;

    public static final int ASPECT_RATIO_TYPE_MATCH_WIDTH = 0;
    public static final int ASPECT_RATIO_TYPE_MATCH_HEIGHT = 1;

    public RatioImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public float getAspectRatio() {
        // Returns -1 when no ratio has been set.
        return aspectRatio;
    }

    /**
     * Also requests a redraw and a layout, so the view is measured again with the new ratio.
     */
    public void resetAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        // reinvoke draw
        invalidate();

        // request layout with new size
        requestLayout();
    }

    public void setAspectRatioType(int type) {
        // Stores the type only. No layout is requested, so the change takes effect at the next
        // measure, for example after resetAspectRatio.
        this.aspectRatioType = type;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Without attributes, the ratio stays -1 and the type stays 0, match width.
        aspectRatio = -1;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Ratio, defStyle, 0);
            aspectRatio = a.getFloat(0, -1);
            aspectRatioType = a.getInt(1, ASPECT_RATIO_TYPE_MATCH_WIDTH);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != -1) {
            int widthF = MeasureSpec.getSize(widthMeasureSpec);
            int heightF = MeasureSpec.getSize(heightMeasureSpec);
            if (aspectRatioType == ASPECT_RATIO_TYPE_MATCH_WIDTH) {
                // Height follows width: width 1080 at ratio 2.0 gives height 540.
                int height = Math.round(widthF / aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthF, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Width follows height: height 300 at ratio 0.75 gives width 225.
                int width = Math.round(heightF * aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightF, MeasureSpec.EXACTLY));
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
