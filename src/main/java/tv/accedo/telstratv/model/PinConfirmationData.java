/*
 * Serializable pair of optional values, whether a PIN is needed for purchase and a parental
 * control level, each kept as a wrapper type so it can be null.
 */
package tv.accedo.telstratv.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Nothing here defaults the values, so readers must handle null for either getter.
 */
public class PinConfirmationData implements Serializable {
    @Nullable
    private Boolean requirePinForPurchase;
    @Nullable
    private Integer parentalControlLevel;

    public PinConfirmationData(@Nullable Boolean requirePinForPurchase, @Nullable Integer parentalControlLevel) {
        this.requirePinForPurchase = requirePinForPurchase;
        this.parentalControlLevel = parentalControlLevel;
    }


    @Nullable
    public Boolean getRequirePinForPurchase() {
        return requirePinForPurchase;
    }

    @Nullable
    public Integer getParentalControlLevel() {
        return parentalControlLevel;
    }
}
