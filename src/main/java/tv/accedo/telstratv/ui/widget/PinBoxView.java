/*
 * Shows a four-digit PIN entry as four visible boxes backed by one hidden EditText that holds the
 * actual text. Focus on any visible box is redirected to the hidden box, and the soft keyboard is
 * shown. Every change to the hidden text redraws the boxes through onTextChanged, while a second
 * watcher forwards the full text to the PinInputListener. onKey handles the Delete and Enter keys
 * on the hidden box and also notifies the listener, while clear, getPinValue and setErrorState
 * work on the same binding.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PinBoxLayoutBinding;
import tv.accedo.telstratv.util.GenUtils;

public class PinBoxView extends FrameLayout implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    private PinBoxLayoutBinding mBinding;
    private PinInputListener pinInputListener;

    public PinBoxView(Context context) {
        super(context);
        init(context);
    }

    public PinBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPinInputListener(PinInputListener listener) {
        pinInputListener = listener;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attach set to true, so the layout becomes this view's child. Every other
        // method reaches the boxes through mBinding.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.pin_box_layout, this, true);

        //Add txtWatcher here
        mBinding.hiddenBox.addTextChangedListener(this);

        mBinding.box1.setOnFocusChangeListener(this);
        mBinding.box2.setOnFocusChangeListener(this);
        mBinding.box3.setOnFocusChangeListener(this);
        mBinding.box4.setOnFocusChangeListener(this);

        // The focus listeners are already attached, so when box1 takes focus, onFocusChange passes
        // it on to the hidden box.
        mBinding.box1.requestFocus();
        GenUtils.showKeyboard(getContext());

        mBinding.hiddenBox.setOnKeyListener(this);
        // A second watcher on the same field. TextWatcher calls afterTextChanged after
        // onTextChanged, so the listener hears the text once the boxes have been redrawn.
        mBinding.hiddenBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (pinInputListener != null) pinInputListener.onPinInput(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText box1 = mBinding.box1;
        EditText box2 = mBinding.box2;
        EditText box3 = mBinding.box3;
        EditText box4 = mBinding.box4;

        // All four boxes are reset to the empty background first; the branch for the current
        // length then repaints the focused and filled ones.
        setDefaultPinBackground(box1, box2, box3, box4);

        // The length picks the state: n characters fill boxes 1 to n, box n+1 gets the focused
        // background, and the later boxes are cleared. Example: "12" sets box2 to "2", marks box1
        // and box2 as entered, focuses box3, and empties box3 and box4.
        if (s.length() == 0) {
            setFocusedPinBackground(box1);
            emptyBoxes(box1);
        } else if (s.length() == 1) {
            setFocusedPinBackground(box2);
            setEnteredPinBackground(box1);
            box1.setText(s.charAt(0) + "");
            emptyBoxes(box2, box3, box4);
        } else if (s.length() == 2) {
            setFocusedPinBackground(box3);
            setEnteredPinBackground(box1, box2);
            box2.setText(s.charAt(1) + "");
            emptyBoxes(box3, box4);
        } else if (s.length() == 3) {
            setFocusedPinBackground(box4);
            setEnteredPinBackground(box1, box2, box3);
            box3.setText(s.charAt(2) + "");
            emptyBoxes(box4);
        } else if (s.length() == 4) {
            // At four characters, box4 is painted as focused and then as entered, so it ends with
            // the entered background.
            setFocusedPinBackground(box4);
            box4.setText(s.charAt(3) + "");
            setEnteredPinBackground(box1, box2, box3, box4);
        }
    }

    private void setDefaultPinBackground(EditText... editTexts) {
        for (EditText editText :
                editTexts) {
            setViewBackground(editText, getResources().getDrawable(R.drawable.bg_account_pin_empty));
        }
    }

    private void emptyBoxes(EditText... editTexts) {
        for (EditText editText :
                editTexts) {
            editText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setViewBackground(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }
        view.setBackground(background);
    }

    private void setFocusedPinBackground(EditText editText) {
        setViewBackground(editText, getResources().getDrawable(R.drawable.bg_account_pin_selected));
    }

    private void setEnteredPinBackground(EditText... editTexts) {
        for (EditText editText :
                editTexts) {
            setViewBackground(editText, getResources().getDrawable(R.drawable.bg_account_pin_entered));
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus matters. Any visible box sends focus to the hidden box, so typing
        // always lands there.
        if (hasFocus) {
            setFocus(mBinding.hiddenBox);
            showSoftKeyboard(mBinding.hiddenBox);
        }
    }

    public void clear() {
        // The hidden box is cleared too, which fires onTextChanged with length 0 and gives box1
        // the focused background again.
        emptyBoxes(mBinding.box1, mBinding.box2, mBinding.box3, mBinding.box4, mBinding.hiddenBox);
        mBinding.hiddenBox.requestFocus();
    }

    private void setFocus(EditText editText) {
        if (editText == null) {
            return;
        }

        // Making the field focusable in touch mode as well lets requestFocus succeed in either
        // input mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void showSoftKeyboard(EditText view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs on key release, after the field has already applied the key, so the length read
        // here is the length after the deletion.
        if (event.getAction() == KeyEvent.ACTION_UP&& v.getId() == R.id.hiddenBox) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    // Clear the box after the remaining input
                    if (mBinding.hiddenBox.getText().length() == 3) {
                        mBinding.box4.setText("");
                    } else if (mBinding.hiddenBox.getText().length() == 2) {
                        mBinding.box3.setText("");
                    } else if (mBinding.hiddenBox.getText().length() == 1) {
                        mBinding.box2.setText("");
                    } else if (mBinding.hiddenBox.getText().length() == 0) {
                        mBinding.box1.setText("");
                    }
                    // Notify listener once
                    if (pinInputListener != null)
                        pinInputListener.onPinInput(mBinding.hiddenBox.getText().toString());
                    // Returning true consumes the delete release. Enter falls through and returns
                    // false.
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    if (pinInputListener != null)
                        pinInputListener.onFinishPinInputAndGo(mBinding.hiddenBox.getText().toString());
                    break;
            }
        }
        return false;
    }

    public interface PinInputListener {
        void onPinInput(String inputText);

        void onFinishPinInputAndGo(String inputText);
    }

    public String getPinValue() {
        return mBinding.hiddenBox.getText().toString();
    }

    /**
     * Paints all four boxes with the error background. The next text change repaints them through
     * onTextChanged.
     */
    public void setErrorState() {
        setViewBackground(mBinding.box1, getResources().getDrawable(R.drawable.bg_account_pin_error));
        setViewBackground(mBinding.box2, getResources().getDrawable(R.drawable.bg_account_pin_error));
        setViewBackground(mBinding.box3, getResources().getDrawable(R.drawable.bg_account_pin_error));
        setViewBackground(mBinding.box4, getResources().getDrawable(R.drawable.bg_account_pin_error));
    }
}
