/*
 * Builds an alert dialog that tells the user where purchases can be made. Its title comes from the
 * arguments, and it has a single cancel button. The message is one of two fixed HTML texts chosen
 * by UIUtil.isTablet and rendered with Html.fromHtml. When the dialog was created with a target
 * fragment, cancelling reports back through that fragment's onActivityResult before the dialog
 * dismisses.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.util.UIUtil;

public class PurchaseOptionsDialogFragment extends DialogFragment {
    private String title, errorDescription;

    /**
     * Registers the caller as target so that cancel can call back with the given request code.
     */
    public static PurchaseOptionsDialogFragment getInstance(String title, Fragment fragment, int requestCode) {
        PurchaseOptionsDialogFragment fragment2 = new PurchaseOptionsDialogFragment();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        fragment2.setTargetFragment(fragment, requestCode);
        fragment2.setArguments(arg);
        return fragment2;
    }

    public static PurchaseOptionsDialogFragment getInstance(String title) {
        PurchaseOptionsDialogFragment fragment = new PurchaseOptionsDialogFragment();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            title = getArguments().getString("title", "");
            // Any "desp" argument is overwritten just below, since the message is always one of
            // the fixed texts.
            errorDescription = getArguments().getString("desp", "");
        }
        if (UIUtil.isTablet(getContext())) {
            // The phone variant differs only by an extra line break early in the first sentence.
            errorDescription = "You can access your purchased Streamly TV Box Office content in the Library.<br/><br/>"+
                     "To buy or rent content, use a Streamly TV, supported smart TV or <br/><b>streamlytv.example/boxoffice</b>";
        } else {
            errorDescription = "You can access your purchased <br/>Streamly TV Box Office content in the Library.<br/><br/>" +
                    "To buy or rent content, use a Streamly TV, supported smart TV or <br/><b>streamlytv.example/boxoffice</b>";
        }
        final AlertDialog errorDialog = new AlertDialog.Builder(getContext(),
                R.style.PurchaseAlertDialogStyle)
                .setTitle(title)
                .setNegativeButton(R.string.trying_to_purchase_cancel, (dialog, which) -> {
                    Fragment fragment = getTargetFragment();
                    if (fragment != null) {
                        // The target receives result code 100 with a null Intent, under the
                        // request code given to getInstance.
                        fragment.onActivityResult(getTargetRequestCode(), 100, null);
                    }
                    dismiss();
                })
                .create() ;
        // Styling waits for onShow because AlertDialog buttons exist only once the dialog is
        // shown. On tablets the window gets a fixed width from resources and is centred, while
        // phones keep the default size.
        errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.menu_highlight));
                WindowManager.LayoutParams layoutParams =  getDialog().getWindow().getAttributes();
                if(UIUtil.isTablet(getContext())) {
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.purchase_dialog_width_tablet);
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    errorDialog.getWindow().setAttributes(layoutParams);
                }
            }
        });

        // FROM_HTML_MODE_LEGACY needs API 24 (N); older releases use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            errorDialog.setMessage( Html.fromHtml( errorDescription, Html.FROM_HTML_MODE_LEGACY) ) ;
        } else {
            errorDialog.setMessage( Html.fromHtml( errorDescription ) ) ;
        }

        return errorDialog;
    }
}
