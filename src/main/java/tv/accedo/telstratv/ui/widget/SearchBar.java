/*
 * A search field with a close button and a lock icon that reports user actions to a
 * SearchBarListener. Each text change is sent as a live search with trimmed text, the keyboard's
 * search action as a final search, emptying the field as a clear, and the close button as a close.
 * The open state narrows the field by the close button's width and slides the button into view,
 * either at once through toggle or animated through animate. Both use widths captured on the first
 * measure. forceClear empties the field without the clear callback.
 */
package tv.accedo.telstratv.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.ui.KeyboardCloseListener;

public class SearchBar extends FrameLayout implements View.OnClickListener, ClearableEditText.EditTextListener {
    private ClearableEditText editTextSearch;
    private SearchBarListener searchBarListener;
    private TextView buttonClose;
    private FrameLayout editTextSearchLayout;
    private ImageView lockIcon;
    private int editWidth, buttonWidth, editHeight;
    /**
     * isOpen is the state requested before measuring; firstMeasure marks that the widths have been
     * captured.
     */
    private boolean isOpen = false, firstMeasure = false;
    /**
     * Set by forceClear so that the next emptying of the text skips onSearchClear.
     */
    private boolean isForceClear = false;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_search_bar, this);
        setClipChildren(false);

        editTextSearch = (ClearableEditText) findViewById(R.id.edit_search);
        editTextSearch.setEditTextListener(this);
        buttonClose = (TextView) findViewById(R.id.btn_close);
        editTextSearchLayout = (FrameLayout) findViewById(R.id.edit_search_layout);
        lockIcon = (ImageView) findViewById(R.id.lock);
        editTextSearch.addTextChangedListener(new ClearableEditText.SimpleWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text starts a live search, even whitespace that trims to empty. An
                // empty field after a deletion clears, unless forceClear caused it: forceClear on
                // "abc" sets the flag, and the change to empty with before 3 resets it and
                // returns.
                if (s.length() >= 1) {
                    search(s.toString().trim(), true);
                    isForceClear = false;
                } else if (before > 0) {
                    if (isForceClear) {
                        isForceClear = false;
                        return;
                    }
                    clear();
                }
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. It is tracked for analytics, sent as a
                // non-live search, and consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getEditableText().toString().trim();

                    OmnitureManager.trackSearchEditorAction(query);

                    search(query, false);
                    return true;
                }
                return false;
            }
        });
        buttonClose.setOnClickListener(this);
    }

    /**
     * Untrimmed, unlike the queries passed to the listener.
     */
    public String getCurrentSearchKeyword() {
        return editTextSearch == null ? "" : editTextSearch.getText().toString();
    }

    public void enable() {
        editTextSearch.setFocusable(true);
        editTextSearch.setFocusableInTouchMode(true);
        editTextSearch.setClickable(true);
        editTextSearch.setEnabled(true);
        editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Once this is called, the bar also cannot be opened, so need to use enable() method to turn it
     * on again.
     */
    public void disable() {
        editTextSearch.setFocusable(false);
        editTextSearch.setFocusableInTouchMode(false);
        editTextSearch.setClickable(false);
        editTextSearch.setEnabled(false);
        editTextSearch.setInputType(InputType.TYPE_NULL);
    }

    public boolean isSearchBarEmpty() {
        return editTextSearch == null || TextUtils.isEmpty(editTextSearch.getText());
    }

    public void setLocked(boolean locked) {
        lockIcon.setVisibility(locked ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the field is not focusable, so touches inside its layout are taken by
        // this view and never reach the field.
        if (!editTextSearch.isFocusable() && isTouchInsideTarget(ev, editTextSearchLayout))
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widths are captured only once. With a 600-pixel field and an 85-pixel close button,
        // buttonWidth is 100, the open field is 500 wide, and the closed button is shifted 100 to
        // the right. The pending isOpen state is applied here.
        if (!firstMeasure) {
            firstMeasure = true;
            editWidth = editTextSearchLayout.getMeasuredWidth();
            editHeight = editTextSearchLayout.getMeasuredHeight();
            buttonWidth = buttonClose.getMeasuredWidth() + 15;
            toggle(isOpen);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setEditTextBackground(@DrawableRes int resId) {
        if (editTextSearch != null)
            editTextSearch.setBackgroundResource(resId);
    }

    public void setSearchBarListener(SearchBarListener searchBarListener) {
        this.searchBarListener = searchBarListener;
    }

    public void forceClear() {
        // The flag is set even when the text is already empty. No change event fires then, so it
        // stays set until the next non-empty text resets it.
        isForceClear = true;
        if (!editTextSearch.getText().toString().isEmpty())
            editTextSearch.setText("");
    }

    public boolean focusSearchBarWithKeyboardOpen() {
        editTextSearch.requestFocus();
        // Returns whether the input method accepted the request to show the keyboard.
        return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editTextSearch, 2);
    }

    public void setQuery(String query) {
        editTextSearch.setText(query);
    }

    private void search(String query, boolean isLive) {
        if (searchBarListener != null)
            searchBarListener.onSearchText(query, isLive);
    }

    private void clear() {
        if (searchBarListener != null)
            searchBarListener.onSearchClear();
    }

    private void updateEditWidth(int width) {
        // Expects FrameLayout.LayoutParams on the layout, and resets the height to the captured
        // measured height each time.
        FrameLayout.LayoutParams params = (LayoutParams) editTextSearchLayout.getLayoutParams();
        params.width = width;
        params.height = editHeight;
        editTextSearchLayout.setLayoutParams(params);
    }

    public void show() {
        isOpen = true;
        // Before the first measure editWidth is 0, so only the flag is set and onMeasure applies
        // it.
        if (editWidth != 0)
            toggle(true);
    }

    private void toggle(boolean show) {
        if (show) {
            updateEditWidth(editWidth - buttonWidth);
            buttonClose.setTranslationX(0);
        } else {
            updateEditWidth(editWidth);
            buttonClose.setTranslationX(buttonWidth);
        }
    }

    public void animate(boolean open, Animator.AnimatorListener listener) {
        int duration = getResources().getInteger(R.integer.transition_animation);
        // Animates the field between full width and full width minus buttonWidth while the button
        // slides for the same duration. The listener is attached only to the width animator, and
        // the method relies on widths from the first measure.
        ValueAnimator animator = ValueAnimator.ofInt(open ? editWidth : editWidth - buttonWidth, open ? editWidth - buttonWidth : editWidth);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                updateEditWidth(width);
            }
        });
        if (listener != null)
            animator.addListener(listener);
        animator.start();

        buttonClose.animate()
                .translationX(open ? 0 : buttonWidth)
                .setDuration(duration)
                .start();
    }

    @Override
    public void onEditingTextCleared() {
        if (searchBarListener != null) {
            searchBarListener.onSearchClose();
        }
    }

    @Override
    public void onEditablePartTouched() {
        if (searchBarListener != null) {
            searchBarListener.onSearchBarTouched();
        }
    }

    @Override
    public void onKeyboardBackClicked() {
        if (searchBarListener != null) {
            searchBarListener.onTapToCloseKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        if (searchBarListener != null)
            searchBarListener.onSearchClose();
    }

    /**
     * Event coordinates are in this view's space, while the layout's edges are relative to its
     * parent; all four edges count as inside.
     */
    private boolean isTouchInsideTarget(MotionEvent ev, View layout) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x >= layout.getLeft() && x <= layout.getRight() && y >= layout.getTop() && y <= layout.getBottom();
    }

    public static class SearchBarGlobal extends GlobalAnimation<SearchBar> {

        public SearchBarGlobal(SearchBar view) {
            super(view);
        }

        @Override
        public void startAnimation(final boolean open, final TransitionAnimationListener transitionAnimationListener) {
            view.animate(open, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (transitionAnimationListener != null)
                        transitionAnimationListener.onAnimationFinished(view);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (transitionAnimationListener != null)
                        transitionAnimationListener.onAnimationFinished(view);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * This interface handles every acting base on user behaviors; for instance, search bar touched,
     * editing text / IME (done, clear ...)
     */
    public interface SearchBarListener extends KeyboardCloseListener {
        /**
         * isLive is true for searches on each text change and false for the keyboard search
         * action.
         */
        void onSearchText(String query, boolean isLive);

        void onSearchClose();

        void onSearchClear();

        void onSearchBarTouched();
    }
}
