/*
 * Draws drawables as a help overlay, each in a rectangle placed next to a target view. buildItem
 * centres the icon on the view's window position, then pushes it out past the chosen side by half
 * the icon plus a fraction of the view's size. The rectangles are in window coordinates and are
 * drawn unchanged on this view's canvas, so they line up when this view starts at the window's
 * top-left corner. setHelpItems does not redraw, so new items show on the next draw.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class HelpView extends View {

    List<HelpItem> helpItems;

    public HelpView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null list draws nothing.
        if (helpItems != null) {
            for (HelpItem helpItem : helpItems) {
                // Bounds are set just before each draw, so a drawable shared by several items is
                // drawn at each item's own rectangle.
                helpItem.drawable.setBounds(helpItem.rect);
                helpItem.drawable.draw(canvas);
            }
        }
    }

    public void setHelpItems(List<HelpItem> helpItems) {
        this.helpItems = helpItems;
    }

    /**
     * @param gravity see: <a href="http://developer.android.com/reference/android/view/Gravity.html">Gravity</a>
     */
    public static HelpItem buildItem(final View view, final int gravity, Drawable drawable) {
        // Uses the default offset of 0.2 of the view's size.
        return buildItem(view, gravity, drawable, HelpItem.DEFAULT_POSITION_OFFSET);
    }

    /**
     * @param gravity        see: <a href="http://developer.android.com/reference/android/view/Gravity.html">Gravity</a>
     * @param positionOffset the offset from the view relative to its size, 1 means the whole height or width
     */
    public static HelpItem buildItem(final View view, final int gravity, Drawable drawable, float positionOffset) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int width = view.getWidth();
        int height = view.getHeight();

        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();

        // Centres the icon on the view. For example, a view at x = 100 with width 200 and an icon
        // 40 wide gives px = 100 + 100 - 20 = 180.
        int px = location[0] + width / 2 - iconWidth / 2;
        int py = location[1] + height / 2 - iconHeight / 2;

        // The offsets are truncated to whole pixels.
        int offsetVertical = (int) (height * positionOffset);
        int offsetHorizontal = (int) (width * positionOffset);

        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        // Modify based on gravity and pre-defined offset.
        if (verticalGravity == Gravity.TOP) {
            // For example, a view 100 high, an icon 40 high and offset 0.2 move the icon up by 20
            // + 20 = 40 from the centred position.
            py -= iconHeight / 2 + offsetVertical;
        } else if (verticalGravity == Gravity.BOTTOM) {
            py += iconHeight / 2 + offsetVertical;
        }
        // Any other horizontal value, such as centre, leaves the icon centred on that axis.
        if (horizontalGravity == Gravity.LEFT) {
            px -= iconWidth / 2 + offsetHorizontal;
        } else if (horizontalGravity == Gravity.RIGHT) {
            px += iconWidth / 2 + offsetHorizontal;
        }

        Rect rect = new Rect(px, py, px + iconWidth, py + iconHeight);
        return new HelpItem(rect, drawable);
    }

    public static class HelpItem {
        Drawable drawable;
        Rect rect;
        /**
         * Static and shared by all items.
         */
        static float DEFAULT_POSITION_OFFSET = 0.2f;

        public HelpItem(Rect rect, Drawable drawable) {
            this.rect = rect;
            this.drawable = drawable;
        }
    }
}
