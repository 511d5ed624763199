/*
 * Performs the provisioning and license HTTP exchanges for ExoPlayer DRM sessions against a
 * license service described by a DrmTodayConfiguration. Each path builds a Request, passes it
 * through every request modifier in list order, then POSTs it through
 * DrmUtils.executeModifierPost, which also receives the response modifiers and a data-type tag.
 * The configuration is the only mutable state: onDrmConfigurationChanged replaces it, and later
 * key requests build their URI and headers from the new value. I/O failures are rethrown as
 * DrmTodayException with a numeric code.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class PlayreadyDrmTodayCallback implements MediaDrmCallback, DrmConfigurationListener {
    /**
     * Replaced by onDrmConfigurationChanged and read on every key request, so a change applies
     * from the next license acquisition onward.
     */
    private DrmTodayConfiguration configuration;

    /**
     * When null, no modifier chain runs and requests go out as built; an empty list builds the
     * Request but leaves it unchanged.
     */
    @Nullable
    private final List<RequestModifier> requestModifiers;
    @Nullable
    private final List<ResponseModifier> responseModifiers;

    /**
     * These three timeouts are passed unchanged to every POST this callback makes, for both
     * provisioning and licenses.
     */
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;

    @Nullable
    private final SSLSocketFactory sslSocketFactory;

    public PlayreadyDrmTodayCallback(DrmTodayConfiguration drmTodayConfiguration, @Nullable List<RequestModifier> requestModifiers, @Nullable List<ResponseModifier> responseModifiers, int connectionTimeoutMs, int readTimeoutMs, int acquisitionTimeoutMs, @Nullable SSLSocketFactory sslSocketFactory) {
        this.configuration = drmTodayConfiguration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * The uuid is ignored; the platform's provision data is posted to its default URL, and request
     * headers stay null unless a modifier supplies them.
     */
    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        try {
            byte[] data = request.getData();
            String defaultUrl = request.getDefaultUrl();
            Map<String, String> requestHeaders = null;
            if (requestModifiers != null) {
                Request playerRequest = new Request(Request.DATA_TYPE_DRM_PROVISION, Uri.parse(defaultUrl), null, data);
                for (RequestModifier modifier : requestModifiers) {
                    // Each modifier receives the previous one's result, so list order decides
                    // which change wins, and a modifier may return a different Request object.
                    playerRequest = modifier.onRequest(playerRequest);
                }
                data = playerRequest.getData();
                requestHeaders = playerRequest.headers;
                defaultUrl = playerRequest.getUri().toString();
            }

            return DrmUtils.executeModifierPost(defaultUrl, data, requestHeaders, null,
                    connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers,
                    Response.DATA_TYPE_DRM_PROVISION);
        } catch (IOException e) {
            // Only IOException is wrapped here, as code 5 with the cause kept; other exceptions
            // from modifiers propagate unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }

    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // The base license URI comes from the configuration, and the fixed path is appended as
        // already encoded, so it is not escaped again.
        Uri.Builder builder = DrmTodayUriFactory.createLicenseUri(configuration);
        builder.appendEncodedPath("license-proxy-headerauth/drmtoday/RightsManager.asmx");
        Uri uri = builder.build();
        Map<String, String> requestHeaders = new HashMap<>();
        // Headers come from the configuration before modifiers run, so modifiers see them and can
        // override or remove them.
        DrmTodayUriFactory.appendRequestProperties(configuration, requestHeaders);

        byte[] data = request.getData();
        if (requestModifiers != null) {
            Request playerRequest = new Request(Request.DATA_TYPE_DRM_LICENSE, uri, requestHeaders, data);
            for (RequestModifier modifier : requestModifiers) {
                playerRequest = modifier.onRequest(playerRequest);
            }
            data = playerRequest.getData();
            requestHeaders = playerRequest.headers;
            uri = playerRequest.getUri();
        }

        // Logs the URI after modifiers have run, so it shows the address actually used.
        Log.i("PR-DRMTodayCallback", "Executing DRMToday request to : " + uri);
        try {
            return DrmUtils.executeModifierPost(uri.toString(), data, requestHeaders, null,
                    connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory,
                    responseModifiers, Response.DATA_TYPE_DRM_LICENSE);
        } catch (FileNotFoundException e) {
            // This catch must come before the IOException one because FileNotFoundException is a
            // subclass; here the result is code 3, raised without a cause.
            throw new DrmTodayException("License Key not found", 3);
        } catch (IOException e) {
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }
    }

    @Override
    public void onDrmConfigurationChanged(@NonNull DrmConfiguration configuration) {
        // The cast throws ClassCastException if a configuration of any other type is passed in.
        this.configuration = (DrmTodayConfiguration) configuration;
    }
}
