/*
 * Second step of resetting the account PIN: the user re-enters the PIN chosen on the previous
 * screen. A match sends it to the data provider and shows a progress dialog, while a mismatch
 * flashes an error and pops back after one second. The PIN and password arrive as fragment
 * arguments from newInstance, and the password is put into the password field. Completion comes
 * either through the provider callbacks or, on resume, from the model's stored status, and both
 * routes end in the same success or error handlers. On success the target fragment is told through
 * onActivityResult before this fragment pops itself off the back stack.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentPinResetConfirmationBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.PinResetConfirmationViewModel;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.dataprovider.PinResetConfirmationDataProvider;
import tv.accedo.telstratv.ui.widget.PinBoxView;
import tv.accedo.telstratv.util.GenUtils;

public class FrsPinResetConfirmationFragment extends BaseDataFragment<PinResetConfirmationViewModel,
        PinResetConfirmationDataProvider> implements View.OnClickListener {

    public static final String TAG = "login>>>";
    protected FragmentPinResetConfirmationBinding binding;
    /**
     * Extra key that the target fragment reads in onActivityResult; it is only ever set, to true,
     * in showUpdatePinSuccess.
     */
    public static final String ARG_PIN_UPDATE_SUCCESS="arg_pin_update_success";

    /**
     * Runs the delayed pop after a mismatch; onStop empties its queue so that pop cannot fire
     * after the fragment has stopped.
     */
    protected Handler handler = new Handler();
    /**
     * PIN from the previous screen that the new entry must match; empty when the fragment has no
     * arguments.
     */
    private String newSetPin = "";

    /**
     * Stores the chosen PIN and the verified password as arguments and records the fragment and
     * request code that get the success result; the request code is handed back unchanged in
     * showUpdatePinSuccess.
     */
    public static FrsPinResetConfirmationFragment newInstance(String pin,Fragment targetFragment,int requestCode,String pwd) {
        FrsPinResetConfirmationFragment fragment = new FrsPinResetConfirmationFragment();
        Bundle args = new Bundle();
        args.putString("pin",pin);
        args.putString("pwd",pwd);
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment,requestCode);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pin_reset_confirmation, container,
                false);
        // Renders the forgotten-password text as HTML so its link can be tapped.
        GenUtils.setTextViewHTML(binding.txtForgotPassword, "Forgotten your <a href=" +
                "https://account.example/forgottenPassword" + ">password</a>?", getActivity());

        // The title is only set when the host is a BaseActivity.
        if(getActivity() instanceof BaseActivity) getBaseActivity().setTitle(getString(R.string.confirm_new_account_pin));

        String pwd="";
        if(getArguments()!=null){
            pwd=getArguments().getString("pwd");
        }else{
            // Without arguments a fixed string is shown in the password field instead.
            pwd="xxxxxxxx";
        }
        binding.editTxtResetPassword.setText(pwd);
        newSetPin=getArguments()!=null?getArguments().getString("pin"):"";
        // Finishing entry on the keypad confirms at once without the button; each input change
        // enables the button only at exactly 4 characters, so 3 or fewer leaves it disabled.
        binding.pinBox.setPinInputListener(new PinBoxView.PinInputListener() {
            @Override
            public void onFinishPinInputAndGo(String pin) {
                onConfirmClicked();
            }

            @Override
            public void onPinInput(String pin) {
                binding.btnResetPinConfirm.setEnabled(pin.length() == 4);
            }
        });
        binding.btnResetPinConfirm.setOnClickListener(this);
        binding.btnResetPinCancel.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the provider model's stored status: LOADING reopens the progress dialog,
        // while ERROR and SUCCESS run the same handlers as the provider callbacks. Any other
        // status leaves the screen unchanged.
        updateUiDependingOnPinResetStatus();
    }

    private void updateUiDependingOnPinResetStatus() {
        PinResetConfirmationViewModel model = getDataProvider().getModel();
        switch (model.getPinResetStatus()) {
            case LOADING:
                getBaseActivity().showProgressDialog();
                break;
            case ERROR:
                showUpdatePinError();
                break;
            case SUCCESS:
                showUpdatePinSuccess();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnResetPinConfirm:
                onConfirmClicked();
                break;
            case R.id.btnResetPinCancel:
                goBackImmediatly();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes two action items from the host's menu while this screen is shown; this only runs
        // because setHasOptionsMenu is turned on in onActivityCreated.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void onConfirmClicked() {

        // The comparison ignores case. On a match the provider is asked to reset the PIN, and the
        // progress dialog stays up until a callback or onResume hides it.
        if(newSetPin.equalsIgnoreCase(binding.pinBox.getPinValue())){
            getDataProvider().resetPin(binding.pinBox.getPinValue());
            getBaseActivity().showProgressDialog();
        }else{
            binding.pinBox.setErrorState();
            // On a mismatch the error state shows for one second, then the back stack is popped to
            // the previous screen.
            handler.postDelayed(() -> goBackImmediatly(),1000);
        }
    }

    @Override
    protected PinResetConfirmationDataProvider createDataProvider() {
        return new PinResetConfirmationDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderSuccess(PinResetConfirmationViewModel model) {
        showUpdatePinSuccess();
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        showUpdatePinError();
    }

    private void showUpdatePinError() {
        getBaseActivity().hideProgressDialog();
        Toast.makeText(getContext(), "Failed to update pin.", Toast.LENGTH_SHORT).show();
    }

    private void showUpdatePinSuccess() {
        getBaseActivity().hideProgressDialog();
        Toast.makeText(getContext(), "Account pin is updated", Toast.LENGTH_LONG).show();
        // The result goes to the target fragment by a direct onActivityResult call, using the
        // target request code. Without a target no result is sent, but the pop below still
        // happens.
        Fragment parentFragment=getTargetFragment();
        if(parentFragment!=null){
            Intent intent=new Intent();
            intent.putExtra(ARG_PIN_UPDATE_SUCCESS,true);
             parentFragment.onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,intent);
        }
        // The pop runs whether or not a target fragment was set.
        goBackImmediatly();
    }

    protected void goBackImmediatly() {
        // Pops only the top back-stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDataProviderLoading() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Drops the pending delayed pop so it cannot run after the fragment has stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
