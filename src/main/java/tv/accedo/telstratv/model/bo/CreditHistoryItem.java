/*
 * Row model for a credit history list, where Type says which kind of row this is: head, data,
 * expiring voucher or section title. The constructors fill different field sets: year alone,
 * amount with expiry time, date with name, amount and delimiter flag, or type alone. The fields
 * they leave out stay null, 0 or false.
 */
package tv.accedo.telstratv.model.bo;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CreditHistoryItem {
    public enum Type {
        HEAD,
        DATA,
        EXPIRING_VOUCHER,
        SECTION_TITLE
    }

    private Type itemType;
    private String year;
    private String date;
    private String itemName;
    private String amount;
    /**
     * Epoch milliseconds, formatted by getExpiringTimeString; SimpleDateFormat.format receives it
     * boxed as a Long.
     */
    private long expiresTime;
    private boolean showDelimiter;

    public CreditHistoryItem(Type itemType, String year) {
        this.year = year;
        this.itemType = itemType;
    }

    public CreditHistoryItem(Type itemType, String amount, long expiresTime) {
        this.amount = amount;
        this.expiresTime = expiresTime;
        this.itemType = itemType;
    }

    public CreditHistoryItem(Type itemType, String date, String itemName, String amount, boolean showDelimiter) {
        this.itemType = itemType;
        this.date = date;
        this.itemName = itemName;
        this.amount = amount;
        this.showDelimiter = showDelimiter;
    }

    public CreditHistoryItem(Type itemType) {
        this.itemType = itemType;
    }

    public Type getItemType() {
        return itemType;
    }

    public void setItemType(Type itemType) {
        this.itemType = itemType;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setShowDelimiter(boolean showDelimiter) {
        this.showDelimiter = showDelimiter;
    }

    public boolean isShowDelimiter() {
        return showDelimiter;
    }


    /**
     * Prefixes the formatted expiry with the amount, e.g. amount "$10" gives "$10 expires at "
     * followed by the time string; a null amount prints as "null".
     */
    public String getExpiringAmountStr() {
        return getAmount() + " expires at " + getExpiringTimeString();
    }

    /**
     * Formats expiresTime as "hh:mma, dd MMM yyyy" in the device's default time zone, with am/pm
     * lower-cased by replacing the AM/PM strings of the default locale; month names also come from
     * that locale. Any failure returns "".
     */
    public String getExpiringTimeString() {
        try {
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
            symbols.setAmPmStrings(new String[]{"am", "pm"});
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mma, dd MMM yyyy");
            formatter.setDateFormatSymbols(symbols);
            TimeZone timeZone = TimeZone.getDefault();
            formatter.setTimeZone(timeZone);
            return formatter.format(expiresTime);
        } catch (Exception e) {
            return "";
        }
    }

}
