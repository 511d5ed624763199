package com.branovex.sdk.ima;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.AdRequest;

/**
 * A request for a stream with ads inserted by the server (IMA dynamic ad insertion): a live stream
 * by its asset key, or a video on demand by its content source and video id.
 */
final class ImaStreamRequest {

    static final String ASSET_KEY = "STREAM_ASSET_KEY";
    static final String CONTENT_SOURCE_ID_KEY = "STREAM_CONTENT_SOURCE_ID";
    static final String VIDEO_ID_KEY = "STREAM_VIDEO_ID";
    static final String API_KEY = "STREAM_API_KEY";

    @Nullable
    final String assetKey;
    @Nullable
    final String contentSourceId;
    @Nullable
    final String videoId;
    @Nullable
    final String apiKey;

    private ImaStreamRequest(@Nullable String assetKey, @Nullable String contentSourceId,
                             @Nullable String videoId, @Nullable String apiKey) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    boolean isLive() {
        return assetKey != null;
    }

    /**
     * Returns the stream request the ad request holds, or null when it holds none (an ad tag
     * request).
     */
    @Nullable
    static ImaStreamRequest fromAdRequest(@NonNull AdRequest request) {
        Bundle b = request.request;
        if (b == null) {
            return null;
        }
        String assetKey = b.getString(ASSET_KEY);
        String contentSourceId = b.getString(CONTENT_SOURCE_ID_KEY);
        String videoId = b.getString(VIDEO_ID_KEY);
        if (assetKey == null && (contentSourceId == null || videoId == null)) {
            return null;
        }
        return new ImaStreamRequest(assetKey, contentSourceId, videoId, b.getString(API_KEY));
    }
}
