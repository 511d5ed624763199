/*
 * Shows a dialog through a transaction that first removes any fragment already under the same tag
 * and puts the dialog on the back stack, so Back closes it. Both showing and dismissing swallow
 * exceptions instead of crashing.
 */
package tv.accedo.telstratv.ui.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BackstackAwareDialogFragment extends DialogFragment {

    private static final String TAG = BackstackAwareDialogFragment.class.getSimpleName();

    public void showDialog(FragmentManager fragmentManager, String dialogTag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prevFragment = fragmentManager.findFragmentByTag(dialogTag);
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment);
        }

        fragmentTransaction.addToBackStack(null);

        try {
            // show commits the transaction and throws IllegalStateException when a commit is not
            // allowed, such as after the host saved its state; the dialog is then simply not
            // shown.
            show(fragmentTransaction, dialogTag);
        } catch (IllegalStateException e) {
            // Avoid crash
        }
    }

    public void safelyDismiss() {
        try {
            // Any exception from dismiss is ignored, so a dialog that cannot be dismissed stays
            // open.
            dismiss();
        } catch (Exception e) {
            // Avoid crash
        }
    }
}
