/*
 * Shows a dialog along the bottom of the screen with three choices: log in, sign up or continue as
 * a guest. onCreate sets the style, onStart sizes the window once the dialog exists, and
 * onCreateView wires the buttons. Every button closes the dialog after its action.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.LoginPopupBinding;

public class LoginPopupFragment extends BaseFragment
{
    private LoginPopupBinding binding;

    public static LoginPopupFragment newInstance()
    {
        return new LoginPopupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.GeneralDialogStyle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // If the fragment is not shown as a dialog, or its window is not yet available, the
        // default sizing is kept.
        if (getDialog() == null || getDialog().getWindow() == null)
        {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog sit along the bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_popup, container, false);
        // The hosting activity starts the login before this dialog closes.
        binding.btnOverLayLogin.setOnClickListener(v -> {
            getBaseActivity().launchLogin();
            dismiss();
        });
        binding.signup.setOnClickListener(v -> {
            // Sign-up is tracked first, then a separate web view dialog opens under the "webview"
            // tag.
            OmnitureManager.trackSignupSelection();
            PurchaseWebViewFragment
                    .newInstance("Sign Up", "https://www.streaming-portal.example/boxoffice/register")
                    .show(getFragmentManager(), "webview");
            dismiss();
        });
        binding.btnOverLayGuestUser.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
