/*
 * A FrameLayout that passes window insets straight to its children. Each child gets the same
 * insets object in turn. The value a child returns is ignored, so one child consuming the insets
 * does not hide them from later siblings. The insets are handed back unchanged to the caller.
 */
package tv.accedo.telstratv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context) {
        super(context);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {

        // count is read once before the loop, so the loop assumes no child is added or removed
        // while it runs.
        for (int i = 0, count = this.getChildCount(); i < count; ++i) {
            View childView = this.getChildAt(i);
            childView.dispatchApplyWindowInsets(insets);
        }

        return insets;
    }

}
