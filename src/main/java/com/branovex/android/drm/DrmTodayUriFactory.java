package com.branovex.android.drm;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Builds the license request url and headers of the DRMtoday license service.
 */
public class DrmTodayUriFactory {

    /**
     * Setting that points the DRMtoday license requests at another server; its default is this
     * machine. Set it to an empty value to use the url of the configuration.
     */
    public static final String LICENSE_URL_PROPERTY = "branovex.drmtoday.url";
    private static final String DEFAULT_LICENSE_URL = "http://127.0.0.1:8091";

    /**
     * Returns a builder for the license url of the configuration; the caller appends the path of
     * its DRM system's proxy.
     */
    @NonNull
    public static Uri.Builder createLicenseUri(@NonNull DrmTodayConfiguration configuration) {
        String url = System.getProperty(LICENSE_URL_PROPERTY, DEFAULT_LICENSE_URL);
        if (TextUtils.isEmpty(url)) {
            url = configuration.url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(configuration.assetId)) {
            builder.appendQueryParameter("assetId", configuration.assetId);
        }
        if (!TextUtils.isEmpty(configuration.variantId)) {
            builder.appendQueryParameter("variantId", configuration.variantId);
        }
        if (!TextUtils.isEmpty(configuration.requestId)) {
            builder.appendQueryParameter("logRequestId", configuration.requestId);
        }
        return builder;
    }

    /**
     * Adds the DRMtoday customer data (user, session and merchant as Base64 JSON) and, if set,
     * the upfront authorization token to the request headers.
     */
    public static void appendRequestProperties(@NonNull DrmTodayConfiguration configuration,
                                               @NonNull Map<String, String> headers) {
        try {
            JSONObject customData = new JSONObject();
            customData.put("userId", configuration.userId);
            customData.put("sessionId", configuration.sessionId);
            customData.put("merchant", configuration.merchant);
            headers.put("dt-custom-data", Base64.encodeToString(
                    customData.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException("Unable to create the DRMtoday customer data", e);
        }
        if (!TextUtils.isEmpty(configuration.authToken)) {
            headers.put("x-dt-auth-token", configuration.authToken);
        }
    }
}
