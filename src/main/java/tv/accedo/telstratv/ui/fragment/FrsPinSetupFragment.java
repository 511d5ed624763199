/*
 * Runs both the PIN create and PIN confirmation steps of the first-run setup flow with one
 * fragment class, picking the step from the newInstance argument. In the create step the entered
 * PIN is stored in the shared FrsData and a new instance is pushed for confirmation. In the
 * confirmation step a matching PIN moves on to parental control setup, while a mismatch clears the
 * stored PIN, shows an error and pops back after half a second. FrsData travels as a serializable
 * argument, and its curStep is reset to this fragment's step each time the view is created.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentFrsPinSetupBinding;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.widget.PinBoxView;

public class FrsPinSetupFragment extends BaseFragment implements PinBoxView.PinInputListener  {

    public static final String TAG = "FrsAccountPinFragment";

    /**
     * Argument keys for the step name and the serialized FrsData.
     */
    public static final String ARG_FRS_NEXT_STEP = "frs_next_step";
    public static final String ARG_FRS_DATA = "frs_data";

    private FragmentFrsPinSetupBinding binding;
    private FrsData mFrsData;
    /**
     * Step read in onCreate and copied into mFrsData.curStep in onCreateView, so a create screen
     * reached again by popping back sets its own step again.
     */
    private FrsData.Step curStep;
    /**
     * Runs the delayed pop after a mismatch; onDestroyView empties it.
     */
    private Handler handler = new Handler();


    public static FrsPinSetupFragment newInstance(FrsData frsData, FrsData.Step nextStep) {
        FrsPinSetupFragment frsAccountPinFragment = new FrsPinSetupFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FRS_DATA, frsData);
        // The step is stored by its enum name and turned back into a Step with valueOf in
        // onCreate.
        args.putString(ARG_FRS_NEXT_STEP, nextStep.name());
        frsAccountPinFragment.setArguments(args);
        return frsAccountPinFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrsData = (FrsData) getArguments().getSerializable(ARG_FRS_DATA);
            curStep = FrsData.Step.valueOf(getArguments().getString(ARG_FRS_NEXT_STEP));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The action bar is hidden only inside LaunchActivity; onDestroyView shows it again if it
        // is hidden.
        if(getActivity() instanceof LaunchActivity) getBaseActivity().getSupportActionBar().hide();
        mFrsData.curStep = curStep;
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_frs_pin_setup, container, false);
        // Continue stays disabled until onPinInput sees at least 4 characters.
        binding.continueBtn.setEnabled(false);
        binding.pinBoxView.setPinInputListener(this);
        if (mFrsData.curStep == FrsData.Step.PIN_CONFIRMATION) {
            binding.actionTitle.setText(getResources().getString(R.string.frs_pin_confirm_title));
            binding.actionDesp.setText(getResources().getString(R.string.frs_pin_confirm_desp));
        }
        // The prompt shows the current step number from FrsData against the size of its total step
        // list.
        binding.stepPrompt.setText(getResources().getString(R.string.frs_step_prompt, mFrsData.getStepNum(), mFrsData.totalSteps.size()));
        return binding.getRoot();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any PIN digits restored with the view state, so the PIN is always typed again
        // after recreation.
        binding.pinBoxView.clear();
    }

    @Override
    public void onFinishPinInputAndGo(String pin) {
        binding.continueBtn.setEnabled(true);
        continueWithPin(pin);
    }

    @Override
    public void onPinInput(String pin) {
        // Each input of 4 or more characters installs a click listener bound to that PIN, and
        // shorter input removes it, so Continue submits the PIN from the latest input call.
        if(pin.length()>=4) {
            binding.continueBtn.setEnabled(true);
            binding.continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continueWithPin(pin);
                }
            });
        } else {
            binding.continueBtn.setEnabled(false);
            binding.continueBtn.setOnClickListener(null);
        }
    }

    private void continueWithPin(String pin) {
        // The create step only stores the PIN; the check against it happens in the confirmation
        // instance pushed next.
        if (mFrsData.curStep == FrsData.Step.PIN_CREATE) {
            mFrsData.inputPin = pin;
            FrsPinSetupFragment fragment = FrsPinSetupFragment.newInstance(mFrsData, FrsData.Step.PIN_CONFIRMATION);
            switchContent(fragment, true);
        } else {
            if (mFrsData.inputPin.equals(pin)) {
                FrsParentalControlFragment fragment = FrsParentalControlFragment.newInstance(mFrsData, FrsData.Step.PARENTAL_CONTROL_SETUP);
                switchContent(fragment, true);
            } else {
                // Clearing the stored PIN and disabling Continue blocks any further submit until
                // the pop back to the create step runs.
                mFrsData.inputPin = "";
                binding.pinBoxView.setErrorState();
                binding.continueBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFragmentManager().popBackStackImmediate();
                    }
                },500);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // Undoes the hide done in onCreateView; for other hosts the bar is shown only if it is
        // hidden.
        if(!getBaseActivity().getSupportActionBar().isShowing()) {
            getBaseActivity().getSupportActionBar().show();
        }
    }
}
