/*
 * Builds a vertical list of payment method rows, with one inflated list_item_payment_method
 * binding per entry. bindPaymentMethods clears the old rows, stores the listener and the default
 * id, skips bank accounts when DataManager reports them disabled, and calls addItem for each
 * remaining method. addItem marks the row that matches the default id and wires a click that
 * reports the row's id. getPaymentMethodTitle maps the type string to a localized title.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemPaymentMethodBinding;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.util.GenUtils;

public class PaymentMethodContainer extends LinearLayout {

    /**
     * Receives the id of the tapped row; the default row reports its clicks too.
     */
    public interface ItemClickListener {
        void onPaymentMethodClicked(String paymentMethodId);
    }

    private String mDefaultPaymentMethodId;

    public PaymentMethodContainer(Context context) {
        super(context);
        init();
    }

    public PaymentMethodContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentMethodContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ItemClickListener itemClickListener;

    public void bindPaymentMethods(List<PaymentMethods.PaymentMethod> paymentMethods,
            String defaultPaymentMethodId, ItemClickListener listener) {

        removeAllViews();
        // Each row's click lambda reads this field when tapped, not when created. A null listener
        // makes taps do nothing.
        this.itemClickListener = listener;

        // Must be set before the loop, since addItem compares each row's id against it.
        mDefaultPaymentMethodId = defaultPaymentMethodId;

        for (final PaymentMethods.PaymentMethod item :
                paymentMethods) {

            //Don't add bank accounts while they are disabled
            if (Boolean.FALSE.equals(DataManager.getInstance().isDVBankAcEnabled())
                    && "DV_BANK_ACCOUNT".equalsIgnoreCase(item.type)) {
                continue;
            }

            addItem(item);
        }
    }

    private void addItem(PaymentMethods.PaymentMethod data) {
        ListItemPaymentMethodBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.list_item_payment_method, this, true);

        binding.icon.setImageResource(data.getIconResourceId());
        binding.title.setText(getPaymentMethodTitle(data));
        binding.detail.setText(data.getPaymentDesp());
        // Case-insensitive match. The default row gets the tick and the default label; every other
        // row gets the "set default" label in the accent colour.
        if (data.paymentMethodId.equalsIgnoreCase(mDefaultPaymentMethodId)) {
            binding.tickIcon.setVisibility(View.VISIBLE);
            binding.actionLink.setText(
                    getResources().getString(R.string.default_payment_method));
            binding.getRoot().setOnClickListener(null);
        } else {
            binding.tickIcon.setVisibility(View.GONE);
            binding.actionLink.setText(
                    getResources().getString(R.string.set_default_payment_method));
            binding.actionLink.setTextColor(getResources().getColor(R.color.colorAccent));
            binding.getRoot().setOnClickListener(view -> {
                Toast.makeText(getContext(), "Change default method", Toast.LENGTH_LONG).show();
            });
        }
        // Assigned after the branch, so this lambda replaces whatever click listener the branch
        // set and is the one every row keeps.
        binding.getRoot().setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onPaymentMethodClicked(data.paymentMethodId);
            }
        });
    }

    /**
     * Returns an empty string for a null item. Otherwise it picks a string resource by
     * case-insensitive type, and any unrecognised type falls back to the generic credit card
     * title.
     */
    public String getPaymentMethodTitle(PaymentMethods.PaymentMethod item) {
        String paymentTitle = "";

        if (item != null) {
            if ("BILLPAY".equalsIgnoreCase(item.type)) {
                // The BILLPAY and DV_CREDIT_CARD branches read creditCard.type, so they expect
                // creditCard to be present. A null or empty card type gives the generic credit
                // card title.
                if (item.creditCard.type == null || item.creditCard.type.isEmpty()) {
                    paymentTitle = getResources().getString(R.string.pay_with_credit_card);
                } else {
                    paymentTitle = getResources().getString(R.string.pay_with_card_type,
                            GenUtils.convertToTitleCaseIteratingChars(item.creditCard.type));
                }
            } else if ("CREDIT_CARD".equalsIgnoreCase(item.type)) {
                paymentTitle = getResources().getString(R.string.pay_with_credit_card);
            } else if ("TELSTRA_MOBILE_BILL".equalsIgnoreCase(item.type)) {
                paymentTitle = getResources().getString(R.string.pay_with_mobile_bill);
            } else if ("TELSTRA_ONLINE_BILL".equalsIgnoreCase(item.type)) {
                paymentTitle = getResources().getString(R.string.pay_with_broadband_bill);
            } else if ("DV_CREDIT_CARD".equalsIgnoreCase(item.type)) {
                if (item.creditCard.type == null || item.creditCard.type.isEmpty()) {
                    paymentTitle = getResources().getString(R.string.pay_with_credit_card);
                } else {
                    // Only this branch special-cases "master_card": for example, "MASTER_CARD"
                    // becomes "Mastercard". Other card types go through the GenUtils helper.
                    String cardType = item.creditCard.type.equalsIgnoreCase("master_card") ? "Mastercard" :
                            GenUtils.convertToTitleCaseIteratingChars(item.creditCard.type);
                    paymentTitle = getResources().getString(R.string.pay_with_card_type,
                            cardType);
                }
            } else if ("DV_BANK_ACCOUNT".equalsIgnoreCase(item.type)) {
                paymentTitle = getResources().getString(R.string.pay_with_bank_account);
            } else {
                paymentTitle = getResources().getString(R.string.pay_with_credit_card);
            }
        }
        return paymentTitle;
    }

    private void init() {
        // Vertical orientation stacks each added row below the previous one.
        setOrientation(LinearLayout.VERTICAL);
    }
}
