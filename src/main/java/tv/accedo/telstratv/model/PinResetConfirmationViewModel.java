/*
 * State for confirming a PIN reset: the confirmed PIN and the reset status. They start as an empty
 * string and IDLE so the getters never return null while setters are given non-null values.
 */
package tv.accedo.telstratv.model;

import javax.annotation.Nonnull;

public class PinResetConfirmationViewModel {

    @Nonnull
    private String confirmedPin = "";
    @Nonnull
    private PinResetStatus pinResetStatus = PinResetStatus.IDLE;

    @Nonnull
    public String getConfirmedPin() {
        return confirmedPin;
    }

    public void setConfirmedPin(@Nonnull String confirmedPin) {
        this.confirmedPin = confirmedPin;
    }

    @Nonnull
    public PinResetStatus getPinResetStatus() {
        return pinResetStatus;
    }

    public void setPinResetStatus(@Nonnull PinResetStatus pinResetStatus) {
        this.pinResetStatus = pinResetStatus;
    }

    /**
     * The states a reset request moves through; the starting state is IDLE.
     */
    public enum PinResetStatus {
        IDLE, ERROR, SUCCESS, LOADING
    }
}
