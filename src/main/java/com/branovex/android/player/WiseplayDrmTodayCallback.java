/*
 * Runs Wiseplay provisioning and license HTTP requests for DRMtoday, each passing through the
 * optional request modifiers before DrmUtils.executeModifierPost sends it and applies the response
 * modifiers. Provisioning posts the request data to the platform's default URL, while license
 * requests always go to the DRMtoday wiseplay proxy URL built from the current configuration, with
 * headers taken from that configuration. The license response is JSON whose base64
 * "contentLicense" field is decoded and returned. Apart from the configuration, which
 * onDrmConfigurationChanged can replace, no state is carried between requests.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmTodayUriFactory;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

@TargetApi(18)
class WiseplayDrmTodayCallback implements MediaDrmCallback, DrmConfigurationListener {

    /**
     * Not final because onDrmConfigurationChanged replaces it; the next key request builds its URL
     * and headers from whatever is stored here.
     */
    private DrmTodayConfiguration configuration;
    @Nullable
    private final List<RequestModifier> requestModifiers;
    @Nullable
    private final List<ResponseModifier> responseModifiers;
    /**
     * These timeouts and the optional socket factory are passed unchanged to both
     * executeModifierPost calls.
     */
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;
    @Nullable
    private final SSLSocketFactory sslSocketFactory;

    public WiseplayDrmTodayCallback(DrmTodayConfiguration configuration,
                                    @Nullable List<RequestModifier> requestModifiers,
                                    @Nullable List<ResponseModifier> responseModifiers,
                                    int connectionTimeoutMs, int readTimeoutMs, int acquisitionTimeoutMs,
                                    @Nullable SSLSocketFactory sslSocketFactory) {
        this.configuration = configuration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        try {
            // Unlike the Widevine callback, the provisioning data is sent as the POST body and the
            // default URL is used unchanged; without modifiers the headers stay null.
            byte[] data = request.getData();
            String url = request.getDefaultUrl();
            Map<String, String> headers = null;
            if (requestModifiers != null) {
                // Modifiers run in list order, each receiving the request returned by the previous
                // one, and the last result supplies the URL, headers and body.
                Request req = new Request(Request.DATA_TYPE_DRM_PROVISION, Uri.parse(url), null, data);
                for (RequestModifier modifier : requestModifiers) {
                    req = modifier.onRequest(req);
                }
                data = req.getData();
                headers = req.headers;
                url = req.getUri().toString();
            }

            return DrmUtils.executeModifierPost(url, data, headers, null, connectionTimeoutMs,
                    readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, Response.DATA_TYPE_DRM_PROVISION);
        } catch (IOException e) {
            // Only IOExceptions are wrapped, with code 5; other exceptions propagate as they are.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String tag = "WP-DRMTodayCallback";
        // The license server URL carried by the key request is never read; the URL always comes
        // from the configuration.
        Uri.Builder builder = DrmTodayUriFactory.createLicenseUri(configuration);
        builder.appendEncodedPath("license-proxy-wiseplay/");

        // Get the configured uri
        Uri url = builder.build();
        // Headers are always non-null here, so the request modifiers always receive the
        // configuration's request properties.
        Map<String, String> headers = new HashMap<>();
        DrmTodayUriFactory.appendRequestProperties(configuration, headers);

        byte[] data = request.getData();

        if (requestModifiers != null) {
            Request req = new Request(Request.DATA_TYPE_DRM_LICENSE, url, headers, data);
            for (RequestModifier modifier : requestModifiers) {
                req = modifier.onRequest(req);
            }
            data = req.getData();
            headers = req.headers;
            url = req.getUri();
        }

        byte[] resp;

        Log.i(tag, "Executing DRMToday request to : " + url);

        try {
            // Null is passed for the response header map because nothing is read from the license
            // response headers.
            resp = DrmUtils.executeModifierPost(url.toString(), data, headers, null, connectionTimeoutMs,
                    readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, Response.DATA_TYPE_DRM_LICENSE);
        } catch (FileNotFoundException e) {
            // Caught before IOException, its superclass, so a missing license maps to code 3
            // without a cause.
            throw new DrmTodayException("License Key not found", 3);
        } catch (IOException e) {
            // Unlike the Widevine callback, an embedded DrmTodayException cause is not unwrapped;
            // every IOException becomes code 4.
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }

        try {
            final JSONObject jsonObject = new JSONObject(new String(resp));
            // Any failure here, including a missing field or invalid base64, is caught and
            // reported as code 0 with the raw response logged.
            return Base64.decode(jsonObject.getString("contentLicense"), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(tag, "Error while parsing DRMToday response: " + new String(resp), e);
            throw new DrmTodayException("Error while parsing response", 0, e);
        }
    }

    @Override
    public void onDrmConfigurationChanged(@NonNull DrmConfiguration configuration) {
        // The cast throws ClassCastException when the new configuration is not a
        // DrmTodayConfiguration.
        this.configuration = (DrmTodayConfiguration) configuration;
    }

}
