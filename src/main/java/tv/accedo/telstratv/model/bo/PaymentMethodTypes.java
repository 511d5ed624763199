/*
 * Names the payment method type strings that PaymentMethods compares without case to choose icons,
 * titles and descriptions. The voucher constant is the one not used in those comparisons.
 */
package tv.accedo.telstratv.model.bo;

public class PaymentMethodTypes {
    public static final String VOUCHER = "VOUCHER";
    public static final String PAYMENT_METHOD_BILLPAY = "BILLPAY";
    public static final String PAYMENT_METHOD_TELSTRAONLINEBILL = "TELSTRA_ONLINE_BILL";
    public static final String PAYMENT_METHOD_TELSTRAMOBILEBILL = "TELSTRA_MOBILE_BILL";
    public static final String PAYMENT_METHOD_CREDITCARD = "CREDIT_CARD";

    public static final String PAYMENT_METHOD_DV_CREDIT_CARD = "DV_CREDIT_CARD";

    public static final String PAYMENT_METHOD_DV_BANK_ACCOUNT = "DV_BANK_ACCOUNT";
}
