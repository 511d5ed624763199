/*
 * Relative layout with the same ratio sizing. A ratio and a fixed side are read from the Ratio
 * styleable or set through the setters, then enforced in onMeasure by passing exact width and
 * height specs to RelativeLayout. The default ratio of -1 leaves measuring unchanged, and both
 * setters trigger a redraw and a new layout pass.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.accedo.telstratv.R;

/**
 * Ratio relative layout
 *
 */
public class RatioRelativeLayout extends RelativeLayout {
    private float aspectRatio;
    private int aspectRatioType;

    public static final int ASPECT_RATIO_TYPE_MATCH_WIDTH = 0;
    public static final int ASPECT_RATIO_TYPE_MATCH_HEIGHT = 1;

    public RatioRelativeLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Shared by both setters, so a changed ratio or type is measured again.
     */
    private void resetAspectRatio() {
        // reinvoke draw
        invalidate();

        // request layout with new size
        requestLayout();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        aspectRatio = -1;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Ratio, defStyle, 0);
            // Attribute index 0 holds the ratio and index 1 the type. Absent values give -1 and
            // match width.
            aspectRatio = a.getFloat(0, -1);
            aspectRatioType = a.getInt(1, ASPECT_RATIO_TYPE_MATCH_WIDTH);
            a.recycle();
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        resetAspectRatio();
    }

    public void setAspectRatioType(int type) {
        this.aspectRatioType = type;
        resetAspectRatio();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares exactly with the -1 marker; any other value enables ratio sizing.
        if (aspectRatio != -1) {
            int widthF = MeasureSpec.getSize(widthMeasureSpec);
            int heightF = MeasureSpec.getSize(heightMeasureSpec);
            if (aspectRatioType == ASPECT_RATIO_TYPE_MATCH_WIDTH) {
                // Example: width 720 at ratio 1.6 gives height 450, and the children are then
                // measured inside that fixed box.
                int height = Math.round(widthF / aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthF, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Type 1, or any other non-zero value, fixes the height: height 450 at ratio 1.6
                // gives width 720.
                int width = Math.round(heightF * aspectRatio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightF, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
