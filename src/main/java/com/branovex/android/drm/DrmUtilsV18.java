package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.branovex.android.SdkConsts;
import com.branovex.utils.Log;

import java.util.UUID;

/**
 * Reads the security levels of the DRM systems from the device's MediaDrm (API 18 and later).
 */
@TargetApi(18)
class DrmUtilsV18 {

    private static final String TAG = "DrmUtilsV18";

    /**
     * Adds the level of Widevine and Playready to the map when the device supports them.
     */
    static void initSecurityLevelsV18(@NonNull SimpleArrayMap<Drm, SecurityLevel> levels) {
        SecurityLevel widevine = readSecurityLevel(SdkConsts.WIDEVINE_UUID);
        if (widevine != null) {
            levels.put(Drm.Widevine, widevine);
        }
        SecurityLevel playready = readSecurityLevel(SdkConsts.PLAYREADY_UUID);
        if (playready != null) {
            levels.put(Drm.Playready, playready);
        }
    }

    /**
     * Widevine reports "L1" to "L3"; Playready reports its security level as "SL3000" for
     * hardware and lower numbers for software.
     */
    private static SecurityLevel readSecurityLevel(@NonNull UUID uuid) {
        MediaDrm mediaDrm = null;
        try {
            if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
                return null;
            }
            mediaDrm = new MediaDrm(uuid);
            String level = mediaDrm.getPropertyString("securityLevel");
            Log.i(TAG, "Security level of " + uuid + ": " + level);
            if ("L1".equals(level) || (level != null && level.contains("3000"))) {
                return SecurityLevel.SECURE_MEDIA_PATH;
            } else if ("L2".equals(level)) {
                return SecurityLevel.ROOT_OF_TRUST;
            }
            return SecurityLevel.SOFTWARE;
        } catch (Exception e) {
            Log.w(TAG, "Unable to read the security level of " + uuid + ": " + e.getMessage());
            return null;
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }
}
