/*
 * Shows a modal alert saying the default device is not active, with try again and cancel buttons.
 * onCreateDialog builds the AlertDialog from the host activity, and onResume recolours both
 * buttons once they exist. Try again dismisses this alert and asks the host BaseActivity to show
 * its detected-device dialog; cancel only dismisses.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.ui.activity.BaseActivity;

public class DefaultRokuNotActiveDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder returns null when the activity is destroyed or finishing, so no dialog is
        // created in that case.
        return createDetectedRokuListDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // AlertDialog creates its buttons when it is shown, which DialogFragment does in onStart,
        // before onResume, so getButton can find both buttons here.
        AlertDialog dialog = (AlertDialog) getDialog();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.menu_highlight));
        positiveButton.invalidate();

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.menu_highlight));
        negativeButton.invalidate();

    }

    private AlertDialog createDetectedRokuListDialog(Activity activity) {
        // Skips building a dialog for an activity that is already going away.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
         // Inflated with a null parent because the builder installs it as the dialog's custom
         // title.
         TextView titleTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.custom_dialog_title, null);
        titleTextView.setText(R.string.dialog_default_roku_not_active);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(titleTextView)
                .setMessage(R.string.msg_dialog_default_roku_not_active)
                .setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity must be a BaseActivity for this cast to succeed.
                        dialog.dismiss();
                        ((BaseActivity) getActivity()).showDetectedRokuDialog();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // A touch outside the dialog does not close it, so the user has to choose one of the two
        // buttons or press back.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
