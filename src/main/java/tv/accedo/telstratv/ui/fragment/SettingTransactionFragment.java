/*
 * Shows transaction history as a full-screen dialog backed by a data provider. The base class
 * creates the provider and passes its loading, success and error results to the three callbacks,
 * which switch a progress bar, the list and a no-transactions message on and off. An error with
 * code 404 is shown as an empty history, not as a failure.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collections;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SettingTransactionFragmentBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.TransactionViewModel;
import tv.accedo.telstratv.model.bo.TransactionUI;
import tv.accedo.telstratv.ui.dataprovider.TransactionDataProvider;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.vhh.transaction.TransactionHeadHelper;
import tv.accedo.telstratv.ui.general.vhh.transaction.TransactionItemHelper;

public class SettingTransactionFragment extends BaseDataFragment<TransactionViewModel, TransactionDataProvider> {
    private SettingTransactionFragmentBinding binding;
    private GeneralRecyclerViewAdapter<TransactionUI> adapter;

    public static SettingTransactionFragment newInstance() {
        Bundle arguments = new Bundle();
        SettingTransactionFragment fragment = new SettingTransactionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style only applies before the dialog is created; it is the
        // same style the account credit screen uses.
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
    }

    @Override
    protected TransactionDataProvider createDataProvider() {
        return new TransactionDataProvider(getDataManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart because the dialog window only exists once the dialog is
        // built.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_transaction_fragment, container, false);

        binding.toolbar.setShowArrow(true);
        binding.toolbar.setTitle(R.string.transaction_history);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.list.setLayoutManager(layoutManager);
        // The list starts empty until onDataProviderSuccess swaps in data; the head and item
        // helpers supply the two item styles.
        adapter = new GeneralRecyclerViewAdapter<>(Collections.emptyList());
        adapter.addItemStyles(new TransactionHeadHelper());
        adapter.addItemStyles(new TransactionItemHelper());
        binding.list.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onDataProviderLoading() {
        // Both content views are hidden while loading, so only the progress bar is shown.
        binding.list.setVisibility(View.GONE);
        binding.noTransactionMsg.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderSuccess(TransactionViewModel viewModel) {
        binding.progressBar.setVisibility(View.GONE);
        // The list's size picks the view: zero items hides the list and shows the message, and
        // three items shows the list and hides the message.
        binding.list.setVisibility(viewModel.getUiDataList().isEmpty() ? View.GONE : View.VISIBLE);
        binding.noTransactionMsg.setVisibility(viewModel.getUiDataList().isEmpty() ? View.VISIBLE : View.GONE);
        // On an empty result the adapter keeps its previous data, and only visibility changes.
        if (!viewModel.getUiDataList().isEmpty()) {
            adapter.swapData(viewModel.getUiDataList());
        }
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        binding.progressBar.setVisibility(View.GONE);
        // A 404 shows the same empty message as an empty result. A null exception or any other
        // code shows the generic error dialog and leaves the list and message as they were.
        if (exception != null && exception.getErrorCode() == 404) {
            binding.list.setVisibility(View.GONE);
            binding.noTransactionMsg.setVisibility(View.VISIBLE);
        } else {
            GeneralDialogFragment.getInstance("Something went wrong", "An error has occured. Please try again later.")
                    .show(getFragmentManager(), "GeneralDialog");

        }
    }
}
