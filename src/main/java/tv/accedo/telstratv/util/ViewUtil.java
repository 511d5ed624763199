/*
 * Runs a callback once a view's size is known: immediately if it has already been measured,
 * otherwise just before its next draw.
 */
package tv.accedo.telstratv.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {
    public static void postOnSizeKnown(final View view, final ViewCallback viewCallback) {
        // A measured width of 0 is taken as not yet laid out, so a view that really measures to
        // zero waits for the next pre-draw.
        boolean layouted = view.getMeasuredWidth() != 0;

        if (layouted) {
            viewCallback.onViewCallback(view);
        } else {
            postOnPreDraw(view, viewCallback);
        }
    }

    public static void postOnPreDraw(final View view, final ViewCallback viewCallback) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the callback fire once; returning true
                        // lets that draw proceed.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        viewCallback.onViewCallback(view);
                        return true;
                    }
                });
    }

    public interface ViewCallback {
        void onViewCallback(View view);
    }

}
