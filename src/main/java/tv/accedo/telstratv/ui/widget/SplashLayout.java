/*
 * Full-screen splash view that fills its parent, shows the splash background and inflates the
 * splash content into itself at construction. It always carries the splash_page id.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.accedo.telstratv.R;

/**
 * Splash View.
 */
public class SplashLayout extends ConstraintLayout {

    public SplashLayout(Context context) {
        super(context);
        init();
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // Being clickable makes the view consume touches itself, so views underneath do not
        // receive them while it is shown.
        setClickable(true); //avoid be disturbed.
        setId(R.id.splash_page);
        setBackgroundResource(R.drawable.bg_splash);
        // These params apply when the view is added without params of its own, for example through
        // addView in code.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.splash, this, true);
    }

}
