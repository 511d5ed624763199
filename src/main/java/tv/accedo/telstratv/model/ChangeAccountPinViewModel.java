/*
 * Holds the state of the change-account-PIN screen: the current step of the flow and an optional
 * integer PIN response, both set from outside through plain setters.
 */
package tv.accedo.telstratv.model;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChangeAccountPinViewModel {

    public enum ChangeAccountPinUiState {
        ERROR,
        ENTER_CURRENT_ACCOUNT_PIN,
        ENTER_A_NEW_PIN,
        CONFIRM_NEW_PIN,
        LOADING,
        SUCCESSFUL_UPDATE_OF_PIN,
        PIN_VALIDATION
    }

    /**
     * Never null; a new instance starts at the step that asks for the current account PIN.
     */
    @Nonnull
    private ChangeAccountPinUiState changeAccountPinUiState = ChangeAccountPinUiState.ENTER_CURRENT_ACCOUNT_PIN;
    /**
     * Null until setPinResponse is called with a value.
     */
    @Nullable
    private Integer pinResponse;

    @Nonnull
    public ChangeAccountPinUiState getChangeAccountPinUiState() {
        return changeAccountPinUiState;
    }

    public void setChangeAccountPinUiState(@Nonnull ChangeAccountPinUiState changeAccountPinUiState) {
        this.changeAccountPinUiState = changeAccountPinUiState;
    }

    public void setPinResponse(@Nullable Integer pinResponse) {
        this.pinResponse = pinResponse;
    }

    @Nullable
    public Integer getPinResponse() {
        return pinResponse;
    }
}
