/*
 * Shows a one-button alert dialog whose title and message travel through the fragment's argument
 * bundle, so they are still there when the system recreates the fragment. One factory also records
 * a target fragment and request code. When the button is pressed, that target is told through
 * onActivityResult and the dialog is then dismissed. onCreateDialog reads the arguments, builds
 * the dialog and recolours its button once the dialog is shown.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;

public class GeneralDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by both factories and onCreateDialog; renaming one side alone would leave
     * the dialog with empty text.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desp";

    private String title;
    private String errorDescription;


    /**
     * Same as the two-argument factory, but it also registers the caller as target so the button
     * press can deliver requestCode back to it.
     */
    public static GeneralDialogFragment getInstance(String title, String description,  Fragment targetFragment, int requestCode) {
        GeneralDialogFragment generalDialogFragment = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, description);
        generalDialogFragment.setTargetFragment(targetFragment, requestCode);
        generalDialogFragment.setArguments(args);
        return generalDialogFragment;
    }
    public static GeneralDialogFragment getInstance(String title, String description) {
        GeneralDialogFragment generalDialogFragment = new GeneralDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, description);
        generalDialogFragment.setArguments(args);
        return generalDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key falls back to an empty string; with no argument bundle at all, both fields
        // stay null and the builder receives null title and message.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE, "");
            errorDescription = getArguments().getString(ARG_DESC, "");
        }
        final AlertDialog errorDialog = new AlertDialog.Builder(getContext(), R.style.RecentlyViewedAlertDialogStyle)
                .setTitle(title)
                .setMessage(errorDescription)
                .setNegativeButton(R.string.ok, (dialog, which) -> {
                    // When the two-argument factory was used there is no target and the press only
                    // dismisses; otherwise the target gets its request code with result code 100
                    // and no data Intent.
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment != null) {
                        targetFragment.onActivityResult(getTargetRequestCode(), 100, null);
                    }
                    dismiss();
                })
                .create();

        // The text colour is applied in the show listener because the dialog's button view is only
        // set up once the dialog is shown.
        errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = errorDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(getResources().getColor(R.color.menu_highlight));
            }
        });
        return errorDialog;
    }
}
