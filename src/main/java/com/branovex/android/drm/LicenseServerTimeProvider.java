package com.branovex.android.drm;

/**
 * Gives the server time of the last license response, used to judge license durations against
 * the server clock instead of the device clock.
 */
public interface LicenseServerTimeProvider {

    /**
     * Returns the server time of the last license response in milliseconds since the epoch, or
     * 0 if it is unknown.
     */
    long getServerDateForLastRequest();
}
