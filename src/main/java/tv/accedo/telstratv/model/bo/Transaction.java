/*
 * Holds one purchase or refund record and turns its payment breakdown into display text.
 * getPaymentDescription walks paymentMethods, asks getMethodTypeDesp for a label per method, and
 * appends each method's amount or loyalty points. That label switches to a refund form ending in a
 * minus sign when status is REFUNDED. The nested PaymentMethod, CreditCard and Loyality types
 * carry the per-method details these two methods read, and getAmountStr formats the overall
 * amount.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

public class Transaction implements Serializable {
    /**
     * TransactionUI compares this case-insensitively against status to decide whether the shown
     * amount gets a leading minus sign.
     */
    public static final String REFUND_TRANSACTION_TYPE = "REFUNDED";

    /**
     * Payment type codes that getMethodTypeDesp matches case-insensitively against
     * PaymentMethod.type; a type matching none of them yields an empty label.
     */
    private static final String VOUCHER = "VOUCHER";
    private static final String PAYMENT_METHOD_CREDITCARD = "CREDIT_CARD";
    private static final String PAYMENT_METHOD_BILLPAY = "BILLPAY";
    private static final String PAYMENT_METHOD_TELSTRAMOBILEBILL = "TELSTRA_MOBILE_BILL";
    private static final String PAYMENT_METHOD_TELSTRAONLINEBILL = "TELSTRA_ONLINE_BILL";
    private static final String PAYMENT_METHOD_TELSTRA_PLUS = "TELSTRA_PLUS";
    private static final String PAYMENT_METHOD_DV_CREDIT_CARD = "DV_CREDIT_CARD";
    private static final String PAYMENT_METHOD_DV_BANK_ACCOUNT = "DV_BANK_ACCOUNT";

    public float amount;
    public String paymentMethodType;
    public String productDescription;
    public String productType;
    public long timestamp;
    public String transactionType;
    public String status;
    public String ppvAssetName;
    public List<PaymentMethod> paymentMethods;

    public static class PaymentMethod implements Serializable {
        public String type;
        public String paymentMethodId;
        /**
         * Kept as text; getPaymentDescription runs it through Float.parseFloat when two methods of
         * the same type are summed, so in that case it must hold a plain number.
         */
        public String amount;
        public Loyality loyalty;
        /**
         * getMethodTypeDesp reads the last four digits from here for credit card types and also
         * for DV_BANK_ACCOUNT entries.
         */
        public CreditCard creditCard;
        public String accountType;
        public String account;
    }

    public static class CreditCard implements Serializable {
        public String number;
        public String type;

        /**
         * Returns the last four characters, e.g. "4111111111111111" gives "1111"; a null number,
         * or one shorter than four characters, throws inside the try and yields "".
         */
        public String getCreditCardNumberLast4Digits() {
            try {
                return number.substring(number.length() - 4, number.length());
            } catch (Exception e) {
            }
            return "";
        }

        public String getCreditCardNumber() {
            try {
                return number;
            } catch (Exception e) {
            }
            return "";
        }
    }

    public static class Loyality implements Serializable {
        public String loyaltyTier;
        public String enrolmentStatus;
        public String redemptionId;
        public int points;
    }

    /**
     * Precondition: paymentMethods is non-null, and an empty list returns "". With one method the
     * text is its label plus "$amount", or "N Points" for TELSTRA_PLUS with loyalty, e.g. "Telstra
     * plus: 120 Points". With several methods, each pair (i, j) with j > i reassigns the result.
     * For three or more methods the text therefore comes from the last pair examined, (size-2,
     * size-1).
     */
    public String getPaymentDescription() {
        String _paymentDesc = "";
        for (int i = 0; i < paymentMethods.size(); i++) {
            if (paymentMethods.size() == 1) {
                String amount = "TELSTRA_PLUS".equalsIgnoreCase(paymentMethods.get(i).type) ? (paymentMethods.get(i).loyalty != null ? String.valueOf(paymentMethods.get(i).loyalty.points) + " Points" : "") : "$" + paymentMethods.get(i).amount;
                _paymentDesc = String.format(getMethodTypeDesp(paymentMethods.get(i)) + "%s", amount);
            }
            for (int j = i + 1; j < paymentMethods.size(); j++) {
                // No "$" is added here, because the branches below either add it through the
                // format string or parse this value as a number.
                String amount = "TELSTRA_PLUS".equalsIgnoreCase(paymentMethods.get(i).type) ? (paymentMethods.get(i).loyalty != null ? String.valueOf(paymentMethods.get(i).loyalty.points) + " pts" : "") : paymentMethods.get(i).amount;

                // Different types produce two lines; e.g. credit card "5.00" and voucher "3.00"
                // give "Credit card: $5.00\nVoucher: $3.00" when no card details are set.
                if (!paymentMethods.get(i).type.equalsIgnoreCase(paymentMethods.get(j).type)) {
                    _paymentDesc = String.format(getMethodTypeDesp(paymentMethods.get(i)) + "$%s", amount);
                    String amount1 = "TELSTRA_PLUS".equalsIgnoreCase(paymentMethods.get(j).type) ? (paymentMethods.get(j).loyalty != null ? String.valueOf(paymentMethods.get(j).loyalty.points) + " Points" : "") : "$" + paymentMethods.get(j).amount;
                    _paymentDesc = _paymentDesc + "\n" + String.format(getMethodTypeDesp(paymentMethods.get(j)) + "%s", amount1);
                } else {
                    // Same type sums the two amounts into one line; e.g. two card payments of
                    // "5.00" and "3.00" give "Credit card: $8.00".
                    float amount_i = Float.parseFloat(amount);
                    if ("TELSTRA_PLUS".equalsIgnoreCase(paymentMethods.get(j).type)) {
                        if (paymentMethods.get(j).loyalty != null) {
                            amount = String.format("%.2f", (amount_i + paymentMethods.get(j).loyalty.points)) + " Points";
                        }
                    } else {
                        amount = "$" + String.format("%.2f", (Float.parseFloat(amount) + Float.parseFloat(paymentMethods.get(j).amount)));
                    }

                    _paymentDesc = String.format(getMethodTypeDesp(paymentMethods.get(i)) + "%s", amount);
                }
            }
        }

        return _paymentDesc;
    }

    /**
     * Maps a method's type to its label prefix. The text ends with ": ", or with " refund: -" when
     * status is REFUNDED in any case, so the caller's "$5.00" reads "Credit card refund: -$5.00".
     * status is dereferenced only after a type matches, so it must be non-null for known types.
     */
    public String getMethodTypeDesp(PaymentMethod paymentMethod) {
        String repText = "";
        if (PAYMENT_METHOD_CREDITCARD.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = paymentMethod.creditCard != null ? "Credit card ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + " refund: -" : "Credit card refund: -";
            } else {
                repText = paymentMethod.creditCard != null ? "Credit card ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + ": " : "Credit card: ";
            }
        } else if (PAYMENT_METHOD_BILLPAY.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = "Billpay refund: -";
            } else {
                repText = "Billpay : ";
            }
        } else if (PAYMENT_METHOD_TELSTRAONLINEBILL.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = "Telstra online bill refund: -";
            } else {
                repText = "Telstra online bill: ";
            }
        } else if (PAYMENT_METHOD_TELSTRAMOBILEBILL.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = "Telstra mobile bill refund: -";
            } else {
                repText = "Telstra mobile bill: ";
            }
        } else if (VOUCHER.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = "Voucher refund: -";
            } else {
                repText = "Voucher: ";
            }
        } else if (PAYMENT_METHOD_DV_CREDIT_CARD.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = paymentMethod.creditCard != null ? "Credit card ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + " refund: -" : "Credit card refund: -";
            } else {
                repText = paymentMethod.creditCard != null ? "Credit card ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + ": " : "Credit card: ";
            }
        } else if (PAYMENT_METHOD_TELSTRA_PLUS.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                repText = "Telstra plus refund: -";
            } else {
                repText = "Telstra plus: ";
            }
        } else if (PAYMENT_METHOD_DV_BANK_ACCOUNT.equalsIgnoreCase(paymentMethod.type)) {
            if (status.equalsIgnoreCase("REFUNDED")) {
                // Bank account entries also take their last four digits from the creditCard field.
                repText = paymentMethod.creditCard == null ? "Bank account refund: -" : "Bank account ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + " refund: -";
            } else {
                repText = paymentMethod.creditCard == null ? "Bank account: " : "Bank account ending in " + paymentMethod.creditCard.getCreditCardNumberLast4Digits() + ": ";
            }
        }

        return repText;
    }

    /**
     * Two decimals with a dollar sign, e.g. 12.5f gives "$12.50"; the decimal separator follows
     * the default locale.
     */
    public String getAmountStr() {
        return String.format("$%.2f", amount);
    }
}
