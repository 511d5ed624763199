/*
 * Link span whose text colour switches between a normal and a pressed colour, drawn without
 * underline.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import tv.accedo.telstratv.R;

/**
 * Clickable span which can be different text colour for pressed or not pressed states
 */

public abstract class ClickableSpan extends android.text.style.ClickableSpan {

    private int mNormalTextColor;
    private int mPressedTextColor;

    private boolean mIsPressed;

    public ClickableSpan(Context context) {
        this(context, -1, -1);
    }

    public ClickableSpan(Context context, int normalTextColor, int pressedTextColor) {
        // -1 means use the theme colour, so opaque white, whose int value is -1, cannot be passed
        // explicitly.
        if (normalTextColor != -1) {
            mNormalTextColor = normalTextColor;
        } else {
            mNormalTextColor = ContextCompat.getColor(context, R.color.colorAccent);
        }

        if (pressedTextColor != -1) {
            mPressedTextColor = pressedTextColor;
        } else {
            mPressedTextColor = ContextCompat.getColor(context, R.color.blue_highlight);
        }
    }

    /**
     * Takes effect the next time the text is drawn, when updateDrawState reads it.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.setUnderlineText(false);

    }
}
