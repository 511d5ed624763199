/*
 * Asks for the account PIN and checks it with the server. The IS_FRS argument chooses between two
 * modes: a first-run setup step, or confirming a parental control change. Each entry of four or
 * more digits is sent from a background thread, and the reply is posted back to the main thread,
 * where only the latest entry is judged. On success the target fragment is told through
 * onActivityResult, any pending parental settings are saved, and the back stack is popped. A 400
 * reply clears the boxes, and any other outcome shows an error for three seconds.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentPinConfirmationFrsBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.PinConfirmationData;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.service.LoginServiceImpl;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.widget.PinBoxView;
import tv.accedo.telstratv.util.GenUtils;

/**
 * Fragment for confirming or fresh setup
 */
public class FrsPinConfirmationFragment extends BaseFragment implements View.OnClickListener,
        LoginServiceImpl.UserProfileUpdateListener, PinBoxView.PinInputListener {

    public static final String TAG = "login>>>";
    public static final String ARG_PIN_VERIFIED_RESULT = "pinVerified";
    public static final String ARG_IS_FRS = "IS_FRS";
    protected FragmentPinConfirmationFrsBinding binding;
    /**
     * Holds the latest PIN sent for checking; replies for any other PIN are dropped. onDestroyView
     * sets it to null so that later replies are dropped too.
     */
    private String currentPIN;
    /**
     * Set on the main thread in onPinInput when a verification call returns, and read in
     * validateAccountPin. Holds an HTTP status code, and is null until a verification call
     * returns or when the call failed.
     */
    private Integer pinResponse;
    private Handler handler = new Handler();
    @Nullable
    private PinConfirmationData mPinConfirmationData;
    @Nullable
    private FrsData mFrsData;

    /**
     * In setup mode the FrsData and step are each stored only if non-null. Otherwise only the
     * PinConfirmationData is stored, even when null. The target fragment and request code receive
     * the verification result.
     */
    public static FrsPinConfirmationFragment newInstance(final boolean isFrs,
                                                         @Nullable final PinConfirmationData pinConfirmationData,
                                                         @Nullable final FrsData frsData,
                                                         @Nullable FrsData.Step nextStep,
                                                         @Nullable final Fragment targetFragment,
                                                         final int requestCode) {
        FrsPinConfirmationFragment fragment = new FrsPinConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_FRS, isFrs);
        if (isFrs) {
            if (frsData != null) {
                bundle.putSerializable("frs_data", frsData);
            }

            if (nextStep != null) {
                bundle.putString("frs_next_step", nextStep.name());
            }
        } else {
            bundle.putSerializable("PARENTAL_CONTROL", pinConfirmationData);
        }
        fragment.setArguments(bundle);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        }

        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pin_confirmation_frs, container, false);

        // The action bar is hidden only when hosted by LaunchActivity; onDestroyView shows it
        // again if it is hidden.
        if (getActivity() instanceof LaunchActivity) {
            getBaseActivity().getSupportActionBar().hide();
        }

        if (getArguments() != null) {
            final boolean isFRS = getArguments().getBoolean(ARG_IS_FRS, false);
            if (isFRS) {
                mFrsData = (FrsData) getArguments().getSerializable("frs_data");
                if (mFrsData != null) {
                    final String nextStep = getArguments().getString("frs_next_step");
                    // The step name must be present whenever FrsData is, since it is passed to
                    // valueOf before the prompt is built from getStepNum.
                    mFrsData.curStep = FrsData.Step.valueOf(nextStep);
                    binding.stepPrompt.setText(getResources().getString(R.string.frs_step_prompt, mFrsData.getStepNum(), mFrsData.totalSteps.size()));
                }
            } else {
                mPinConfirmationData = (PinConfirmationData) getArguments().getSerializable("PARENTAL_CONTROL");
                // Outside setup, the account setup header is hidden and the screen title is set
                // instead.
                binding.fragmentPinConfirmationFrsAccountSetup.setVisibility(View.GONE);
                getBaseActivity().setTitle(getResources().getString(R.string.frs_pin_confirm_title));
            }
        }

        binding.pinBoxView.setPinInputListener(this);
        binding.pinForgottenLink.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes two global menu items while this screen is shown.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }


    @Override
    public void onUpdateSuccess() {
    }

    @Override
    public void onUpdateFailure() {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.pinForgottenLink:
                // Opens PIN reset in a web dialog; this fragment stays beneath it unchanged.
                final DialogFragment pinForgottenDialog = PurchaseWebViewFragment.newInstance("Forgot PIN", "https://tv-provider.example/boxoffice/forgot-pin");
                pinForgottenDialog.show(getFragmentManager(), "PinReset");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishPinInputAndGo(String pin) {
        //Do nothing
    }

    @Override
    public void onPinInput(String pin) {
        // Verification starts once at least four digits are entered. validateAccountPin runs on
        // the main thread once the server replies, and only for the latest PIN entered.
        if (pin.length() >= 4) {
            // Recorded on the main thread before the request starts, so the check in the posted
            // reply compares against whatever PIN was entered last.
            currentPIN = pin;
            final String attemptPin = pin;
            // AsyncTask.execute runs the request on AsyncTask's shared serial executor, off the
            // main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Integer response = null;
                    try {
                        response = ServiceManager.getUserService().verifyUserAccountPin(
                                UserManager.getInstance().getUuid(),
                                attemptPin,
                                UserManager.getInstance().getAccessToken());
                    } catch (ServiceException e) {
                        // A ServiceException leaves response null, which validateAccountPin
                        // handles through its generic error branch.
                        e.printStackTrace();
                    }
                    final Integer result = response;
                    handler.post(() -> {
                        // For example, typing 1234 and then 12345 sends two requests. If the reply
                        // for 1234 arrives after 12345 was entered, it is ignored.
                        if (attemptPin.equals(currentPIN)) {
                            pinResponse = result;
                            validateAccountPin();
                        }
                    });
                }
            });
        }
    }

    private void validateAccountPin() {
        if (pinResponse != null && pinResponse.intValue() == 204) { // response with http status code 204 no content on success
            if (binding.pinBoxView != null) {
                if (getBaseActivity() != null) {
                    getBaseActivity().closeKeyboard(binding.pinBoxView);
                }
                // The target, such as the parental control setup screen with request 901, is
                // called directly with RESULT_OK and pinVerified set to true.
                final Fragment fragment = getTargetFragment();
                if (fragment != null) {
                    Intent intent = new Intent();
                    intent.putExtra(ARG_PIN_VERIFIED_RESULT, true);
                    fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                // Parental settings are saved only in non-setup mode, where mPinConfirmationData
                // was read from the arguments.
                if (mPinConfirmationData != null) {
                    saveParentalSettings();
                }
                // Pops this fragment so the user returns to the previous screen.
                goBack();
            }
        } else if (pinResponse != null && pinResponse.intValue() == 400) { // response with http status code 400 bad request if invalid PIN
            if (binding.pinBoxView != null) {
                // wrong pin transition
                binding.pinBoxView.setErrorState();
                // After 600 ms the boxes clear for another try, while the prompt text stays
                // unchanged.
                handler.postDelayed(() -> binding.pinBoxView.clear(), 600);
            }
        } else {
            if (binding.pinBoxView != null) {
                // error transition
                handler.postDelayed(() -> setEnterCurrentAccountPin(), 3000);
                // Any other status, or a failed call, shows the error text. After 3 s
                // setEnterCurrentAccountPin restores the prompt and clears the boxes.
                binding.actionDesp.setText(R.string.frs_verify_pin_error);
                binding.actionDesp.setTextColor(getResources().getColor(R.color.error_red));
                binding.pinBoxView.setErrorState();
            }
        }
    }

    private void setEnterCurrentAccountPin() {
        if (getBaseActivity() != null) {
            // Brings the keyboard back so the user can retry, together with the cleared boxes and
            // the restored grey prompt.
            getBaseActivity().showKeyboard(null);
        }
        binding.pinBoxView.clear();
        binding.actionDesp.setText(R.string.frs_step_one_msg);
        binding.actionDesp.setTextColor(getResources().getColor(R.color.grey_description));
    }

    protected void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    private void saveParentalSettings() {
        // Each value is saved only if present, and the toast appears only when both were present.
        if (mPinConfirmationData != null) {
            if (mPinConfirmationData.getParentalControlLevel() != null) {
                getDataManager().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(),
                        mPinConfirmationData.getParentalControlLevel().intValue());
            }
            if (mPinConfirmationData.getRequirePinForPurchase() != null) {
                getDataManager().getSettings().save(UserManager.getInstance().getSettingKeyOfPinForPurchase(),
                        mPinConfirmationData.getRequirePinForPurchase().booleanValue());
            }
            if (mPinConfirmationData.getRequirePinForPurchase() != null && mPinConfirmationData.getParentalControlLevel() != null) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Parental Controls Updated", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed clears and prompt resets so they never touch the destroyed view.
        handler.removeCallbacksAndMessages(null);
        currentPIN = null;
        // Shows the action bar again if onCreateView hid it under LaunchActivity.
        if (!getBaseActivity().getSupportActionBar().isShowing()) {
            getBaseActivity().getSupportActionBar().show();
        }

        GenUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the parental control data under the same key the arguments use.
        outState.putSerializable("PARENTAL_CONTROL", mPinConfirmationData);
        super.onSaveInstanceState(outState);
    }
}
