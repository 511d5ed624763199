/*
 * Holds a PaymentMethods result, supplied through the setter, and derives the account credit
 * figure and the method to show as default from it.
 */
package tv.accedo.telstratv.model;

import tv.accedo.telstratv.model.bo.PaymentMethods;

public class PaymentViewModel {
    private PaymentMethods paymentMethods;

    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public float getAccountCreditBalance () {
        if (paymentMethods == null) {
            // The -1 marks that no data has been set yet.
            return -1;
        }
        // Multiplies the voucher balance by 100, so 12.5 becomes 1250.0.
        return paymentMethods.voucherBalance * 100.0F;
    }

    /**
     * Matches the default id ignoring case, and falls back to the first entry when there is no
     * default id or no match; null when the list is missing or empty.
     */
    public PaymentMethods.PaymentMethod getDefaultPaymentMethod() {
        if (paymentMethods != null && paymentMethods.paymentMethods != null && paymentMethods.paymentMethods.size() != 0) {
            if (paymentMethods.defaultPaymentMethodId != null) {
                for (PaymentMethods.PaymentMethod paymentMethod : paymentMethods.paymentMethods) {
                    if (paymentMethods.defaultPaymentMethodId.equalsIgnoreCase(paymentMethod.paymentMethodId))
                        return paymentMethod;
                }
            }
            return paymentMethods.paymentMethods.get(0);
        }
        return null;
    }

    public boolean hasNoPaymentMethods() {
        return (paymentMethods == null || paymentMethods.paymentMethods == null || paymentMethods.paymentMethods.isEmpty());
    }
}
