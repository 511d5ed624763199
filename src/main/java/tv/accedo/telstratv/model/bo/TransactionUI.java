/*
 * Wraps a Transaction as one row of a transaction list: either a HEAD row holding a section title,
 * or a DATA row holding a transaction plus a delimiter flag. The private constructor forces
 * callers to use createHead or createData. The getters format the wrapped Transaction for display,
 * and those that check data return "" for head rows.
 */
package tv.accedo.telstratv.model.bo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionUI {
    public enum Type {
        HEAD, DATA
    }

    private static final String GIFT_CARD_TRANSACTION_TYPE = "GIFTCARD";

    private Type type;
    private String title;
    private Transaction data;
    private boolean showDelimiter;

    private TransactionUI(Type type, String title, Transaction data, boolean showDelimiter) {
        this.type = type;
        this.title = title;
        this.data = data;
        this.showDelimiter = showDelimiter;
    }

    public static TransactionUI createHead(String title) {
        return new TransactionUI(Type.HEAD, title, null, false);
    }

    public static TransactionUI createData(Transaction data, boolean showDelimiter) {
        return new TransactionUI(Type.DATA, null, data, showDelimiter);
    }

    /**
     * Only valid for DATA rows, because data is dereferenced without a check. Formats the
     * millisecond timestamp as day and short month, e.g. "05 Mar", in the default time zone and
     * locale.
     */
    public String getTransactionDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
        return dateFormat.format(new Date(data.timestamp));
    }

    /**
     * A non-empty ppvAssetName is returned as is. Otherwise gift card transactions, matched by
     * transactionType or productType in any case, show "Gift card", and other transactions get the
     * null or empty ppvAssetName back.
     */
    public String getAssetName() {
        String result = "";
        if (data != null) {
            result = data.ppvAssetName;
            if (data.ppvAssetName == null || data.ppvAssetName != null && data.ppvAssetName.isEmpty()) {
                if (data.transactionType.equalsIgnoreCase(GIFT_CARD_TRANSACTION_TYPE) || data.productType.equalsIgnoreCase(GIFT_CARD_TRANSACTION_TYPE)) {
                    result = "Gift card";
                } else {
                    result = data.ppvAssetName;
                }
            }
        }
        return result;
    }

    public String getPurchaseType() {
        String result = "";
        if (data != null) {
            result = data.productDescription;
            // Rewrites every "buy" regardless of case, e.g. "Buy HD" becomes "Purchase HD".
            if (result.toLowerCase().contains("buy")) {
                result = result.replaceAll("(?i)buy", "Purchase");
            }
        }

        return result;
    }

    public String getPaymentMethodDesp() {
        String result = "";
        if (data != null) {
            result = data.getPaymentDescription();
        }
        return result;
    }

    public Type getType() {
        return type;
    }

    public String getAmountStr() {
        String result = "";
        if (data != null) {
            // Refunds get a leading minus, e.g. "-$4.99", except a zero amount, which stays
            // "$0.00".
            if (data.status.equalsIgnoreCase(Transaction.REFUND_TRANSACTION_TYPE) && !data.getAmountStr().equalsIgnoreCase("$0.00")) {
                result = "-" + data.getAmountStr();
            } else {
                result = data.getAmountStr();
            }
        }

        return result;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowDelimiter() {
        return showDelimiter;
    }
}
