/*
 * Holds a completed network exchange: type, URI, status code, multi-valued response headers, and
 * an optional body that can be swapped via setData.
 */
package com.branovex.android.network;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Response {

    public final int type;

    @NonNull
    public final Uri uri;

    @NonNull
    public final Map<String, List<String>> headers;

    @Nullable
    private byte[] data;

    public final int responseCode;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DATA_TYPE_DRM_PROVISION, DATA_TYPE_DRM_LICENSE, DATA_TYPE_OTHER})
    public @interface ResponseType {
    }

    /**
     * These numbers are not shared with Request: OTHER is 5 here but 2 there, and 5 is
     * DASH_CALLBACK in Request. Compare type only against Response's own constants.
     */
    public static final int DATA_TYPE_DRM_PROVISION = 3;
    public static final int DATA_TYPE_DRM_LICENSE = 4;
    public static final int DATA_TYPE_OTHER = 5;



    /**
     * Handles nulls the same way as Request: a null URI throws, and null headers become an empty
     * map. Given headers are copied into a new HashMap, while the body array is kept by reference.
     * responseCode is stored without any check.
     */
    public Response(int type, @NonNull Uri uri, @Nullable Map<String, List<String>> headers, int responseCode, @Nullable byte[] data) {
        this.type = type;
        this.data = data;

        if (uri == null) {
            throw new NullPointerException("Null Uri not permitted");
        }

        Map<String, List<String>> _headers;
        if (headers == null) {
            _headers = new HashMap<>();
        } else {
            _headers = headers;
        }

        this.headers = new HashMap<>(_headers);
        this.uri = uri;
        this.responseCode = responseCode;
    }


    @Nullable
    public byte[] getData() {
        return data;
    }

    public void setData(@Nullable byte[] data) {
        this.data = data;
    }

}
