package com.branovex;

import androidx.annotation.NonNull;

/**
 * Supplies the licence of the player SDK, as issued to the application by the licensor. The
 * player sends it to the licence server when a playback starts.
 */
public interface LicenseLoader {

    /**
     * Returns the licence data.
     *
     * @throws Exception if the licence cannot be read
     */
    @NonNull
    byte[] getLicenseData() throws Exception;
}
