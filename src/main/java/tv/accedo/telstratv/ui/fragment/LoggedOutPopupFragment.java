package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.LoggedOutPopupBinding;
import tv.accedo.telstratv.ui.activity.LaunchActivity;

/**
 * Bottom sheet shown when the server no longer accepts the signed-in user's session. Logging in
 * opens the login screen even though the user still counts as signed in; afterwards the user
 * comes back to the current screen.
 */
public class LoggedOutPopupFragment extends BaseFragment {

    private LoggedOutPopupBinding binding;

    public static LoggedOutPopupFragment newInstance() {
        return new LoggedOutPopupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.GeneralDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = LoggedOutPopupBinding.inflate(inflater, container, false);
        binding.btnOverLayLogin.setOnClickListener(v -> {
            LaunchActivity.startLaunchActivity(getActivity(), false, true);
            dismiss();
        });
        binding.btnOverLayGuestUser.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
