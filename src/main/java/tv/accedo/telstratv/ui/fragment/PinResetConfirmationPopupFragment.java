/*
 * Shows the PIN-reset confirmation screen of FrsPinResetConfirmationFragment as a full-screen
 * dialog. newInstance stores the new PIN and the password under "pin" and "pwd" and sets the
 * target fragment. After the parent's onCreateView builds the binding, the forgotten-password text
 * is made to open a web view in the child fragment manager. goBackImmediatly closes the dialog by
 * dismissing it.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;

public class PinResetConfirmationPopupFragment extends FrsPinResetConfirmationFragment {


    public static PinResetConfirmationPopupFragment newInstance(String newPin, Fragment targetFragment, int targetRequestCode, String pwd) {
        PinResetConfirmationPopupFragment fragment = new PinResetConfirmationPopupFragment();
        Bundle args = new Bundle();
        args.putString("pin", newPin);
        args.putString("pwd", pwd);
        fragment.setArguments(args);

        // Unlike PinConfirmationPopupFragment, the target is set even when it is null.
        fragment.setTargetFragment(targetFragment, targetRequestCode);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.RedeemDialogStyle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding.getRoot().setBackgroundColor(getResources().getColor(R.color.windowBackground));
        // Clearing the movement method stops the text from handling link taps itself, so a tap
        // reaches the click listener set below.
        binding.txtForgotPassword.setMovementMethod(null);
        binding.txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseWebViewFragment.newInstance("Forgotten Password", "https://myacct.carrier.example/forgottenPassword").show(getChildFragmentManager(), "webview");
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null outside dialog mode, so the window is stretched to full screen only
        // when shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void goBackImmediatly() {
        dismiss();
    }


}
