package tv.accedo.telstratv.ui;

/**
 * Callback that is fired when user tap anywhere on the screen
 */
public interface KeyboardCloseListener {
    /**
     * returns true is keyboard is active & tap to close is enabled else false
     *
     * @return True is keyboard is active & tap to close is enabled else false
     */
    boolean onTapToCloseKeyboard();
}
