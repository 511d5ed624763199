package com.branovex.sdk.ima;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.Plugin;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.utils.Log;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Registered as an ad provider. Stream requests get an ImaStreamLoader; every other request,
 * including null, gets an ImaAdsLoader.
 */
public class ImaPlugin extends Plugin implements AdProvider {

    public static final long DISABLE_THRESHOLD_END_OF_CONTENT_MS = C.TIME_UNSET;

    @Nullable
    private ImaSdkSettings imaSdkSettings;

    public ImaPlugin() {
        // By default, the IMA threshold end of content is disabled.
        setThresholdEndOfContentMs(DISABLE_THRESHOLD_END_OF_CONTENT_MS);
    }

    @Override
    protected void register() {
        Log.i("ImaPlugin", "Plugin registered: IMA");
        Adverts.addProvider(this);
    }

    @NonNull
    @Override
    public AdLoader createAdLoader(@Nullable AdRequest adRequest) {
        if (adRequest != null) {
            // A non-null stream request takes precedence. Otherwise the request is read as an
            // ad-tag request, with defaults for anything absent.
            ImaStreamRequest streamRequest = ImaStreamRequest.fromAdRequest(adRequest);
            if (streamRequest != null) {
                return new ImaStreamLoader(streamRequest, imaSdkSettings);
            }
        }
        ImaAdRequest request = ImaAdRequest.fromAdRequest(adRequest);
        return new ImaAdsLoader(request, imaSdkSettings);
    }

    /**
     * Sets the IMA SDK settings object that will be used for ad requests.
     */
    public void setImaSdkSettings(@Nullable ImaSdkSettings imaSdkSettings) {
        // Applies only to loaders created after this call, because each loader receives the
        // settings at construction.
        this.imaSdkSettings = imaSdkSettings;
    }

    /**
     * Returns the IMA SDK settings object that will be used for ad requests.
     *
     * @return settings
     */
    @Nullable
    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    /**
     * Sets the end of content threshold of the ExoPlayer IMA extension.
     *
     * @see com.google.android.exoplayer2.ext.ima.ImaAdsLoader#THRESHOLD_END_OF_CONTENT_MS
     *
     * @param thresholdEndOfContentMs A non-negative value, or {@link #DISABLE_THRESHOLD_END_OF_CONTENT_MS} to disable.
     */
    public static void setThresholdEndOfContentMs(long thresholdEndOfContentMs) {
        // Writes a static field of the extension, so it affects every player. Negative values
        // other than C.TIME_UNSET fail the argument check.
        Assertions.checkArgument(thresholdEndOfContentMs >= 0 || thresholdEndOfContentMs == C.TIME_UNSET);
        com.google.android.exoplayer2.ext.ima.ImaAdsLoader.THRESHOLD_END_OF_CONTENT_MS = thresholdEndOfContentMs;
    }

    /**
     *
     * @see com.google.android.exoplayer2.ext.ima.ImaAdsLoader#THRESHOLD_END_OF_CONTENT_MS
     *
     * @see ImaPlugin#setThresholdEndOfContentMs(long)
     */
    public static long getThresholdEndOfContentMs() {
        return com.google.android.exoplayer2.ext.ima.ImaAdsLoader.THRESHOLD_END_OF_CONTENT_MS;
    }

    @NonNull
    @Override
    public String getId() {
        return "ima";
    }

    @NonNull
    @Override
    public String getName() {
        return "IMA";
    }

    public void setEnabled(boolean enabled) {
        // IMA plugin cannot be disabled
    }
}
