/*
 * Click listener that drops any click within 1000 ms of the last accepted one and passes the rest
 * to onSingleClick; clicks at 5000, 5800 and 6100 ms deliver only the first and third.
 */
package tv.accedo.telstratv.ui.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime <= 1000) {
            return;
        }
        lastClickTime = currentTime;
        onSingleClick(v);
    }

   public abstract void onSingleClick(View v);
}
