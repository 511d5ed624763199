/*
 * Serializable model of a purchase-options payload: an entry block of account-readiness flags and
 * a map from an id to the buttons offered for it. Each Button may carry Consume records, and its
 * helper methods read only the first of them, falling back to defaults when there are none.
 */
package tv.accedo.telstratv.model.bo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class PurchaseOptions implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 545183536770525645L;
    public Entry entry;
    private Map<String, Button[]> buttons;

    public Map<String, Button[]> getButtons() {
        return buttons;
    }

    public static class Entry implements Serializable {
        private static final long serialVersionUID = 4749803530559659349L;

        public boolean isAgeCheckPassed;
        public boolean hasPinBeenSet;
        public boolean hasDefaultPaymentMethod;
        public boolean hasPaymentMethod;
        public boolean needTCToBeAccepted;
    }

    public static class Button implements Serializable {
        private static final long serialVersionUID = -4745003443689527099L;

        public String type;
        public float price;
        public String labelText;
        public String labelDescription;
        public String transactionInfo;
        public String viewPeriodInfo;
        public String expiryDate;
        public Consume[] consume;
        public boolean hasEnoughVoucherCredit;

        /**
         * Prefers the first consume's renditionType. Without consumes, it looks for SD and then HD
         * in labelText, so a label containing both yields "SD" and no match yields an empty
         * string.
         */
        public String getRenditionType() {
            if (consume != null) {
                return consume[0].renditionType;
            }

            if (labelText != null) {
                if (labelText.contains("SD")) {
                    return "SD";
                } else if (labelText.contains("HD")) {
                    return "HD";
                }
            }

            return "";
        }

        /**
         * False when there are no consumes or the first one is null; otherwise the first consume's
         * restrictedPlayback flag.
         */
        public boolean isHdRestricted() {
            return consume != null && consume[0] != null && consume[0].restrictedPlayback;
        }

        /**
         * Empty string when there are no consumes; the same holds for getAssetId.
         */
        public String getOfferId() {
            return consume != null ? consume[0].offerId : "";
        }

        public String getAssetId() {
            return consume != null ? consume[0].assetId : "";
        }
    }

    public static class Consume implements Serializable {
        private static final long serialVersionUID = -8134732504300710500L;

        public String offerId;
        public String assetId;
        public String assetName;
        public String productId;
        public String embedCode;
        String entitlementId;
        public boolean restrictedPlayback;
        public String signature;
        public String restrictedReason;
        public String renditionType;

        /**
         * Uses entitlementId when it is non-empty, otherwise falls back to embedCode.
         */
        public String getRelevantEmbedCode() {
            return TextUtils.isEmpty(entitlementId) ? embedCode : entitlementId;
        }

        public String getEmbedCode() {
            return embedCode;
        }

        public String getEntitlementId() {
            return entitlementId;
        }
    }
}
