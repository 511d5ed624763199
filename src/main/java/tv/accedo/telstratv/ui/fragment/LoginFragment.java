/*
 * Takes a username and password and starts a login through the session manager, either from the
 * login button or from the keyboard's Done action on the password field. Session state callbacks
 * show the loading indicator when login starts, hide it when login fails and navigate back on
 * success. While the view exists, the window resizes for the soft keyboard; on teardown it goes
 * back to panning. A user who is already logged in is sent back on resume.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.FragmentLoginBinding;
import tv.accedo.telstratv.manager.SessionManager;

public class LoginFragment extends BaseFragment {
    private FragmentLoginBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu callback, where the search action is removed from this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setTelstraTitle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        // Resizing keeps the fields above the soft keyboard; onDestroyView sets the mode back to
        // pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The label is built from HTML, and LinkMovementMethod makes its anchor tappable. The
        // forgot-details text below is set up the same way.
        mBinding.telstraIdLink.setText(Html.fromHtml("<a href=https://www.provider.example/my-account/account-id>" + getString(R.string.whats_telstra_id) + "</a>"));
        mBinding.telstraIdLink.setMovementMethod(LinkMovementMethod.getInstance());

        mBinding.forgot.setText(Html.fromHtml(
                "Forgotten your <a href=https://myacct.provider.example/forgottenUsername>username</a> or <a href=https://myacct.provider.example/forgottenPassword>password</a>?"));
        mBinding.forgot.setMovementMethod(LinkMovementMethod.getInstance());

        mBinding.loginButton.setOnClickListener(v -> onLoginClicked());
        // The Done key repeats the empty-field check from onLoginClicked and also closes the
        // keyboard, but it does not check for a login already in progress.
        mBinding.password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The username is trimmed but the password is not, so a username of only spaces
                // becomes "" and shows the empty-input warning.
                String userName = mBinding.username.getText().toString().trim();
                String password = mBinding.password.getText().toString();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    getDataManager().getSessionManager().login(userName, password);
                    closeKeyboard(mBinding.password);
                    return true;
                }
                Toast.makeText(getActivity(), R.string.empty_input_warning, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Other editor actions return false and are left to default handling.
            return false;
        });
    }

    @Override
    public void onDestroyView() {
        closeKeyboard(mBinding.username);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to this screen after login already succeeded elsewhere.
        if (getDataManager().getSessionManager().isLoggedIn()) {
            getBaseActivity().navigateBack();
        }
    }

    @Override
    protected void handleSessionStateChange(int state) {
        // States other than these three are ignored.
        switch (state) {
            case SessionManager.LOGIN_SUCCESS:
                getBaseActivity().navigateBack();
                break;
            case SessionManager.LOGIN_FAILED:
                mBinding.loadingIndicator.setVisibility(View.GONE);
                break;
            case SessionManager.LOGIN_STARTED:
                mBinding.loadingIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Validates both fields, then either warns that a login is running or starts one. Empty input
     * shows the empty-input warning instead.
     */
    private void onLoginClicked() {
        String userName = mBinding.username.getText().toString().trim();
        String password = mBinding.password.getText().toString();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            SessionManager sessionManager = getDataManager().getSessionManager();
            // state 1: a login is already in progress
            if (sessionManager.getState() == SessionManager.LOGIN_STARTED) {
                Toast.makeText(getActivity(), R.string.login_in_process_warning, Toast.LENGTH_SHORT).show();
            } else {
                sessionManager.login(userName, password);
            }
            return;
        }
        Toast.makeText(getActivity(), R.string.empty_input_warning, Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onBackPressed() {
        // Records the back event before the base class handles back.
        OmnitureManager.trackBackOnLoginView();
        return super.onBackPressed();
    }
}
