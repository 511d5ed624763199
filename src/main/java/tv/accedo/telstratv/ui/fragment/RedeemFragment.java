/*
 * Shows a full-screen dialog where the user types a voucher code and passes it to a
 * VoucherRedemptionDataProvider, whose loading, success and error results arrive through the
 * base-class callbacks. The redeem button is enabled and wired to the click listener only while
 * the field holds text, and the keyboard Done or Enter action makes the same redeem call. A
 * successful redemption opens a confirmation dialog targeted back at this fragment. When that
 * dialog reports back, this fragment forwards a result to its own target fragment and dismisses
 * itself. A rejected code is shown inline on the input layout and cleared on the next edit.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.RedeemFragmentBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.VoucherRedemptionViewModel;
import tv.accedo.telstratv.ui.dataprovider.VoucherRedemptionDataProvider;

/**
 * Fragment handles the voucher redemption UI
 */
public class RedeemFragment extends BaseDataFragment<VoucherRedemptionViewModel, VoucherRedemptionDataProvider> {
    // request code used for the redemption success dialog.
    public static final int REDEEM_SUCCESS_REQUEST_CODE = 901;
    /**
     * Assigned in onCreateView; the listeners and callbacks below use it, so none of them may run
     * before the view exists.
     */
    private RedeemFragmentBinding binding;
    /**
     * Attached to and detached from the redeem button by the text watcher rather than set once, so
     * an empty field has no click handler at all.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDataProvider().redeem(binding.voucherCodeEditText.getText().toString());
        }
    };

    /**
     * The bundle is empty; the caller's fragment and request code are kept as the target so
     * onActivityResult can notify it after a successful redemption.
     */
    public static RedeemFragment newInstance(Fragment targetFragment, int targetRequestCode) {
        Bundle args = new Bundle();
        RedeemFragment fragment = new RedeemFragment();
        fragment.setTargetFragment(targetFragment, targetRequestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because setStyle only takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.RedeemDialogStyle);
    }

    @Override
    protected VoucherRedemptionDataProvider createDataProvider() {
        return new VoucherRedemptionDataProvider(getDataManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // When no dialog or window exists, the full-screen sizing is skipped.
        if(getDialog() == null || getDialog().getWindow() == null)
            return;

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.redeem_fragment, container, false);
        binding.toolbar.setShowArrow(true);
        binding.toolbar.setTitle(R.string.voucher_redeem_title);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
        // Starts disabled because the field starts empty and afterTextChanged has not run yet.
        binding.redeemButton.setEnabled(false);
        binding.voucherCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "A" enables the button and attaches the listener; deleting
                // back to "" disables it and removes the listener.
                if(s.toString().length() > 0) {
                 binding.redeemButton.setEnabled(true);
                 binding.redeemButton.setOnClickListener(listener);
                } else  {
                     binding.redeemButton.setEnabled(false);
                     binding.redeemButton.setOnClickListener(null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first edit after a failed attempt hides the inline error and restores the
                // normal hint style that setErrorUI replaced.
                if(binding.textInputEditText.isErrorEnabled()) {
                    binding.textInputEditText.setErrorEnabled(false);
                    binding.textInputEditText.setHintTextAppearance(R.style.HintText);
                }
            }
        });
        binding.voucherCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Redeems only when the event is null (a soft-keyboard action) or a key-down, the
                // field is non-empty, and the trigger is a hardware Enter or IME Done. The Enter
                // key-up is ignored, so one press redeems once.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && binding.voucherCodeEditText.length() > 0
                        && ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE))) {
                    getDataProvider().redeem(binding.voucherCodeEditText.getText().toString());
                }
                // Returns true in every case, so the action counts as handled even when nothing is
                // redeemed, and the editor's default handling of it does not run.
                return true;
            }
        });
        getBaseActivity().showKeyboard(binding.voucherCodeEditText);
        return binding.getRoot();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The binding is available here because onStop always follows onCreateView.
        getBaseActivity().closeKeyboard(binding.textInputEditText);
    }

    @Override
    public void onDataProviderLoading() {
        // Show progressbar here
        getBaseActivity().showProgressDialog();
    }

    @Override
    public void onDataProviderSuccess(VoucherRedemptionViewModel model) {
        // Hides the progress dialog from onDataProviderLoading first; the LOADING case then shows
        // it again.
        getBaseActivity().hideProgressDialog();
        switch (model.getStatus()) {
            case SUCCESSFUL_ALERT:
                // The success dialog targets this fragment with REDEEM_SUCCESS_REQUEST_CODE, so
                // its result returns through onActivityResult below. The redeemed amount is
                // formatted into the description string.
                GeneralDialogFragment.getInstance(getResources().getString(R.string.voucher_redeemed_title),
                        getResources().getString(R.string.voucher_redeemed_desp, model.redeemedAmount()), this, REDEEM_SUCCESS_REQUEST_CODE).show(getFragmentManager(), "GeneralDialog");
                break;
            case ERROR:
                setErrorUI();
                break;
            case LOADING:
                onDataProviderLoading();
                break;
            default:
                // Any other status clears a previous inline error and restores the normal hint
                // style.
                binding.textInputEditText.setErrorEnabled(false);
                binding.textInputEditText.setHintTextAppearance(R.style.HintText);
                break;
        }
    }

    @Override
    public void onDataProviderError(ServiceException e) {
        //Show error UI here
        getBaseActivity().hideProgressDialog();
        // A service failure shows a generic popup, whereas an ERROR status in the model is shown
        // inline through setErrorUI.
        GeneralDialogFragment.getInstance("Something went wrong", "An error has occured. Please try again later.")
                .show(getFragmentManager(), "GeneralDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply from the success dialog is handled, and its result code is not checked,
        // so any return from that dialog closes this screen.
        if (requestCode == REDEEM_SUCCESS_REQUEST_CODE){
            Fragment targetFragment = getTargetFragment();
            // The target receives its own request code, a fixed result code of 100 and no data.
            if (targetFragment != null) {
                // To indicate a new coupon code has been redeemed
                targetFragment.onActivityResult(getTargetRequestCode(), 100, null);
            }
            dismiss();
        }
    }

    /**
     * Sets the error text, turns error display on and switches the hint to the error appearance;
     * onTextChanged and the default success case undo the last two.
     */
    private void setErrorUI() {
        binding.textInputEditText.setError(getResources().getString(R.string.voucher_redeem_error));
        binding.textInputEditText.setErrorEnabled(true);
        binding.textInputEditText.setHintTextAppearance(R.style.ErrorText);
    }

}
