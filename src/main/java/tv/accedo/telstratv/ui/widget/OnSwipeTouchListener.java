/*
 * Turns raw touch events on a view into swipe and single-tap callbacks that subclasses override.
 * Each event goes first to onViewTouch, and only if that returns false does it reach a
 * GestureDetector. The detector's inner listener measures each fling and calls one of the four
 * swipe hooks, or onSingleTap. Every hook returns false by default, and its return value becomes
 * the result of the touch handling.
 */
package tv.accedo.telstratv.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Short-circuit: when onViewTouch returns true, the detector never sees this event, so it
        // can miss part of a gesture.
        return onViewTouch(v, event) || gestureDetector.onTouchEvent(event);
    }

    public boolean onViewTouch(View v, MotionEvent event) {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSingleTap() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // Determines the fling distance and velocity and then fires the appropriate swipe event accordingly.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger distance decides the direction, and equal distances go
                // to the vertical branch. Example: diffX -100, diffY 20 and velocityX -500 pass
                // both thresholds horizontally and call onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // check swipe horizontally
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            result = onSwipeRight();
                        } else {
                            result = onSwipeLeft();
                        }
                    }
                } else {
                    // check swipe vertically
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            result = onSwipeBottom();
                        } else {
                            result = onSwipeTop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true for it, so the view keeps getting
            // the move and up events the detector needs before it can report a fling.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTap();
        }
    }

    /**
     * Minimum distance in pixels along the dominant axis. The velocity threshold below is in
     * pixels per second, as GestureDetector reports it.
     */
    private static final int SWIPE_THRESHOLD = 60;
    private static final int SWIPE_VELOCITY_THRESHOLD = 30;
}
