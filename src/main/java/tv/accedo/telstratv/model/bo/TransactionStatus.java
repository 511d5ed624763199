/*
 * String codes for the captured, refunded and cancelled states of a transaction.
 */
package tv.accedo.telstratv.model.bo;

public class TransactionStatus {
    public static final String TRANSACTION_CAPTURED_STATUS = "CAPTURED";
    public static final String TRANSACTION_REFUNDED_STATUS = "REFUNDED";
    public static final String TRANSACTION_CANCELLED_STATUS = "CANCELLED";
}
