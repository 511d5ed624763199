/*
 * Builds the payments settings screen with three entries: change payment method, account credit
 * and transaction history, each opening its own dialog fragment. On phones the entries are item
 * rows whose title and icon are filled in by setupItem. On tablets separate views in the layout
 * get the click handlers, and no title text is set. The options menu loses two actions while this
 * screen is shown.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentPaymentsBinding;

public class SettingPaymentsFragment extends BaseFragment {

    private FragmentPaymentsBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_payments, container, false);
        // This check decides which set of views gets listeners, and only phones also set the
        // activity title; the other set of views is left untouched.
        if (!getDataManager().isTablet()) {
            getBaseActivity().setTitle(R.string.settings_payments);
            setupPhonePaymentSettings();
        } else {
            // On tablets the payment method dialog uses the child fragment manager, while the
            // other two dialogs use the activity's manager; on phones all three use the activity's
            // manager.
            binding.fragmentPaymentsChangePaymentMethodTablet.setOnClickListener(v -> PaymentMethodFragment.newInstance()
                    .show(getChildFragmentManager(), PaymentMethodFragment.class.getSimpleName()));

            binding.fragmentPaymentsAccountCreditTablet.setOnClickListener(v -> SettingAccountCreditFragment.newInstance()
                    .show(getActivity().getSupportFragmentManager(), SettingAccountCreditFragment.class.getSimpleName()));

            binding.fragmentPaymentsViewTransactionHistory.setOnClickListener(v -> SettingTransactionFragment.newInstance()
                    .show(getActivity().getSupportFragmentManager(), SettingTransactionFragment.class.getSimpleName()));
        }
        return binding.getRoot();
    }

    private void setupPhonePaymentSettings() {
        // Without a context, no row gets its title or click listener.
        if (getContext() != null) {
            setupItem(binding.fragmentPaymentsPaymentMethods, getContext().getString(R.string.change_payment_method), false);
            binding.fragmentPaymentsPaymentMethods.setOnClickListener(v -> PaymentMethodFragment.newInstance()
                    .show(getActivity().getSupportFragmentManager(), PaymentMethodFragment.class.getSimpleName()));

            setupItem(binding.fragmentPaymentsAccountCredit, getContext().getString(R.string.account_credit), false);
            binding.fragmentPaymentsAccountCredit.setOnClickListener(v -> SettingAccountCreditFragment.newInstance()
                    .show(getActivity().getSupportFragmentManager(), SettingAccountCreditFragment.class.getSimpleName()));

            setupItem(binding.fragmentPaymentsTransactionHistory, getContext().getString(R.string.view_transaction_history), false);
            binding.fragmentPaymentsTransactionHistory.setOnClickListener(v -> SettingTransactionFragment.newInstance()
                    .show(getActivity().getSupportFragmentManager(), SettingTransactionFragment.class.getSimpleName()));
        }
    }

    /**
     * Each row uses the same item layout, so the title and image are looked up by id inside the
     * given view. When isExpanded is true both are hidden and the text is left unchanged; every
     * call here passes false, so both are shown and the title is set.
     */
    private void setupItem(View v, String title, boolean isExpanded) {
        TextView title_text = (TextView) v.findViewById(R.id.paymentsItemLayoutTitle);
        ImageView imageView = (ImageView) v.findViewById(R.id.paymentsItemLayoutImage);
        title_text.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        imageView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        if (!isExpanded) {
            title_text.setText(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }
}
