/*
 * Shows the inherited PIN reset form as a full-screen dialog, reusing FrsPinResetFragment's
 * binding and flow and changing only the style, the forgot-password link and where its navigation
 * hooks lead. Confirming opens a confirmation popup that gets this fragment as its target with
 * PIN_RESET_CONFIRMATION_REQUEST_CODE, while going back just dismisses the dialog.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;

public class PinResetPopupFragment extends FrsPinResetFragment {
	public static PinResetPopupFragment newInstance() {
		PinResetPopupFragment fragment = new PinResetPopupFragment();
		return fragment;

	}

	public PinResetPopupFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is built, which is why it sits in onCreate rather
		// than in onCreateView.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.RedeemDialogStyle);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent inflates the layout and fills binding; its returned view is ignored because
		// binding.getRoot() is returned below.
		super.onCreateView(inflater, container, savedInstanceState);

		// Clearing the movement method stops the TextView from handling taps as link navigation
		// itself, so the click listener below receives them.
		binding.txtForgotPassword.setMovementMethod(null);
		binding.txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown through the child fragment manager so the web page dialog belongs to, and
				// stacks above, this popup.
				PurchaseWebViewFragment.newInstance("Forgotten Password", "https://account.example/forgottenPassword").show(getChildFragmentManager(), "webview");
			}
		});
		return binding.getRoot();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog window only exists once the dialog is shown, so the full-screen size is
		// applied here and not at creation.
		if (getDialog() != null && getDialog().getWindow() != null)
			getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		binding.getRoot().setBackgroundColor(getResources().getColor(R.color.windowBackground));
	}

	@Override
	protected void gotoConfirmView() {
		// Hands over the entered PIN and the typed password, with this fragment and the request
		// code as the target for the confirmation result.
		PinResetConfirmationPopupFragment.newInstance(binding.pinBox.getPinValue(), this, PIN_RESET_CONFIRMATION_REQUEST_CODE, binding.editTxtResetPassword.getText().toString()).show(getFragmentManager(), "PinInputConfirm");
	}

	@Override
	protected void gotoPreviousView() {
		dismiss();
	}
}
