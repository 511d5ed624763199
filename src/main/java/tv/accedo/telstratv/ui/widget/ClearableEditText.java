/*
 * Extends an edit text so its right compound drawable shows a clear icon while focused with text
 * and a search icon otherwise, and so taps on the clear icon empty the field. It registers itself
 * as its own touch and focus listener and keeps any listener set from outside in fields, calling
 * them after its own handling. Touches, clearing and keyboard back presses are reported through
 * EditTextListener.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import tv.accedo.telstratv.R;

/**
 * Custom component for triggering callbacks when specific parts of the EditText are pressed (editing area, extra icons)
 */

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener {

    public interface EditTextListener {
        void onEditablePartTouched();

        void onEditingTextCleared();

        void onKeyboardBackClicked();
    }

    /**
     * No-op TextWatcher so a subclass overrides only the callback it needs, as init does for
     * onTextChanged.
     */
    public static abstract class SimpleWatcherAdapter implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // defaults
    private Drawable drawableClear;
    private Drawable searchIcon;

    private OnTouchListener touchListener;
    private OnFocusChangeListener focusChangeListener;

    private EditTextListener mEditTextListener;


    public ClearableEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Registered through super because the public setters below only store the outside
        // listener; this keeps this class first in both chains.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        if (attrs != null) {
            // Reads android:src from the layout as the clear icon, which is only loaded when
            // attributes are supplied, falling back to ic_clear_blue.
            final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
            drawableClear = styledAttributes.getDrawable(0);
            styledAttributes.recycle();

            if (drawableClear == null) {
                drawableClear = getResources().getDrawable(R.drawable.ic_clear_blue);
            }

            drawableClear.setBounds(0, 0, drawableClear.getIntrinsicWidth(), drawableClear.getIntrinsicHeight());
            final int minHeight = getPaddingTop() + drawableClear.getIntrinsicHeight() + getPaddingBottom();
            // Raises the minimum height so padding plus icon fits, e.g. top 8 + icon 24 + bottom 8
            // needs at least 40 px.
            if (getSuggestedMinimumHeight() < minHeight)
                setMinimumHeight(minHeight);
        }

        if (searchIcon == null) {
            searchIcon = getResources().getDrawable(R.drawable.ic_search_bar_icon);
            searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
            final int minHeight = getPaddingTop() + searchIcon.getIntrinsicHeight() + getPaddingBottom();
            if (getSuggestedMinimumHeight() < minHeight)
                setMinimumHeight(minHeight);
        }

        addTextChangedListener(new SimpleWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit swaps the icon: any text shows clear, empty text shows search.
                ClearableEditText.this.setClearIconVisible(!TextUtils.isEmpty(s.toString()));
            }
        });
        // Starts with the search icon, matching an empty field.
        setClearIconVisible(false);
    }

    public void setEditTextListener(EditTextListener editTextListener) {
        mEditTextListener = editTextListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        focusChangeListener = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clearing is only possible while the clear icon is showing; with the search icon a tap
        // there counts as an editable-part touch.
        if (getDisplayedDrawable() != null && getDisplayedDrawable() == drawableClear) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The hit area spans the full height from the icon's left edge to the view's right
            // edge; e.g. width 600, right padding 20 and a 48 px icon accept x from 532 to 600.
            boolean tappedX = x >= (getWidth() - getPaddingRight() - drawableClear.getIntrinsicWidth())
                    && x <= (getWidth())
                    && y >= 0
                    && y <= (getBottom() - getTop());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ClearableEditText.this.setText("");
                    if (mEditTextListener != null) {
                        mEditTextListener.onEditingTextCleared();
                    }
                }
                // Every event in the area is consumed, not just ACTION_UP, so the cursor does not
                // move and the outside listener never sees it.
                return true;
            }
        }

        if (mEditTextListener != null) {
            // Fires for every touch event outside the clear area, moves included, before the
            // outside listener runs.
            mEditTextListener.onEditablePartTouched();
        }

        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else
            return false;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus with text shows clear; losing focus always reverts to the search icon.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) focusChangeListener.onFocusChange(v, hasFocus);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reports back on key release while the keyboard is open and still passes the key on, so
        // the keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mEditTextListener != null) {
            mEditTextListener.onKeyboardBackClicked();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private Drawable getDisplayedDrawable() {
        // Index 2 of getCompoundDrawables is the right slot, the one setClearIconVisible writes.
        return getCompoundDrawables()[2];
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the other three slots and replaces only the right one.
        super.setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                visible ? drawableClear : searchIcon,
                compoundDrawables[3]
        );
    }
}
