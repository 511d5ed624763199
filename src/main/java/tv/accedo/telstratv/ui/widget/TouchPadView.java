/*
 * Turns touches on a plain view into key names for one registered listener. Every constructor runs
 * init, which installs an OnSwipeTouchListener subclass. Its touch hook reports press and release
 * through onBeingTouched, then passes the event on to the base listener. Its swipe and tap
 * callbacks map to "Right", "Left", "Up", "Down" and "Select" through keyCaptured. The listener
 * can be set or replaced at any time, and while it is null every event is dropped without error.
 */
package tv.accedo.telstratv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class TouchPadView extends View {

    /**
     * Callbacks for the single listener held in touchPadListener. onKeyCaptured gets one of the
     * five fixed key strings; onBeingTouched gets true on a press and false on a release or
     * cancel.
     */
    public interface TouchPadListener {

        void onKeyCaptured(String key);

        void onBeingTouched(boolean touched);

    }

    private TouchPadListener touchPadListener;

    public void setTouchPadListener(TouchPadListener touchPadListener) {
        this.touchPadListener = touchPadListener;
    }

    public TouchPadView(final Context context) {
        super(context);
        this.init(context);
    }

    public TouchPadView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TouchPadView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchPadView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    private void init(final Context context) {
        // Android ignores performHapticFeedback on a view with haptic feedback disabled unless a
        // flag is passed, so this is needed for the vibration in onSingleTap.
        setHapticFeedbackEnabled(true);
        // Set swipe and tap listeners
        setOnTouchListener(new OnSwipeTouchListener() {

            @Override
            public boolean onViewTouch(View view, MotionEvent event) {
                // Masking removes the pointer index bits. Extra fingers then arrive as
                // ACTION_POINTER_DOWN or ACTION_POINTER_UP, which match neither branch, so only
                // the first press and the final release reach the listener.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    if (touchPadListener != null) {
                        touchPadListener.onBeingTouched(true);
                    }
                } else if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    if (touchPadListener != null) {
                        touchPadListener.onBeingTouched(false);
                    }
                }
                // Returning the base result keeps the gesture detection of the base class running;
                // returning early here would stop the swipe and tap callbacks below.
                return super.onViewTouch(view, event);
            }

            public boolean onSwipeRight() {
                keyCaptured("Right");
                return true;
            }

            public boolean onSwipeLeft() {
                keyCaptured("Left");
                return true;
            }

            public boolean onSwipeTop() {
                keyCaptured("Up");
                return true;
            }

            public boolean onSwipeBottom() {
                keyCaptured("Down");
                return true;
            }

            public boolean onSingleTap() {
                // Only a tap vibrates; swipes report their key silently.
                TouchPadView.this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                keyCaptured("Select");
                return true;
            }
        });
    }

    /**
     * Every key goes through this null check, so gestures made before a listener is set are lost
     * rather than queued.
     */
    private void keyCaptured(String key) {
        if(touchPadListener != null) {
            touchPadListener.onKeyCaptured(key);
        }
    }

}
