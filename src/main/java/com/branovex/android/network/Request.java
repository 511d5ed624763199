/*
 * Describes an outgoing network request. It holds a data-type constant that NetworkConfiguration
 * maps to timeouts, a URI and an optional body that can both be replaced after construction, and a
 * header map. The two shorter constructors chain to the four-argument one, passing null headers
 * and data.
 */
package com.branovex.android.network;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final int type;

    @NonNull
    private Uri uri;

    @NonNull
    public final Map<String, String> headers;

    @Nullable
    private byte[] data;

    /**
     * A compile-time-only marker listing the allowed type values; the constructor itself accepts
     * any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            DATA_TYPE_MANIFEST,
            DATA_TYPE_SEGMENT,
            DATA_TYPE_OTHER,
            DATA_TYPE_DRM_PROVISION,
            DATA_TYPE_DRM_LICENSE,
            DATA_TYPE_DASH_CALLBACK
    })
    public @interface RequestType {
    }

    /**
     * Values 0 to 5 are what NetworkConfiguration's switch statements compare against.
     */
    public static final int DATA_TYPE_MANIFEST = 0;
    public static final int DATA_TYPE_SEGMENT = 1;
    public static final int DATA_TYPE_OTHER = 2;
    public static final int DATA_TYPE_DRM_PROVISION = 3;
    public static final int DATA_TYPE_DRM_LICENSE = 4;
    public static final int DATA_TYPE_DASH_CALLBACK = 5;

    public Request(int requestType, @NonNull Uri uri) {
        this(requestType, uri, null);
    }

    public Request(int requestType, @NonNull Uri uri, @Nullable Map<String, String> headers) {
        this(requestType, uri, headers, null);
    }

    /**
     * Headers are copied into a new HashMap, so later changes to the caller's map do not leak in,
     * but the public headers map itself stays mutable. The body array is stored as given, not
     * copied. A null URI throws before headers are set.
     */
    public Request(int type, @NonNull Uri uri, @Nullable Map<String, String> headers, @Nullable byte[] data) {
        this.type = type;
        this.data = data;

        if (uri == null) {
            throw new NullPointerException("Null Uri not permitted");
        }

        Map<String, String> _headers;
        if (headers == null) {
            _headers = new HashMap<>();
        } else {
            _headers = headers;
        }
        this.headers = new HashMap<>(_headers);

        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public void setUri(@NonNull Uri uri) {
        if(uri == null) {
            throw new NullPointerException("Null URI is not permitted");
        }
        this.uri = uri;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    public void setData(@Nullable byte[] data) {
        this.data = data;
    }

}
