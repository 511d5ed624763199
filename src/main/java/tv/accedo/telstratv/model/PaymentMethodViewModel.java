/*
 * Wraps a PaymentMethods result for choosing a default payment method. It keeps the default id
 * seen at construction, so isDefaultPaymentMethodChanged can tell whether
 * setDefaultPaymentMethodId moved it away. It also exposes the method list and checks whether the
 * default card's expiry month has already begun.
 */
package tv.accedo.telstratv.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.accedo.telstratv.model.bo.PaymentMethods;

public class PaymentMethodViewModel {
    private PaymentMethods paymentMethods;
    private String originalDefaultId;

    public PaymentMethodViewModel(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
        // Snapshot taken once; it is null when no wrapper was given, and later setter calls never
        // update it.
        this.originalDefaultId = paymentMethods != null ? paymentMethods.defaultPaymentMethodId : null;
    }

    /**
     * Returns the wrapped list itself, and null rather than an empty list when it is missing or
     * empty.
     */
    public List<PaymentMethods.PaymentMethod> getPaymentMethods() {
        if (paymentMethods != null && paymentMethods.paymentMethods != null && !paymentMethods.paymentMethods.isEmpty()) {
            return paymentMethods.paymentMethods;
        }
        return null;
    }

    /**
     * Copies the entries into a fresh list, so a caller can add or remove items without touching
     * the wrapped data; it is still null when the source is missing or empty.
     */
    public List<PaymentMethods.PaymentMethod> getAvailablePaymentMethods() {
        List<PaymentMethods.PaymentMethod> availablePaymentMethods = new ArrayList<>();
        if (paymentMethods != null && paymentMethods.paymentMethods != null && !paymentMethods.paymentMethods.isEmpty()) {
            for (PaymentMethods.PaymentMethod paymentMethod : paymentMethods.paymentMethods) {
                availablePaymentMethods.add(paymentMethod);
            }
            return availablePaymentMethods;
        }
        return null;
    }

    public String getDefaultPaymentMethodId() {
        if (paymentMethods != null && paymentMethods.defaultPaymentMethodId != null) {
            return paymentMethods.defaultPaymentMethodId;
        }
        return null;
    }

    /**
     * The write happens only when a default already exists: with no default set the call is
     * ignored, and after setting null every later call is ignored too.
     */
    public void setDefaultPaymentMethodId(String defaultPaymentMethodId) {
        if (paymentMethods != null && paymentMethods.defaultPaymentMethodId != null) {
            paymentMethods.defaultPaymentMethodId = defaultPaymentMethodId;
        }
    }

    /**
     * Compares the current default with the snapshot: original "a" set to "b" gives true, and set
     * back to "a" gives false. A null current default gives false.
     */
    public boolean isDefaultPaymentMethodChanged() {
        if (paymentMethods != null && paymentMethods.defaultPaymentMethodId != null) {
            return !paymentMethods.defaultPaymentMethodId.equals(originalDefaultId);
        }
        return false;
    }

    /**
     * Returns true if defaultPaymentMethodId's expire date is before now
     */
    public boolean isDefaultPaymentMethodExpired() throws ParseException {
        // Walks every method, skips those lacking a card or expiry string, and matches the default
        // id ignoring case.
        if (paymentMethods != null && paymentMethods.defaultPaymentMethodId != null) {
            for (PaymentMethods.PaymentMethod paymentMethod : paymentMethods.paymentMethods) {
                if (paymentMethod.creditCard == null || paymentMethod.creditCard.expireDate == null) {
                    continue;
                }
                if (paymentMethod.paymentMethodId.equalsIgnoreCase(paymentMethods.defaultPaymentMethodId)) {
                    String sExpireDate = paymentMethod.creditCard.expireDate;
                    // credit card expire date format is "yyyy-MM"
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    // Strict parsing makes a month of 13 throw ParseException instead of rolling
                    // into the next year.
                    sdf.setLenient(false);
                    // The parsed value is the first day of that month at midnight, local time, so
                    // the card counts as expired as soon as its expiry month starts.
                    Date expireDate = sdf.parse(sExpireDate);
                    // compare with now
                    if (expireDate != null) {
                        return expireDate.before(new Date());
                    }
                }
            }
        }
        // False when there is no default, no matching method, or the match lacks a card expiry.
        return false;
    }

}
