package com.branovex.android.drm;

/**
 * Security level of a DRM system on the device. A lower {@link #level} is more secure; the values
 * follow the Widevine levels L1 to L3.
 */
public enum SecurityLevel {
    /**
     * Decryption and decoding in a trusted environment (L1).
     */
    SECURE_MEDIA_PATH(1),
    /**
     * Decryption in a trusted environment, decoding outside of it (L2).
     */
    ROOT_OF_TRUST(2),
    /**
     * Decryption and decoding in software (L3).
     */
    SOFTWARE(3);

    public final int level;

    SecurityLevel(int level) {
        this.level = level;
    }
}
