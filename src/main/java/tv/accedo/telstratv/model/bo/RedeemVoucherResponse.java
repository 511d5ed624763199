/*
 * Plain serializable holder for a voucher redemption result: public fields only, set directly,
 * with no logic of its own.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;

public class RedeemVoucherResponse implements Serializable {
    public String code;
    public String status;
    public String codeType;
    public String endUserId;
    public String codeId;
    public boolean amountIsCents;
    public long registeredTime;
    public long expiresTime;
    public long totalAmount;
    public String promotionId;
    public String uuid;
    public long remainingAmount;
}
