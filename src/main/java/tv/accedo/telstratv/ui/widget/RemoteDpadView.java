/*
 * Draws a touch d-pad as a 3x3 grid: the center cell is a select button, the four edge cells are
 * arrow buttons, and a frame spans the whole view. onSizeChanged computes one rectangle per
 * drawable, draw paints them, and onTouchEvent hit-tests the same rectangles to show pressed
 * states. A tap is reported through the listener with the index of the cell, and the public
 * constants are those indices.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.accedo.telstratv.R;

public class RemoteDpadView extends View {

    public static final int SELECT = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
    public static final int FRAME = 5;

    private RemoteDpadViewListener remoteDpadViewListener;

    /**
     * Indexed by the constants. The bounds are all empty until the first size change, so touches
     * before layout hit nothing.
     */
    private Drawable[] drawables = new Drawable[6];
    private Rect[] drawableBounds = new Rect[6];

    public RemoteDpadView(Context context) {
        super(context);
        init(context);
    }

    public RemoteDpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteDpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RemoteDpadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setHapticFeedbackEnabled(true);

        drawables[0] = context.getResources().getDrawable(R.drawable.ic_remote_pad_ok_selector);
        drawables[1] = context.getResources().getDrawable(R.drawable.remote_dpad_button);
        drawables[2] = context.getResources().getDrawable(R.drawable.remote_dpad_button);
        drawables[3] = context.getResources().getDrawable(R.drawable.remote_dpad_button);
        drawables[4] = context.getResources().getDrawable(R.drawable.remote_dpad_button);
        drawables[5] = context.getResources().getDrawable(R.drawable.ic_remote_pad_frame);

        for (int i = 0; i < 6; i++) {
            drawableBounds[i] = new Rect();
        }
    }

    public void setRemoteDpadViewListener(RemoteDpadViewListener remoteDpadViewListener) {
        this.remoteDpadViewListener = remoteDpadViewListener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Draws the arrows first, then the frame over them, and then select last so it sits on
        // top.
        for (int i = 0; i < 6; i++) {
            if (i == 0 || i == 5)
                continue;
            drawables[i].setBounds(drawableBounds[i]);
            drawables[i].draw(canvas);
        }

        drawables[5].setBounds(drawableBounds[5]);
        drawables[5].draw(canvas);

        drawables[0].setBounds(drawableBounds[0]);
        drawables[0].draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eX = (int) event.getX();
        int eY = (int) event.getY();
        // On down, only the cell under the finger gets the pressed state; the frame at index 5
        // never takes touch state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < 6; i++) {
                if (i == 5) {
                    continue;
                }
                if (drawableBounds[i].contains(eX, eY)) {
                    drawables[i].setState(new int[]{android.R.attr.state_pressed});
                }else {
                    drawables[i].setState(new int[]{});
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < 6; i++) {
                if (i == 5) {
                    continue;
                }
                // A tap counts only if the finger lifts inside a cell. Rect.contains excludes the
                // right and bottom edges, so cells never overlap and at most one fires; the corner
                // cells belong to none.
                if (drawableBounds[i].contains(eX, eY)) {
                    if (remoteDpadViewListener != null) {
                        remoteDpadViewListener.onDpadClick(i);
                    }
                }
                drawables[i].setState(new int[]{});
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < 6; i++) {
                if (i == 5) {
                    continue;
                }
                drawables[i].setState(new int[]{});
            }
            invalidate();
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips recomputing when the size is unchanged.
        if (w == oldw && h == oldh)
            return;
        // Thirds use integer division, so the remainder goes to the right and bottom cells. For
        // example, w 301 gives left and center columns 100 pixels wide and a right column from 200
        // to 301.
        int threeEachW = w / 3;
        int threeEachH = h / 3;

        drawableBounds[SELECT].set(threeEachW, threeEachH, threeEachW * 2, threeEachH * 2);
        drawableBounds[UP].set(threeEachW, 0, threeEachW * 2, threeEachH);
        drawableBounds[RIGHT].set(threeEachW * 2, threeEachH, w, threeEachH * 2);
        drawableBounds[DOWN].set(threeEachW, threeEachH * 2, threeEachW * 2, h);
        drawableBounds[LEFT].set(0, threeEachH, threeEachW, threeEachH * 2);
        drawableBounds[FRAME].set(0, 0, w, h);
    }

    public interface RemoteDpadViewListener {
        void onDpadClick(int type);
    }
}
