/*
 * Reuses the PIN screen of FrsPinConfirmationFragment as a full-screen dialog, with purchase or
 * playback wording chosen by the "fromPurchase" argument. The parent's onCreateView builds the
 * binding, then this class replaces the title and description and hides the step prompt and the
 * account-setup section. goBack dismisses the dialog, and every dismissal sends RESULT_CANCELED to
 * the target fragment when one is set.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;

public class PinConfirmationPopupFragment extends FrsPinConfirmationFragment {

    private boolean isFromPurchase;

    /**
     * No arguments are set, so isFromPurchase stays false and the playback wording is used.
     */
    public static PinConfirmationPopupFragment newInstance(Fragment targetFragment, int targetRequestCode) {
        PinConfirmationPopupFragment pinConfirmationPopupInFragmentFragment = new PinConfirmationPopupFragment();
        // A null target is skipped, so no result is sent on dismissal.
        if (targetFragment != null) {
            pinConfirmationPopupInFragmentFragment.setTargetFragment(targetFragment, targetRequestCode);
        }
        return pinConfirmationPopupInFragmentFragment;
    }

    public static PinConfirmationPopupFragment newInstance(Fragment targetFragment, int targetRequestCode, boolean fromPurchase) {
        PinConfirmationPopupFragment popupPinConfirmationFragment = new PinConfirmationPopupFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromPurchase", fromPurchase);
        popupPinConfirmationFragment.setArguments(arguments);
        if (targetFragment != null) {
            popupPinConfirmationFragment.setTargetFragment(targetFragment, targetRequestCode);
        }
        return popupPinConfirmationFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.PinConfirmationDialogStyle);

        if (getArguments() != null) {
            // A missing key falls back to false, so the playback wording is used.
            this.isFromPurchase = getArguments().getBoolean("fromPurchase", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call must come first because it creates the binding; its return value is
        // ignored and the same root is returned below.
        super.onCreateView(inflater, container, savedInstanceState);
        if (isFromPurchase) {
            binding.actionTitle.setText(R.string.payment_confirm_pin_title);
            binding.actionDesp.setText(getString(R.string.payment_require_pin_msg));
        } else {
            binding.actionTitle.setText(R.string.playback_confirm_pin_title);
            binding.actionDesp.setText(R.string.playback_confirm_pin_detail);
        }

        binding.stepPrompt.setVisibility(View.GONE);
        binding.fragmentPinConfirmationFrsAccountSetup.setVisibility(View.GONE);
        binding.getRoot().setBackgroundColor(getResources().getColor(R.color.windowBackground));

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the forgotten-PIN link is handled here; clicks from any other view routed to this
        // method do nothing. The web view goes through getFragmentManager, not the child manager.
        switch (v.getId()) {
            case R.id.pinForgottenLink:
                PurchaseWebViewFragment.newInstance("Forgot PIN", "https://streambox-tv.example/boxoffice/forgot-pin").show(getFragmentManager(), "PinReset");
                break;
        }
    }

    @Override
    protected void goBack() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismissal finishes in super before the target is told, and the result is always
        // RESULT_CANCELED with no data.
        super.onDismiss(dialog);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

}
