package com.branovex.sdk.vimond;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin class for 'vimond' analytics.
 */
public class VimondPlugin extends Plugin {

    @Override
    protected void register() {
        // Makes the SDK create a VimondComponent for player controllers through
        // VimondControllerPlugin.
        PlayerSDK.register(new VimondControllerPlugin());
    }

    @NonNull
    @Override
    public String getId() {
        return "vimond";
    }

    /**
     * Creates analytics metadata for a Vimond session from a JSON object and a token.
     * @param json A JSON that must contain the progress information about the content: its playback type ("vod" or "live") and its asset ID.
     *             If {@code analyticsMetadata} is not {@code null}, these fields are not read.
     * @param token the client token received from Vimond's server.
     * @param analyticsMetadata Used to specify metadata from an external source; if {@code null}, the metadata is gathered from {@code json}.
     * @return an {@link AnalyticsMetaData} object, or {@code null} if it could not be created.
     */
    @Nullable
    public static AnalyticsMetaData createMetadata(@NonNull JSONObject json, @NonNull String token, @Nullable AnalyticsMetaData analyticsMetadata) {
        // The JSON is parsed only when no metadata is passed in. It is still stored in the extras
        // below either way.
        if (analyticsMetadata == null) {
            try {
                // Expected path is playerEventRequest.body.progress. Any missing object or field
                // throws JSONException, and the method returns null.
                JSONObject progress = json.
                        getJSONObject("playerEventRequest").
                        getJSONObject("body").
                        getJSONObject("progress");
                String assetId = progress.getString("assetId");
                String type = progress.getString("playbackType");
                Boolean isLive = null;
                // Matching is exact and case sensitive. Any other value, such as "LIVE", leaves
                // isLive null, so null is returned.
                if ("live".equals(type)) {
                    isLive = true;
                } else if ("vod".equals(type)) {
                    isLive = false;
                }
                if (isLive != null) {
                    analyticsMetadata = new AnalyticsMetaData(isLive, assetId);
                } else {
                    Log.e("VimondPlugin", "progress.playbackType must be either vod or live: " + json);
                }
            } catch (JSONException e) {
                Log.e("VimondPlugin", "Could not parse live or assetId out of JSON: " + json);
            }
        }
        if (analyticsMetadata != null) {
            // Written into the given metadata's extras, so metadata supplied by the caller is
            // changed in place.
            analyticsMetadata.extra.putString("EXTRA_VIMOND_REQUEST", json.toString());
            analyticsMetadata.extra.putString("EXTRA_VIMOND_TOKEN", token);
            return analyticsMetadata;
        }
        return null;
    }

    /**
     * See {@link #createMetadata(JSONObject, String, AnalyticsMetaData)}
     * (last param is <code>null</code>).
     * @return a new {@link AnalyticsMetaData} instance
     */
    @Nullable
    public static AnalyticsMetaData createMetadata(@NonNull JSONObject json, @NonNull String token) {
        return createMetadata(json, token, null);
    }

}
