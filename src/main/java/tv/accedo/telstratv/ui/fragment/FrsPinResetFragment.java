/*
 * First step of resetting the account PIN: the user types the account password and a new 4-digit
 * PIN. The password is checked through an activity-scoped PasswordVerificationViewModel, and on
 * success the confirmation fragment is opened with this fragment as its target. The view model's
 * status drives the progress dialog, the error dialog, the wrong-password state and the
 * navigation. When the confirmation fragment reports success through onActivityResult, this
 * fragment pops the back stack as well.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentAccountPinResetBinding;
import tv.accedo.telstratv.model.PasswordVerificationViewModel;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.widget.PinBoxView;
import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.TokensPreference;

public class FrsPinResetFragment extends BaseFragment implements View.OnClickListener,
        PinBoxView.PinInputListener {

    public static final String TAG = "login>>>";
    /**
     * Request code given to the confirmation fragment and matched in onActivityResult.
     */
    protected static final int PIN_RESET_CONFIRMATION_REQUEST_CODE = 800;
    protected FragmentAccountPinResetBinding binding;

    /**
     * True while the password is masked; the eye icon flips it in onClick.
     */
    private boolean mIsShowPassword = true;
    /**
     * Shared with the host activity through ViewModelProviders, so the verification status
     * outlives this fragment's view.
     */
    private PasswordVerificationViewModel viewMode;

    public static FrsPinResetFragment newInstance() {
        FrsPinResetFragment fragment = new FrsPinResetFragment();

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_pin_reset, container,
                false);
        TokensPreference tokensPreference = new TokensPreference(ApplicationModule.applicationContext());
        // The user name shown comes from the stored user_id token, with an empty string when none
        // is stored.
        String userName = tokensPreference.getString("user_id", "");

        binding.resetUserNameTextView.setText(userName);
        binding.pinBox.setPinInputListener(this);
        GenUtils.setTextViewHTML(binding.txtForgotPassword, "Forgotten your <a href=" +
                "https://account.example/forgottenPassword" + ">password</a>?", getActivity());
        // Any edit hides the wrong-password message and shows the eye icon only while the field is
        // not empty.
        binding.editTxtResetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.txtPasswordError.setVisibility(View.GONE);
                binding.imgLoginShowPassword.setVisibility(!s.toString().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.imgLoginShowPassword.setOnClickListener(this);
        binding.btnResetPinConfirm.setOnClickListener(this);
        binding.btnResetPinCancel.setOnClickListener(this);
        // Puts focus on the password field and opens the keyboard so typing can start at once.
        binding.editTxtResetPassword.requestFocus();
        GenUtils.showKeyboard(getContext());
        if(getActivity() instanceof BaseActivity) getBaseActivity().setTitle(getString(R.string.reset_account_pin));
        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirmation request code is handled; when the success extra is absent it reads
        // as false and this screen stays.
        if(requestCode == PIN_RESET_CONFIRMATION_REQUEST_CODE){
            boolean isPinUpdateSuccess=data.getBooleanExtra(FrsPinResetConfirmationFragment.ARG_PIN_UPDATE_SUCCESS,false);
            if(isPinUpdateSuccess){
                gotoPreviousView();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Created after the view exists, so the observer can be tied to the view lifecycle and is
        // removed when the view is destroyed.
        viewMode = ViewModelProviders.of(getBaseActivity()).get(PasswordVerificationViewModel.class);
        viewMode.getResult().observe(getViewLifecycleOwner(), status -> {
            switch (status) {
                case CHECKING:
                    getBaseActivity().showProgressDialog();
                    break;
                case ERROR:
                    getBaseActivity().hideProgressDialog();
                    getBaseActivity().showGeneralError("Error", "Failed to verify password, please try again", null);
                    break;
                case SUCCESS:
                    getBaseActivity().hideProgressDialog();
                    // gotoConfirmView opens the next step with the PIN and password still in the
                    // fields, then calls resetStatus on the view model.
                    gotoConfirmView();
                    break;
                case FAILURE:
                    getBaseActivity().hideProgressDialog();
                    // A FAILURE from the check is handled exactly like an empty password.
                    showWrongPassword();
                    break;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLoginShowPassword:
                // Each tap flips both the icon and the transformation method between plain and
                // masked text.
                if (mIsShowPassword) {
                    binding.imgLoginShowPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_password));
                    binding.editTxtResetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIsShowPassword = false;
                } else {
                    binding.imgLoginShowPassword.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_password));
                    binding.editTxtResetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIsShowPassword = true;
                }
                break;
            case R.id.btnResetPinConfirm:
                onConfirmClicked();
                break;
            case R.id.btnResetPinCancel:
                gotoPreviousView();
                break;
        }
    }

    protected void gotoPreviousView() {
        getFragmentManager().popBackStack();
    }

    private void onConfirmClicked() {
        String password = binding.editTxtResetPassword.getText().toString();

        // An empty password is treated as wrong locally and no verification call is made.
        if(password.isEmpty()) showWrongPassword();
        else viewMode.verifyPassword(password);
    }

    /**
     * Clears the password and the PIN boxes, so both must be typed again, and returns focus and
     * the keyboard to the password field.
     */
    private void showWrongPassword(){
        binding.editTxtResetPassword.setText(null);
        binding.txtPasswordError.setVisibility(View.VISIBLE);
        binding.pinBox.clear();
        binding.editTxtResetPassword.requestFocus();
        getBaseActivity().showKeyboard(binding.editTxtResetPassword);
    }

    protected void gotoConfirmView() {
        // The confirmation fragment gets the entered PIN, this fragment with its request code, and
        // the verified password; its success result arrives back in onActivityResult.
        Fragment fragment = FrsPinResetConfirmationFragment.newInstance(binding.pinBox.getPinValue(),this,PIN_RESET_CONFIRMATION_REQUEST_CODE,binding.editTxtResetPassword.getText().toString());
        getBaseActivity().switchContent(fragment, true);
        viewMode.resetStatus();
    }

    @Override
    public void onFinishPinInputAndGo(String pin) {
        // Completion on the keypad clicks the confirm button only at exactly 4 characters, so the
        // same onClick path as a tap runs.
        if(isPinFieldNotEmpty() && binding.pinBox.getPinValue().length() == 4){
            binding.btnResetPinConfirm.performClick();
        }
    }

    @Override
    public void onPinInput(String pin) {
        // The confirm button is enabled only for a PIN of exactly 4 characters, e.g. 3 leaves it
        // disabled.
        if(isPinFieldNotEmpty() && binding.pinBox.getPinValue().length() == 4){
            binding.btnResetPinConfirm.setEnabled(true);
        }else {
            binding.btnResetPinConfirm.setEnabled(false);
        }
    }

    private boolean isPinFieldNotEmpty(){
        return !binding.pinBox.getPinValue().isEmpty();
    }
}
