package com.branovex.android.utils;

import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Decisions of the track selection.
 */
public final class SelectorUtils {

    /**
     * Bits of the HD content filter (PlayerSDK.PLAYBACK_HD_CONTENT).
     */
    private static final int HD_CLEAR_CONTENT = 1;
    private static final int HD_SOFTWARE_DRM = 2;
    private static final int HD_ROOT_OF_TRUST_DRM = 4;
    private static final int HD_SECURE_MEDIA_PATH_DRM = 8;

    private SelectorUtils() {
    }

    /**
     * Returns whether the filter allows HD tracks: for clear content, or for the security level of
     * the DRM system the content is played with.
     */
    public static boolean isHdPlaybackEnabled(int hdContentFilter, @Nullable DrmConfiguration drmConfiguration) {
        if (drmConfiguration == null) {
            return (hdContentFilter & HD_CLEAR_CONTENT) != 0;
        }
        switch (drmConfiguration.getSecurityLevel()) {
            case SECURE_MEDIA_PATH:
                return (hdContentFilter & HD_SECURE_MEDIA_PATH_DRM) != 0;
            case ROOT_OF_TRUST:
                return (hdContentFilter & HD_ROOT_OF_TRUST_DRM) != 0;
            case SOFTWARE:
            default:
                return (hdContentFilter & HD_SOFTWARE_DRM) != 0;
        }
    }
}
