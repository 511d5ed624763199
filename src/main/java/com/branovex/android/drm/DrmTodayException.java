package com.branovex.android.drm;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * An error of a DRMtoday license or provisioning request. The error code is the DRMtoday response
 * code when the server sent one, otherwise the SDK code given by the caller.
 */
public class DrmTodayException extends Exception {

    /**
     * Header in which DRMtoday reports its own response code.
     */
    private static final String HEADER_RESPONSE_CODE = "x-dt-resp-code";

    private final int errorCode;

    public DrmTodayException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public DrmTodayException(String message, int errorCode, @Nullable Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Creates the exception for a failed HTTP request: the DRMtoday response code from the
     * headers if present, otherwise the HTTP status code.
     */
    public static DrmTodayException create(int httpResponseCode, @Nullable String responseBody,
                                           @Nullable Map<String, List<String>> headers,
                                           @Nullable Exception cause) {
        int code = httpResponseCode;
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Header names are compared without case, HttpURLConnection keeps the server's.
                if (entry.getKey() != null && HEADER_RESPONSE_CODE.equalsIgnoreCase(entry.getKey())
                        && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    try {
                        code = Integer.parseInt(entry.getValue().get(0).trim());
                    } catch (NumberFormatException e) {
                        // keep the HTTP code
                    }
                }
            }
        }
        return new DrmTodayException("DRMtoday request failed with HTTP " + httpResponseCode
                + (responseBody != null ? ": " + responseBody : ""), code, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
