/*
 * Turns a download failure into an IOException that records the track type, HTTP status code and
 * URI, which createFatal copies into its error data. Instances come only from the two create
 * methods. The first derives the track type from a renderer stream exception. The second fills
 * status and URI from an invalid-response-code exception, or uses -1 and null otherwise.
 */
package com.branovex.android.player.exceptions;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.utils.TrackTypeUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

public class DownloadException extends IOException {

    private final Uri uri;
    private final String customMessage;
    private final int statusCode;
    private final int trackType;


    @NonNull
    public static DownloadException create(@NonNull Throwable cause) {
        // When Validate.instanceOf yields a renderer stream exception, TrackTypeUtils converts its
        // track type. Otherwise the track type is -1.
        BaseRenderer.RendererStreamException rendererException = Validate.instanceOf(cause, BaseRenderer.RendererStreamException.class);
        if (rendererException != null) {
            return create(TrackTypeUtils.convertExoTrackTypeToRendererTrackType(rendererException.trackType), cause);
        }
        return create(-1, cause);
    }

    @NonNull
    public static DownloadException create(int trackType, @NonNull Throwable cause) {
        HttpDataSource.InvalidResponseCodeException e = Validate.instanceOf(cause, HttpDataSource.InvalidResponseCodeException.class);
        if (e != null) {
            DataSpec dataSpec = e.dataSpec;
            Uri uri = dataSpec != null ? dataSpec.uri : null;
            // The message reads "Response code 404 for uri " followed by the URI, which prints as
            // null when the data spec has none.
            return new DownloadException(trackType,  "Response code " + e.responseCode + " for uri " + uri, uri, e.responseCode, cause);
        }

        // With no HTTP response the status is -1 with no URI, and getMessage falls back to the
        // cause's message.
        return new DownloadException(trackType, null, null, -1, cause);
    }

    private DownloadException(int trackType, String errorString, Uri uri, int statusCode, @NonNull Throwable cause) {
        super(cause.getMessage(), cause);
        // Copies the cause's stack trace, so this wrapper reports the frames where the cause was
        // thrown rather than where create ran.
        setStackTrace(cause.getStackTrace());
        this.trackType = trackType;
        this.customMessage = errorString;
        this.uri = uri;
        this.statusCode = statusCode;
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getMessage() {
        if (customMessage != null) {
            return customMessage;
        }
        return super.getMessage();
    }
}
