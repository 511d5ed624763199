package com.branovex.sdk.conviva;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.utils.Log;
import com.conviva.sdk.ConvivaAnalytics;

import java.util.Map;

/**
 * A {@link Plugin} that enables Conviva Analytics support.
 */
public class ConvivaPlugin extends Plugin {

    //only needed if you want to overwrite device information
    @Nullable
    private Map<String, Object> deviceInfo;

    //only needed if you want to overwrite Conviva defaults
    @Nullable
    private Map<String, Object> settings;

    /**
     * Read only in register(), so changing it after registration has no effect.
     */
    private boolean enabled = true;

    @NonNull
    private final String convivaCustomerKey;

    public ConvivaPlugin(@NonNull String convivaCustomerKey) {
        this.convivaCustomerKey = convivaCustomerKey;
    }

    /**
     * When disabled, no controller plugin is registered and no sessions are created.
     */
    @Override
    protected void register() {
        if (!enabled) {
            return;
        }
        Log.d("ConvivaPlugin", "Registered ConvivaPlugin");
        PlayerSDK.register(new ConvivaControllerPlugin());
    }

    /**
     * Settings and device info must be set before this runs. Setting them later does not reach the
     * Conviva SDK.
     */
    @Override
    public void init(Context context) {
        if (settings != null) {
            // The settings overload is used only when settings were provided.
            ConvivaAnalytics.init(context, convivaCustomerKey, settings);
        } else {
            ConvivaAnalytics.init(context, convivaCustomerKey);
        }

        // Device info is applied after init, since it goes to the initialized SDK.
        if (deviceInfo != null) {
            ConvivaAnalytics.setDeviceInfo(deviceInfo);
        }
    }

    public void setSettings(@NonNull Map<String, Object> settings) {
        this.settings = settings;
    }

    public void setDeviceInfo(@NonNull Map<String, Object> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Creates metadata for Conviva Analytics that is accepted by the ConvivaAnalytics Plugin
     *
     * @param live       live content or not
     * @param contentId  content identifier name
     * @param viewerId   viewer identifier
     * @param convivaExt optional extra fields
     * @return metadata
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(boolean live, @NonNull String contentId, @Nullable String viewerId, @Nullable Bundle convivaExt) {
        // Without extras, the session falls back to defaults. The encoded frame rate then comes
        // only from the stream, and no player name or default resource is sent.
        AnalyticsMetaData metaData = new AnalyticsMetaData(live, contentId);
        metaData.viewerId = viewerId;

        if (convivaExt == null) {
            return metaData;
        }

        return createMetadata(convivaExt, metaData);
    }

    /**
     * Creates metadata for Conviva Analytics that is accepted by the ConvivaAnalytics Plugin
     *
     * @param convivaExt optional extra fields
     * @param metaData   metadata object that sets the convivaExt to
     * @return metadata
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(@NonNull Bundle convivaExt, @NonNull AnalyticsMetaData metaData) {
        // The session reads this key. applicationName, defaultResource and encodedFrameRate get
        // mapped, and every other entry is forwarded as custom content info. A bundle set earlier
        // under the same key is replaced.
        metaData.extra.putBundle("EXTRA_CONVIVA_TOKEN", convivaExt);
        return metaData;
    }


    @NonNull
    @Override
    public String getId() {
        return "conviva";
    }
}
