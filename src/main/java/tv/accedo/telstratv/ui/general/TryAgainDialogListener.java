/*
 * Callbacks for the retry and cancel choices of a dialog.
 */
package tv.accedo.telstratv.ui.general;

public interface TryAgainDialogListener {

    void onTryAgainClicked();
    void onCancelClicked();

}
