/*
 * Tracks the state of a voucher redemption screen as a Status value and formats the redeemed
 * amount from the server response. Setting a response picks the status from its status text, and
 * setStatus can change it afterwards.
 */
package tv.accedo.telstratv.model;

import tv.accedo.telstratv.model.bo.RedeemVoucherResponse;

public class VoucherRedemptionViewModel {

    public enum Status {
        NONE, ERROR, GENERAL_ERROR_ALERT, SUCCESSFUL_ALERT, LOADING
    }

    private RedeemVoucherResponse redeemVoucherResponse;

    private Status status = Status.NONE;

    public VoucherRedemptionViewModel(Status status) {
        this.status = status;
    }

    public void setRedeemVoucherResponse(RedeemVoucherResponse response) {
        redeemVoucherResponse = response;

        // Only a status of "SUCCESS", in any case, gives SUCCESSFUL_ALERT; a null response, a null
        // status or any other text gives ERROR.
        if (response != null && response.status != null && "SUCCESS".equalsIgnoreCase(response.status)) {
            status = Status.SUCCESSFUL_ALERT;
        } else {
            status = Status.ERROR;
        }

    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String redeemedAmount() {
        if (redeemVoucherResponse != null && redeemVoucherResponse.amountIsCents) {
            // Cent amounts are divided by 100 and then formatted to two decimals, so 1250 becomes
            // "12.50"; String.format uses the default locale, so the decimal separator can vary.
            return String.format("%.02f", Double.valueOf(Double.valueOf(redeemVoucherResponse.totalAmount) / 100));
        } else {
            return String.format("%.02f", Double.valueOf(redeemVoucherResponse.totalAmount));
        }
    }

}
