/*
 * Performs provisioning and license HTTP requests for ExoPlayer DRM sessions against a server
 * named by a generic DrmConfiguration, shaping each request by the resolved DRM scheme. Both paths
 * run the request through the request modifiers in order and POST it with shared timeouts and
 * socket factory. Key requests also apply response modifiers here, record the server's Date header
 * for getServerDateForLastRequest, and for Drm.Widevine unwrap a JSON-wrapped base64 license. The
 * configuration and last server time are mutable state shared by these calls and
 * onDrmConfigurationChanged.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseServerTimeProvider;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.utils.DateUtils;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class SimpleMediaDrmCallback implements MediaDrmCallback, LicenseServerTimeProvider, DrmConfigurationListener {
    /**
     * Replaced by onDrmConfigurationChanged; resolvedDrm() is read from it on every request to
     * choose the URL, body and headers.
     */
    private DrmConfiguration configuration;

    @Nullable
    private final List<RequestModifier> requestModifiers;
    @Nullable
    private final List<ResponseModifier> responseModifiers;

    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;

    /**
     * Parsed Date header of the latest license response; -1 until a response carries one, and left
     * unchanged when a later response has none.
     */
    private long serverTimeLastRequest;
    private final @Nullable
    SSLSocketFactory sslSocketFactory;

    public SimpleMediaDrmCallback(DrmConfiguration contentDrmConfiguration,
                                  @Nullable List<RequestModifier> requestModifiers,
                                  @Nullable List<ResponseModifier> responseModifiers, int connectionTimeoutMs, int readTimeoutMs,
                                  int acquisitionTimeoutMs, @Nullable SSLSocketFactory sslSocketFactory) {
        this.configuration = contentDrmConfiguration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.serverTimeLastRequest = -1;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        String url = request.getDefaultUrl();
        // For Drm.Widevine the provision data travels in the URL instead of the body, converted to
        // a String with the platform default charset and appended as a signedRequest parameter.
        if (configuration.resolvedDrm() == Drm.Widevine) {
            // add signed request to url
            StringBuilder builder = new StringBuilder(url);
            builder.append("&signedRequest=").append(new String(request.getData()));
            url = builder.toString();
        }
        // The body is null for Drm.Widevine because its data is already in the URL; every other
        // scheme posts the raw provision data.
        byte[] data = (configuration.resolvedDrm() == Drm.Widevine) ? null : request.getData();
        Map<String, String> requestHeaders = null;
        if (requestModifiers != null) {
            Request playerRequest = new Request(Request.DATA_TYPE_DRM_PROVISION, Uri.parse(url),
                    null, data);
            for (RequestModifier modifier : requestModifiers) {
                // Modifiers run in list order, each receiving the previous one's output, and may
                // change the URL, headers and body.
                playerRequest = modifier.onRequest(playerRequest);
            }
            data = playerRequest.getData();
            requestHeaders = playerRequest.headers;
            url = playerRequest.getUri().toString();
        }

        return DrmUtils.executeModifierPost(url, data, requestHeaders, null,
                connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers,
                Response.DATA_TYPE_DRM_PROVISION
        );
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // Despite its name this holds the license URL: the one from the key request wins, and the
        // configured url is used when it is null or empty.
        String data = request.getLicenseServerUrl();
        if (TextUtils.isEmpty(data)) {
            data = configuration.url;
        }
        Log.i("DrmCallback", "Executing DRM request to : " + data);
        Map<String, String> requestHeaders = new HashMap<>();
        // Scheme defaults are set first, so request parameters with the same header name, added
        // next, override them.
        if (configuration.resolvedDrm() == Drm.Playready) {
            requestHeaders.put("Content-Type", "text/xml");
            requestHeaders.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        } else if (configuration.resolvedDrm() == Drm.Widevine) {
            requestHeaders.put("Content-Type", "application/octet-stream");
        }
        // Each non-null request parameter is sent as a header using its toString value; null
        // values are skipped.
        if (configuration.requestParameters != null) {
            for (String key : configuration.requestParameters.keySet()) {
                Object o = configuration.requestParameters.get(key);
                if (o != null) {
                    requestHeaders.put(key, o.toString());
                }
            }
        }
        Uri uri = Uri.parse(data);
        byte[] drmRequestData = request.getData();
        if (requestModifiers != null) {
            Request playerRequest = new Request(Request.DATA_TYPE_DRM_LICENSE, uri, requestHeaders,
                    drmRequestData);
            for (RequestModifier modifier : requestModifiers) {
                playerRequest = modifier.onRequest(playerRequest);
            }
            drmRequestData = playerRequest.getData();
            requestHeaders = playerRequest.headers;
            uri = playerRequest.getUri();
        }

        // Filled by executePost with the response headers, which are read below for the Date
        // value.
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        // executePost returns the body together with the status code in result.second, and both go
        // into the Response handed to the modifiers.
        Pair<byte[], Integer> result = DrmUtils.executePost(uri.toString(), drmRequestData, requestHeaders,
                responseHeaders, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory);
        byte[] response = result.first;
        if (responseModifiers != null) {

            Response fileResponse = new Response(Response.DATA_TYPE_DRM_LICENSE,
                    Uri.parse(data), responseHeaders, result.second, response);
            // Response modifiers run in list order, each receiving the previous one's output.
            for (ResponseModifier responseModifier : responseModifiers) {
                fileResponse = responseModifier.onResponse(fileResponse);
            }
            response = fileResponse.getData();
        }
        // Only the first Date value is parsed, and it is stored even when a response modifier
        // changed the body.
        List<String> dateHeader = responseHeaders.get("Date");
        if (dateHeader != null && dateHeader.size() > 0) {
            String date = dateHeader.get(0);
            serverTimeLastRequest = DateUtils.parseServerDate(date);
        }

        // Because of the reference check, unwrapping happens only when no response modifier ran or
        // the modifiers kept the very same array; e.g. a body {"license":"<base64>"} returns the
        // decoded bytes.
        if (configuration.resolvedDrm() == Drm.Widevine && response != null && response == result.first) {
            String text = new String(response);
            try {
                JSONObject jsonObject = new JSONObject(text);
                String license = jsonObject.getString("license");
                byte[] bytes = Base64.decode(license, Base64.DEFAULT);
                return bytes;
            } catch (JSONException e) {
                // A body that is not JSON, or has no license string, falls through and is returned
                // as received.
                Log.w("DrmCallback", "DRM response is not in JSON format!");
            }
        }

        return response;
    }

    @Override
    public long getServerDateForLastRequest() {
        return serverTimeLastRequest;
    }

    @Override
    public void onDrmConfigurationChanged(@NonNull DrmConfiguration configuration) {
        this.configuration = configuration;
    }
}
