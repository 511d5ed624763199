/*
 * Runs Widevine provisioning and license HTTP requests for DRMtoday, sending each one through the
 * optional request modifiers and then DrmUtils.executeModifierPost, which also applies the
 * response modifiers. A license response is JSON: the base64 "license" field is decoded and
 * returned, while the supported key IDs, the server Date header and a CSL tracking token are kept
 * as state. The tracking token from one license response is sent back as a header on the next key
 * request until reset clears it. onDrmConfigurationChanged can replace the configuration at any
 * time, which changes the license URL only when the key request brings no server URL of its own.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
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
import com.branovex.android.utils.DateUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widevine {@link ExtendedMediaDrmCallback} that executes provisioning and license requests
 * against DRMtoday, passing them through the configured request and response modifiers.
 */
@TargetApi(18)
class WidevineDrmTodayCallback implements ExtendedMediaDrmCallback, DrmConfigurationListener {

    /**
     * These timeouts and the optional socket factory are passed unchanged to every
     * executeModifierPost call, for provisioning as well as licenses.
     */
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;
    @Nullable
    private final SSLSocketFactory sslSocketFactory;
    @Nullable
    private final List<RequestModifier> requestModifiers;
    @Nullable
    private final List<ResponseModifier> responseModifiers;
    /**
     * Not final because onDrmConfigurationChanged replaces it; it is read only when a key request
     * has an empty license server URL.
     */
    private DrmTodayConfiguration configuration;

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, @Nullable List<RequestModifier> requestModifiers,
                             @Nullable List<ResponseModifier> responseModifiers, int connectionTimeoutMs,
                             int readTimeoutMs, int acquisitionTimeoutMs, @Nullable SSLSocketFactory sslSocketFactory) {
        this.configuration = configuration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        // -1 marks that no Date header has been parsed yet; getServerDateForLastRequest returns it
        // as is.
        this.serverTimeLastRequest = -1;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        // Add &signedRequest= to default URL
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        try {
            Log.i(TAG, "Executing DRMToday Provisioning request to : " + url);
            // These stay null when there are no modifiers, so the POST is then sent with no body
            // and no extra headers.
            byte[] data = null;
            Map<String, String> headers = null;
            if (requestModifiers != null) {
                // Each modifier receives the request that the previous one returned, in list
                // order, and the final request supplies the body, the headers and the URL.
                Request req = new Request(Request.DATA_TYPE_DRM_PROVISION, Uri.parse(url), null, null);
                for (RequestModifier modifier : requestModifiers) {
                    req = modifier.onRequest(req);
                }
                data = req.getData();
                headers = req.headers;
                url = req.getUri().toString();
            }
            // Null is passed for the response header map because provisioning reads nothing from
            // the response headers.
            return DrmUtils.executeModifierPost(url, data, headers, null, connectionTimeoutMs,
                    readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, Response.DATA_TYPE_DRM_PROVISION);
        } catch (IOException e) {
            // Only IOExceptions are wrapped, with code 5; other exceptions from the modifiers or
            // the post propagate unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    private static final String TAG = "DRMTodayCallback";

    @Nullable
    private String cslTrackingToken;

    /**
     * The last known server time returned while executing a license request, or -1 if unknown.
     */
    private long serverTimeLastRequest;
    /**
     * Stays null until the first license response has been parsed; each later response replaces or
     * empties it.
     */
    private List<UUID> keyIdsFromLastRequest;

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        Uri url;
        Map<String, String> headers = null;
        final String serverUrl = request.getLicenseServerUrl();
        // With no server URL in the request, the URL is built from the DRMtoday configuration,
        // with the widevine proxy path added unless the configuration is for DRMtoday mobile, and
        // headers come from the configuration; otherwise the request URL is used and headers stay
        // null.
        if (TextUtils.isEmpty(serverUrl)) {
            Uri.Builder builder = DrmTodayUriFactory.createLicenseUri(configuration);
            if (!configuration.isDRMTodayMobile) {
                builder.appendEncodedPath("license-proxy-widevine/cenc/");
            }

            // Get the configured uri
            url = builder.build();
            headers = new HashMap<>();
            DrmTodayUriFactory.appendRequestProperties(configuration, headers);
        } else {
            // Use the url in the request
            url = Uri.parse(serverUrl);
        }

        Log.i(TAG, "Executing DRMToday request to : " + url);

        // Filled with the response headers by executeModifierPost and read afterwards for the
        // Date, x-dt-li and tracking token values.
        HashMap<String, List<String>> outConnectionHeaders = new HashMap<>();

        // if we have tracking token append it to the headers
        if (cslTrackingToken != null) {
            Log.d(TAG, "Attaching CSL Tracking token");
            // Headers are still null when the request supplied its own URL, so the map is created
            // here before the token is added.
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(CSL_TRACKING_TOKEN_KEY, cslTrackingToken);
        }

        byte[] data = request.getData();

        // The modifiers see the final URL, the headers (including any tracking token) and the
        // body, and may replace any of them.
        if (requestModifiers != null) {
            Request req = new Request(Request.DATA_TYPE_DRM_LICENSE, url, headers, data);
            for (RequestModifier modifier : requestModifiers) {
                req = modifier.onRequest(req);
            }
            data = req.getData();
            headers = req.headers;
            url = req.getUri();
        }

        try {
            data = DrmUtils.executeModifierPost(url.toString(), data, headers, outConnectionHeaders, connectionTimeoutMs,
                    readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, Response.DATA_TYPE_DRM_LICENSE);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // map to code 3; the cause is not attached.
            throw new DrmTodayException("License Key not found", 3);
        } catch (IOException e) {
            // Check for embedded errors
            final Throwable cause = e.getCause();
            // A DrmTodayException embedded as the cause is rethrown so its own code survives; any
            // other IOException becomes code 4.
            if (cause != null && cause instanceof DrmTodayException) {
                throw ((DrmTodayException) cause);
            }
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }

        // Extract the date from the response header
        List<String> dates = outConnectionHeaders.get("Date");
        // Only the first Date value is parsed; without one, serverTimeLastRequest keeps the value
        // from an earlier request.
        if (dates != null && dates.size() > 0) {
            String date = dates.get(0);
            serverTimeLastRequest = DateUtils.parseServerDate(date);
        }

        List<String> licenseInfo = outConnectionHeaders.get("x-dt-li");
        // The x-dt-li values are only logged and not stored.
        if (licenseInfo != null) {
            for (String s : licenseInfo) {
                Log.i(TAG, "License info: " + s);
            }
        }

        // The JsonResponse
        String base64Data;
        try {
            // Key IDs are extracted before the license field is read, so they are updated even
            // when "license" is missing and the method then fails.
            JSONObject data1 = new JSONObject(new String(data));
            extractSupportedKeyIds(data1);
            base64Data = data1.getString("license");
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing DRMToday response: " + new String(data), e);
            throw new DrmTodayException("Error while parsing response", 0, e);
        }

        // The token is updated only after the JSON parsed, so a failed parse keeps the previous
        // token for the next request.
        extractCslTrackingToken(outConnectionHeaders);

        // A license string that is not valid base64 makes Base64.decode throw
        // IllegalArgumentException, which is not wrapped here.
        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    // --- reset

    @Override
    public void reset() {
        // Clears the per-session state; serverTimeLastRequest is left unchanged.
        this.cslTrackingToken = null;
        if (keyIdsFromLastRequest != null) {
            keyIdsFromLastRequest.clear();
        }
    }

    // --- Headers

    private void extractCslTrackingToken(HashMap<String, List<String>> headers) {
        // With several token values the first one wins and a warning is logged; an empty list or a
        // missing header leaves the current token in place.
        List<String> trackingTokens = headers.get(CSL_TRACKING_TOKEN_KEY);
        if (trackingTokens != null) {
            if (trackingTokens.size() > 1) {
                Log.w(TAG, "Found more than one tracking token in response header");
            }
            if (trackingTokens.size() >= 1) {
                cslTrackingToken = trackingTokens.get(0);
                Log.d(TAG, "Extracted CSL Tracking token");
            }
        }
    }

    private static final String CSL_TRACKING_TOKEN_KEY = "x-dt-csl-tracking-token";

    /**
     * Reads every entry of supported_tracks into a new list; any failure, such as a missing array
     * or a bad key_id, clears the list, so partial results are never kept and a missing array also
     * empties the list from the previous response.
     */
    private void extractSupportedKeyIds(JSONObject response) {
        try {
            JSONArray jArray = response.getJSONArray("supported_tracks");
            keyIdsFromLastRequest = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);
                UUID uuid = DrmUtils.createUuid(object.getString("key_id"));
                Log.i(TAG, "Found license support for KID: " + uuid + " [" + object.getString("type") + "]");
                keyIdsFromLastRequest.add(uuid);
            }
        } catch (Exception e) {
            if (keyIdsFromLastRequest != null) {
                keyIdsFromLastRequest.clear();
            }
            Log.w(TAG, "Unable to extract supported track KID(s) from response. Skipping.");
        }
    }

    // --- Getter & Extra


    @Override
    public List<UUID> getSupportedKeyIdsForLastRequest() {
        // Returns a copy so callers cannot change the stored list; null means no response has been
        // parsed yet.
        return keyIdsFromLastRequest == null ? null : new ArrayList<>(keyIdsFromLastRequest);
    }

    @Override
    public long getServerDateForLastRequest() {
        // -1 when no Date header has been parsed since construction.
        return serverTimeLastRequest;
    }

    @Override
    public void onDrmConfigurationChanged(@NonNull DrmConfiguration configuration) {
        // The cast throws ClassCastException when the new configuration is not a
        // DrmTodayConfiguration.
        this.configuration = (DrmTodayConfiguration) configuration;
    }
}
