/*
 * Builds an alert dialog from a fixed layout with two actions: one opens a payment-method web page
 * in a PurchaseWebViewFragment, the other closes this dialog. No arguments or fields are kept, so
 * a recreated instance is identical.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;

public class R18DialogFragment extends DialogFragment {
    public R18DialogFragment() {

    }
    public static R18DialogFragment getInstance() {
        return new R18DialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog builder supplies the container, so
        // layout params on the XML root are not applied.
        View v = inflater.inflate(R.layout.r18_purchase_alert, null);
        // The web page is shown through the child fragment manager, so it belongs to this dialog
        // and is destroyed along with it.
        v.findViewById(R.id.addPaymentMethod).setOnClickListener(view ->
                PurchaseWebViewFragment.newInstance("Add Payment Method", "https://www.streaming.example/boxoffice/account/settings/Payment")
                .show(getChildFragmentManager(), "webview"));
        v.findViewById(R.id.cancelAction).setOnClickListener(view -> dismiss());


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RecentlyViewedAlertDialogStyle);
        builder.setView(v);
        Dialog dialog = builder.create();

        return dialog;
    }
}
