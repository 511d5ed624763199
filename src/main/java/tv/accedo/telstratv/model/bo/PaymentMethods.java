/*
 * Models a user's payment options as Java-serializable objects, with Gson mapping the default
 * method id from the "defaultPaymentMethod" key. Each PaymentMethod carries a type string and,
 * depending on that type, an account id, a credit card or a bank account. Its display helpers
 * branch on the type, matched without case, to pick an icon, a title and a description. Card
 * descriptions also check the card's year-month expiry against the current time. Unknown types
 * fall back to the card icon, the credit-card title and the placeholder "XXXX".
 */
package tv.accedo.telstratv.model.bo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.util.GenUtils;

public class PaymentMethods implements Serializable {
    public List<PaymentMethod> paymentMethods;
    @SerializedName("defaultPaymentMethod")
    public String defaultPaymentMethodId;
    /**
     * A primitive float, so it reads as 0 when the payload leaves it out.
     */
    public float voucherBalance;

    public static class PaymentMethod implements Serializable{
        public String type;
        public String paymentMethodId;
        public boolean available;
        public String accountId;  //mobile number or fixed line number
        public String typeDisplayName;
        public String accountType;

        public CreditCardPaymentMethod creditCard;

        public BankAccountPaymentMethod bankAccount;

        /**
         * A null type matches no branch, because equalsIgnoreCase(null) returns false, so it takes
         * the card fallback. Card-like and unknown types share the card icon, while the mobile
         * bill, online bill and direct bank account types each get their own drawable.
         */
        public int getIconResourceId() {
            if (PaymentMethodTypes.PAYMENT_METHOD_BILLPAY.equalsIgnoreCase(type)) {
                return R.drawable.ic_purchasing_bank_card;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_CREDITCARD.equalsIgnoreCase(type) ||
                    PaymentMethodTypes.PAYMENT_METHOD_DV_CREDIT_CARD.equalsIgnoreCase(type)) {
                return R.drawable.ic_purchasing_bank_card;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAMOBILEBILL.equalsIgnoreCase(type)) {
                return R.drawable.ic_purchasing_mobile;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAONLINEBILL.equalsIgnoreCase(type)) {
                return R.drawable.ic_purchasing_fixed_line;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_DV_BANK_ACCOUNT.equalsIgnoreCase(type)) {
                return R.drawable.ic_purchasing_bank_account;
            }
            return R.drawable.ic_purchasing_bank_card;
        }

        /**
         * Each branch returns a string resource id, and a null or unrecognised type gets the
         * credit-card title.
         */
        public int getPaymentMethodTitleId() {
            if (PaymentMethodTypes.PAYMENT_METHOD_BILLPAY.equalsIgnoreCase(type)) {
                return R.string.pay_with_credit_card;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_CREDITCARD.equalsIgnoreCase(type)) {
                return R.string.pay_with_credit_card;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAMOBILEBILL.equalsIgnoreCase(type)) {
                return R.string.pay_with_broadband_bill;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAONLINEBILL.equalsIgnoreCase(type)) {
                return R.string.pay_with_mobile_bill;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_DV_CREDIT_CARD.equalsIgnoreCase(type)) {
                return R.string.pay_with_credit_card;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_DV_BANK_ACCOUNT.equalsIgnoreCase(type)) {
                return R.string.pay_with_bank_account;
            }

            return R.string.pay_with_credit_card;
        }

        /**
         * Both card branches start from "Card ending in" plus the last four digits, or "XXXX" when
         * there is no card, and append " (Expired)" when the expiry check says so. A
         * ParseException from a malformed expiry is swallowed and leaves the unexpired text.
         * Example: a number ending 1234 with an expiry month already past gives "Card ending in
         * 1234 (Expired)". Mobile bill ids are formatted as phone numbers, online bill ids are
         * returned raw, and bank accounts use their last four digits.
         */
        public String getPaymentDesp() {
            if (PaymentMethodTypes.PAYMENT_METHOD_BILLPAY.equalsIgnoreCase(type)) {
                String configExpireDescription = (creditCard == null) ? "XXXX" : ("Card ending in " + creditCard.getCreditCardNumberLast4Digits()) ;

                try {
                    if(isDefaultPaymentMethodExpired()) {

                        configExpireDescription = (creditCard != null) ?
                                ("Card ending in " + creditCard.getCreditCardNumberLast4Digits() + " (Expired)") : "XXXX";
                    }
                } catch (ParseException e) {
                }

                return configExpireDescription;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_CREDITCARD.equalsIgnoreCase(type) ||
                    PaymentMethodTypes.PAYMENT_METHOD_DV_CREDIT_CARD.equalsIgnoreCase(type)) {
                String configExpireDescription = (creditCard == null) ? "XXXX" : ("Card ending in " + creditCard.getCreditCardNumberLast4Digits()) ;

                try {
                    if(isDefaultPaymentMethodExpired()) {
                        configExpireDescription = (creditCard != null) ? ("Card ending in " + creditCard.getCreditCardNumberLast4Digits()+" (Expired)") : "XXXX";
                    }
                } catch (ParseException e) {
                }

                return configExpireDescription;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAMOBILEBILL.equalsIgnoreCase(type)) {
                // Returns null or empty ids unchanged, so the formatter is only called with
                // non-empty text.
                if (accountId == null || accountId.isEmpty()) return accountId;
                return GenUtils.validateAndFormatPhoneNumber(accountId);
            } else if (PaymentMethodTypes.PAYMENT_METHOD_TELSTRAONLINEBILL.equalsIgnoreCase(type)) {
                return accountId;
            } else if (PaymentMethodTypes.PAYMENT_METHOD_DV_BANK_ACCOUNT.equalsIgnoreCase(type)) {
                String bankAccountDescription = (bankAccount == null) ? "XXXX" : ("Bank account ending in " + bankAccount.getBankAccountNumberLast4Digits());
                return bankAccountDescription;
            }

            return "XXXX";
        }

        /**
         * Reports false when there is no card or no expiry date. Parsing is strict, so text not in
         * year-month form, such as a value with slashes, throws ParseException rather than being
         * guessed. The parsed date is the first instant of that month in the default time zone, so
         * a card whose expiry month is the current month already counts as expired once that month
         * has begun.
         */
        public boolean isDefaultPaymentMethodExpired() throws ParseException {
            if (this.creditCard == null) {
                return false;
            }

            String expiryDate = creditCard.expireDate;

            if (expiryDate == null) {
                return false;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
            // With lenient parsing off, an out-of-range month such as 13 is rejected rather than
            // rolled into the next year.
            formatter.setLenient(false);

            Date oldDate = formatter.parse(expiryDate);
            Date currentDate = new Date();

            return (oldDate != null) ? (oldDate.before(currentDate)) : false;
        }
    }

    public static class CreditCardPaymentMethod implements Serializable {
        public String type;
        public String number;
        public String nameOnCard;
        public String expireDate;

        public String getCreditCardNumber() {
            try {
                return number;
            } catch (Exception ex) {
                return "";
            }
        }

        /**
         * Takes the last four characters, so a seven-character value abcdefg gives defg. A null
         * number, or one shorter than four characters, throws inside the try and yields an empty
         * string.
         */
        public String getCreditCardNumberLast4Digits() {
            try {
                return (number.substring(number.length() - 4, number.length()));
            } catch (Exception ex) {
                return "";
            }
        }

        public String getCreditCardExpiryDate() {
            try {
                return (expireDate);
            } catch (Exception ex) {
                return "";
            }
        }
    }

    public static class BankAccountPaymentMethod implements Serializable {
        public String type;
        public String number;
        public String bsb;

        public String getBankAccountNumber() {
            try {
                return number;
            } catch (Exception ex) {
                return "";
            }
        }

        /**
         * Follows the same last-four rule as the card, and a null or short number yields an empty
         * string.
         */
        public String getBankAccountNumberLast4Digits() {
            try {
                String bankAccountNumber = number.substring(number.length() - 4, number.length());
                return bankAccountNumber;
            } catch (Exception ex) {
                return "";
            }
        }

        public String getBankAcccountBSB() {
            try {
                return bsb;
            } catch (Exception ex) {
                return "";
            }
        }
    }

    public static class NameValueStringPair implements Serializable{
        public String name;
        public String value;
    }
}
