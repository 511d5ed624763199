/*
 * Holds a customer's remaining credit balances and voucher history. The two credit getters return
 * the balance of the first remainingCents entry named default or thanks, case-insensitively.
 * Voucher formats its amounts and registration date for display.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VouchersCreditAndHistoryResponse implements Serializable {

	public List<NameBalancePair> remainingCents;

	public List<NameBalancePair> remainingUnits;

	public List<Voucher> vouchers;

	/**
	 * A missing entry yields 0. Any exception, such as a null list or an entry with a null name,
	 * is swallowed and also yields the current result.
	 */
	public long getDefaultCredit() {
		long result = 0;
		try {
			for (NameBalancePair pair : remainingCents) {
				if (pair.name.equalsIgnoreCase("default")) {
					result = pair.balance;
					break;
				}
			}
		} catch (Exception ignore) {}

		return result;
	}

	public long getThanksCredit() {
		long result = 0;
		try {
			for (NameBalancePair pair : remainingCents) {
				if (pair.name.equalsIgnoreCase("thanks")) {
					result = pair.balance;
					break;
				}
			}
		} catch (Exception ignore) {}

		return result;
	}

	public static class NameBalancePair implements Serializable {

		public String name;

		public long balance;
	}

	public static class Voucher implements Serializable {

		public long totalAmount;

		public long remainingAmount;

		public String endUserId;

		public String promotionId;

		public String code;

		public String codeId;

		public long registeredTime;

		public long expiresTime;

		public String codeType;

		public String status;

		public String uuid;

		public boolean amountIsCents;

		public String tier;

		/**
		 * Treats registeredTime as epoch milliseconds and formats it as a two-digit day and short
		 * month name, using the default locale and time zone.
		 */
		public String getRegistredDateStr() {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
			return dateFormat.format(new Date(registeredTime));
		}

		/**
		 * Amounts are in cents: 1250 becomes "$12.50", rounded to two decimals.
		 */
		public String getAmountStr() {
			return String.format("$%1$.2f", totalAmount/100f);
		}

		public String getExpiringAmountStr() {
			return String.format("$%1$.2f", remainingAmount/100f);
		}

		public long getRemainingAmount() {
			return remainingAmount;
		}
	}
}
