/*
 * Shows the account credit screen as a full-screen dialog, with the current balance and a list of
 * credit history rows loaded by a data provider. The base class creates the provider through
 * createDataProvider and passes its loading, success and error results to the three callbacks
 * here. Those callbacks drive a progress dialog, the list adapter and an error dialog. The redeem
 * button opens a redeem dialog that targets this fragment with a request code, and
 * onActivityResult uses that code to ask the provider to reload voucher info.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collections;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SettingAccountCreditFragmentBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.SettingAccountCreditViewModel;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.ui.dataprovider.SettingAccountCreditDataProvider;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.ac.CreditExpiringItemHelper;
import tv.accedo.telstratv.ui.general.vhh.ac.CreditHistoryHeadHelper;
import tv.accedo.telstratv.ui.general.vhh.ac.CreditHistoryItemHelper;
import tv.accedo.telstratv.ui.general.vhh.ac.CreditHistorySectionHelper;

public class SettingAccountCreditFragment extends BaseDataFragment<SettingAccountCreditViewModel, SettingAccountCreditDataProvider> {
    /**
     * Request code handed to the redeem dialog; onActivityResult compares against it to decide
     * when to reload.
     */
    public static final int REDEEM_SUCCESS_REQUEST_CODE = 901;
    private SettingAccountCreditFragmentBinding binding;
    private GeneralRecyclerViewAdapter<CreditHistoryItem> adapter;

    public static SettingAccountCreditFragment newInstance() {
        Bundle arguments = new Bundle();
        SettingAccountCreditFragment fragment = new SettingAccountCreditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
    }

    @Override
    protected SettingAccountCreditDataProvider createDataProvider() {
        return new SettingAccountCreditDataProvider(getDataManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists once the dialog is built, so the full-screen size is set
        // in onStart; both null checks cover the fragment being shown without a dialog or window.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_account_credit_fragment, container, false);

        binding.toolbar.setShowArrow(true);
        binding.toolbar.setTitle(R.string.account_credit_title);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.creditHistoryList.setLayoutManager(layoutManager);
        // The list starts empty; onDataProviderSuccess swaps in the loaded rows, and the four
        // helpers registered below supply the item styles the adapter can render.
        adapter = new GeneralRecyclerViewAdapter<>(Collections.emptyList());
        adapter.addItemStyles(new CreditHistoryHeadHelper());
        adapter.addItemStyles(new CreditHistoryItemHelper());
        adapter.addItemStyles(new CreditExpiringItemHelper());
        adapter.addItemStyles(new CreditHistorySectionHelper());
        binding.creditHistoryList.setAdapter(adapter);

        binding.redeemButton.setOnClickListener(v -> {
            // This fragment and the request code are passed in so the redeem result can reach
            // onActivityResult below.
            RedeemFragment redeemFragment = RedeemFragment.newInstance(this, REDEEM_SUCCESS_REQUEST_CODE);
            redeemFragment.show(getActivity().getSupportFragmentManager(), RedeemFragment.class.getSimpleName());
        });

        return binding.getRoot();
    }

    @Override
    public void onDataProviderLoading() {
        getBaseActivity().showProgressDialog();
    }

    @Override
    public void onDataProviderSuccess(SettingAccountCreditViewModel viewModel) {
        getBaseActivity().hideProgressDialog();
        adapter.swapData(viewModel.getUiDataList());
        // The balance is shown as a literal dollar sign followed by the value's string form.
        binding.currentBalance.setText("$"+viewModel.getCurrentBalance());
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        getBaseActivity().hideProgressDialog();
        GeneralDialogFragment.getInstance("Something went wrong", "An error has occured. Please try again later.")
                .show(getFragmentManager(), "GeneralDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REDEEM_SUCCESS_REQUEST_CODE) {
            // Reloads whenever the request code matches, whatever resultCode says.
            getDataProvider().loadVoucherInfo();
        }
    }
}
