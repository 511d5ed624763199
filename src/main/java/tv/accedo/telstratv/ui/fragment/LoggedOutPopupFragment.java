package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.databinding.LoggedOutPopupBinding;
import tv.accedo.telstratv.ui.activity.LaunchActivity;

/**
 * Bottom sheet shown when the server no longer accepts the signed-in user's session; it takes its
 * style and place from LoginPopupFragment. Logging in opens the login screen even though the user
 * still counts as signed in; afterwards the user comes back to the current screen.
 */
public class LoggedOutPopupFragment extends LoginPopupFragment {

    private LoggedOutPopupBinding binding;

    public static LoggedOutPopupFragment newInstance() {
        return new LoggedOutPopupFragment();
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
