/*
 * Subclasses implement startAnimation and must call the listener when they finish, because
 * removing the view from the overlay happens only in that callback. animate turns the window
 * position recorded in the constructor into margins inside the target FrameLayout. It then moves
 * the view there and starts the animation on a later pass of the message loop.
 */
package tv.accedo.telstratv.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Moves a view into the given layout at the window position it had when this object was created,
 * runs {@link #startAnimation} on it and removes the view from the layout once the animation finished.
 */
public abstract class GlobalAnimation<T extends View> {

    protected final T view;
    protected final int[] viewLocation = new int[2];

    public GlobalAnimation(T view) {
        this.view = view;
        view.getLocationInWindow(viewLocation);
    }

    abstract public void startAnimation(final boolean isIn, final TransitionAnimationListener listener);

    public void animate(final FrameLayout layout, final boolean isIn) {

        int[] layoutLocation = new int[2];
        int[] mLocationOffset = new int[2];

        layout.getLocationInWindow(layoutLocation);

        // For example, a view at (100, 300) and a layout at (0, 50) give margins of 100 and 250.
        mLocationOffset[0] = viewLocation[0] - layoutLocation[0];
        mLocationOffset[1] = viewLocation[1] - layoutLocation[1];

        ViewGroup parent = (ViewGroup) view.getParent();
        // Refreshes the stored position before the view is detached, so a later call to animate
        // uses this position.
        view.getLocationInWindow(viewLocation);
        // The view is not returned to this parent, so once the animation ends it has no parent.
        if (parent != null) parent.removeView(view);

        // The width is MATCH_PARENT, so the view is stretched to the layout's width whatever its
        // original width was.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mLocationOffset[0];
        params.topMargin = mLocationOffset[1];
        layout.addView(view, params);

        // Posting lets the view be laid out in its new parent before the subclass animates it.
        layout.post(new Runnable() {
            @Override
            public void run() {
                startAnimation(isIn, new TransitionAnimationListener() {
                    @Override
                    public void onAnimationFinished(final View v) {
                        // Removal is posted to run after the finish callback returns, not inside
                        // it.
                        layout.post(new Runnable() {
                            @Override
                            public void run() {
                                layout.removeView(view);
                            }
                        });
                    }
                });
            }
        });
    }

    interface TransitionAnimationListener {
        void onAnimationFinished(View v);
    }
}
