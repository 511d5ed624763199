/*
 * Number keypad that appends digit presses to an external TextView. On OK it sends the typed
 * number to the device manager for live playback and to analytics, then clears the view. Buttons
 * are wired from a static id-to-command map, and the delete key gets a touch listener instead of a
 * click listener so that holding it keeps deleting. setResultTextView must be called before any
 * key is pressed, because every key path reads that view. Held deletions run on a Timer thread and
 * hand the shortened text to a Handler, which writes it into the view.
 */
package tv.accedo.telstratv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.RokuManager;

public class NumberPadView extends FrameLayout {
    private TextView mResult;

    /**
     * Keys are layout button ids and values are the command each button issues; this map decides
     * both which buttons get listeners and what a press does.
     */
    private static final Map<Integer, String> BUTTON_VS_COMMAND_MAP = new HashMap<>();

    static {
        BUTTON_VS_COMMAND_MAP.put(R.id.btn0, "0");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn1, "1");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn2, "2");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn3, "3");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn4, "4");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn5, "5");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn6, "6");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn7, "7");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn8, "8");
        BUTTON_VS_COMMAND_MAP.put(R.id.btn9, "9");
        BUTTON_VS_COMMAND_MAP.put(R.id.btnOK, "OK");
        BUTTON_VS_COMMAND_MAP.put(R.id.btnDel, "DEL");
    }

    public NumberPadView(Context context) {
        super(context);
        init(context);
    }

    public NumberPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public NumberPadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setResultTextView(TextView view) {
        mResult = view;
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_remote_number_panel, this, true);

        // HashMap iteration order is unspecified, but it does not matter here because each button
        // gets its own listener.
        for (Integer buttonId : BUTTON_VS_COMMAND_MAP.keySet()) {
            if (buttonId.intValue() == R.id.btnDel) {
                v.findViewById(buttonId).setOnTouchListener(new NumberPadKeyOnTouchListener());
            } else {
                v.findViewById(buttonId).setOnClickListener(mOnClickListener);
            }
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            // Clicks from views whose id is not in the map are ignored.
            if (BUTTON_VS_COMMAND_MAP.keySet().contains(v.getId())) {
                String command = BUTTON_VS_COMMAND_MAP.get(v.getId());
                String result = mResult.getText().toString();

                // OK with empty text does nothing; otherwise the text is sent for playback,
                // tracked, and cleared so the next number starts fresh.
                if (command.equalsIgnoreCase("OK")) {
                    if (mResult != null && mResult.getText().length() > 0) {
                        RokuManager.getInstance().playProgramOnTTVSupportsLiveTV(String.valueOf(mResult.getText()));
                        OmnitureManager.trackRemoteTvChannalNumberSelected(mResult.getText().toString());
                        mResult.setText("");
                    }
                } else if (command.equalsIgnoreCase("DEL")) {
                    if (!result.isEmpty()) {
                        mResult.setText(result.substring(0, result.length() - 1));
                    }
                } else {
                    // Digits are appended in press order, so pressing 1, 0, 5 yields "105".
                    mResult.setText(result + command);
                }
            }
        }
    };

    /**
     * Built with the no-argument constructor, this Handler is tied to the looper of the thread
     * that constructs the view. Messages with what == 1 carry the new text as their obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mResult.setText((CharSequence) msg.obj);
            }
        }
    };

    /**
     * Pressing delete removes one character at once, then after 500 ms keeps removing one every
     * 100 ms until the finger lifts or the gesture is cancelled. Holding for about 1 s therefore
     * removes roughly 1 + 6 characters.
     */
    private class NumberPadKeyOnTouchListener implements OnTouchListener {
        private Timer timer;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                v.playSoundEffect(SoundEffectConstants.CLICK);
                v.setPressed(true);
                // A new Timer is created for each press and is cancelled and dropped on up or
                // cancel.
                timer = new Timer();
                delLastCharacter();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        delLastCharacter();
                    }
                }, 500, 100);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
            // Returning true claims the whole gesture, so the up and cancel events arrive here and
            // no click is delivered for this button.
            return true;
        }
    }

    /**
     * Works on a copy of the current text and posts the shortened copy to mHandler instead of
     * setting it directly, because timer calls come from a background thread. Empty text posts
     * nothing.
     */
    private void delLastCharacter() {
        StringBuilder sb = new StringBuilder(mResult.getText().toString());
        if (sb.length() > 0) {
            sb.deleteCharAt(mResult.length() - 1);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = sb;
            mHandler.sendMessage(msg);
        }
    }
}
