package com.branovex.android.drm;

/**
 * Status of a content key as reported by the DRM system.
 */
public enum KeyStatus {
    /**
     * The key can be used for decryption.
     */
    Usable,
    /**
     * The key has been requested and the response is pending.
     */
    Waiting,
    /**
     * The license server returned no key for the key id.
     */
    NotFound,
    /**
     * The key is known but not valid (e.g. expired).
     */
    Invalid,
    /**
     * The key may not be used with the current output (e.g. HDCP requirements).
     */
    OutputNotAllowed,
    /**
     * Nothing is known about the key.
     */
    Unknown
}
