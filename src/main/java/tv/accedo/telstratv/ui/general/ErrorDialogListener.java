/*
 * Callback fired once an error dialog has been closed.
 */
package tv.accedo.telstratv.ui.general;

public interface ErrorDialogListener {

    void onDialogClosed();
}
