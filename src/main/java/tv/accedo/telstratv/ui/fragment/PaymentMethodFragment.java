/*
 * Shows the user's payment methods in a full-screen dialog, lets one be made the default, and
 * reports a changed default to the fragment that opened it. The data provider built in
 * createDataProvider supplies the model; the loading, success and error callbacks show or hide the
 * activity's progress dialog and fill or hide the list. A tap in PaymentMethodContainer reaches
 * onPaymentMethodClicked, which asks the provider to store the new default. On dismissal the
 * target fragment gets result code 100 if the model reports that the default changed.
 */
package tv.accedo.telstratv.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PaymentMethodFragmentBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.PaymentMethodViewModel;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.ui.dataprovider.PaymentMethodDataProvider;
import tv.accedo.telstratv.ui.widget.PaymentMethodContainer;

public class PaymentMethodFragment extends BaseDataFragment<PaymentMethodViewModel, PaymentMethodDataProvider> implements PaymentMethodContainer.ItemClickListener {

    private PaymentMethodFragmentBinding binding;

    /**
     * The target fragment and request code are what onDismiss uses to report back; the arguments
     * bundle stays empty. The no-argument factory sets no target, so its dismissal reports
     * nothing.
     */
    public static PaymentMethodFragment newInstance(Fragment targetFragment, int targetRequestCode) {
        Bundle args = new Bundle();
        PaymentMethodFragment fragment = new PaymentMethodFragment();
        fragment.setTargetFragment(targetFragment, targetRequestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public static PaymentMethodFragment newInstance() {
        return new PaymentMethodFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.RedeemDialogStyle);
    }

    @Override
    protected PaymentMethodDataProvider createDataProvider() {
        return new PaymentMethodDataProvider(getDataManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the full-screen
        // layout is applied only in dialog mode.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.payment_method_fragment, container, false);
        binding.toolbar.setShowArrow(true);
        binding.toolbar.setTitle(R.string.payment_method_title);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
        // The add button opens a web view fragment in the child fragment manager rather than
        // leaving this dialog.
        binding.addPaymentMethod.setOnClickListener(v -> {
            PurchaseWebViewFragment.newInstance("Add Payment Method", "https://www.streambox-tv.example/boxoffice/account/settings/Payment").show(getChildFragmentManager(), "webview");
        });

        return binding.getRoot();
    }


    @Override
    public void onDataProviderLoading() {
        getBaseActivity().showProgressDialog();
    }

    /**
     * removeIf needs API level 24, which the NewApi lint check would otherwise flag.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDataProviderSuccess(PaymentMethodViewModel model) {
        getBaseActivity().hideProgressDialog();
        List<PaymentMethods.PaymentMethod> availablePaymentMethods = model.getAvailablePaymentMethods();

        if (availablePaymentMethods != null) {
            // Entries of type DV_BANK_ACCOUNT, matched in any case such as "dv_bank_account", are
            // dropped only when the flag is exactly Boolean.FALSE; a null flag keeps them.
            availablePaymentMethods.removeIf(pmd -> Boolean.FALSE.equals(DataManager.getInstance().isDVBankAcEnabled()) && "DV_BANK_ACCOUNT".equalsIgnoreCase(pmd.type));
        }

        // If the list is null or was emptied by the filter, the no-method text is shown and both
        // the list and the warning container are hidden.
        if (availablePaymentMethods != null && !availablePaymentMethods.isEmpty()) {
            binding.paymentMethodList.setVisibility(View.VISIBLE);
            binding.paymentMethodList.bindPaymentMethods(availablePaymentMethods, model.getDefaultPaymentMethodId(), this);
            binding.generalDesp.setText(R.string.payment_method_desp);
        } else {
            binding.generalDesp.setText(R.string.no_payment_method_desp);
            binding.paymentMethodList.setVisibility(View.GONE);
            binding.warningContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDataProviderError(ServiceException error) {
        getBaseActivity().hideProgressDialog();
        // Any load error hides the progress dialog first, then shows a generic error dialog.
        GeneralDialogFragment.getInstance("Something went wrong", "An error has occured. Please try again later.").show(getFragmentManager(), "GeneralDialog");
    }

    @Override
    public void onPaymentMethodClicked(String selectedPaymentMethodIndex) {
        // Tapping the method that is already the default does nothing; equals is called on the
        // argument, so it must not be null.
        if (!selectedPaymentMethodIndex.equals(getDataProvider().getModel().getDefaultPaymentMethodId())) {
            getDataProvider().putNewDefault(selectedPaymentMethodIndex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each check guards the call after it, and only a changed default sends the result, with
        // code 100 and no data, before the dialog finishes dismissing.
        if (getTargetFragment() != null && getDataProvider() != null && getDataProvider().getModel() != null && getDataProvider().getModel().isDefaultPaymentMethodChanged()) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 100, null);
        }
        super.onDismiss(dialog);
    }
}
