/*
 * Holds the state of a device-deletion request for the screen: a status that starts at IDLE and is
 * moved by callers through the Status values, plus a flag recording whether deletion succeeded.
 */
package tv.accedo.telstratv.model;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DevicesDeletionViewModel {
    @Nonnull
    private Status status = Status.IDLE;

    @Nullable
    private Device lastUpdatedDevice;

    private boolean deviceDeletionSuccessful;

    public void setStatus(@Nonnull Status status) {
        this.status = status;
    }

    @Nonnull
    public Status getStatus() {
        return status;
    }

    public void setDeviceResponse(boolean deviceDeletionSuccessful) {
        this.deviceDeletionSuccessful = deviceDeletionSuccessful;
    }

    public enum Status {
        IDLE, // Not doing anything now
        PROGRESSING,
        ERROR,
        SUCCESSFUL
    }
}
