/*
 * Carries a player error as an exception with an int severity, an int type code and a Bundle of
 * extra data that always holds the severity name and the type code. The public constructors all
 * funnel into one private constructor, which writes SEVERITY and CODE into the bundle. createFatal
 * passes in a prefilled bundle instead, carrying a DownloadException's status code, URI and track
 * type. log picks a log level from the severity and prints toString, which joins the severity and
 * type names, this message, the cause message from getCauseMessage and the bundle.
 */
package com.branovex.android.player.exceptions;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wrapper class for exceptions coming from CS.e player
 */
public class BranovexPlayerException extends Exception {

    /**
     * Severity levels. log() maps them to info, warning and error output and severityString names
     * them; any other int is shown as UNKNOWN and logged at error level.
     */
    public static final int SEVERITY_INFO = 0;
    public static final int SEVERITY_WARNING = 1;
    public static final int SEVERITY_ERROR = 2;


    /**
     * Error codes kept in the type field and stored in the bundle under CODE. typeString names
     * them, and a value it has no case for, such as 24, 33 or 34, is rendered as UNKNOWN.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO_TRACK_INITIALIZATION = 1;
    public static final int TYPE_AUDIO_DECODER_INITIALIZATION = 2;
    public static final int TYPE_AUDIO_WRITE_ERROR = 3;
    public static final int TYPE_AUDIO_DECRYPTION_ERROR = 4;
    public static final int TYPE_VIDEO_DECODER_INITIALIZATION = 5;
    public static final int TYPE_VIDEO_DECRYPTION_ERROR = 6;
    public static final int TYPE_MANIFEST_LOADING_FAILED = 7;
    public static final int TYPE_SDK_INIT_ERROR = 8;
    public static final int TYPE_NO_RENDERER_FOUND = 9;
    public static final int TYPE_NO_PLAYABLE_CONTENT = 10;
    public static final int TYPE_PLAYBACK_ERROR = 11;
    public static final int TYPE_API_MISMATCH = 12;
    public static final int TYPE_UNSUPPORTED_DRM = 13;
    public static final int TYPE_SDK_NOT_INITIALIZED = 14;
    public static final int TYPE_DRMTODAY_EXCEPTION = 15;
    public static final int TYPE_DOWNLOAD_ERROR = 16;
    public static final int TYPE_SECONDARY_DISPLAY = 17;
    public static final int TYPE_KEY_EXPIRED = 18;
    public static final int TYPE_DRM_KEY_DOWNLOAD_ERROR = 19;
    public static final int TYPE_CONNECTIVITY_LOST_ERROR = 20;
    public static final int TYPE_CONNECTIVITY_GAINED_INFO = 21;
    public static final int TYPE_BEHIND_LIVE_WINDOW = 22;
    public static final int TYPE_INVALID_PLAYER_LICENSE = 23;
    public static final int TYPE_DATA_DOWLOAD_ERROR = 24;
    public static final int TYPE_DRM_EXCEPTION = 25;
    public static final int TYPE_AUDIO_UNSUPPORTED = 26;
    public static final int TYPE_VIDEO_UNSUPPORTED = 27;
    public static final int TYPE_TEXT_UNSUPPORTED = 28;
    public static final int TYPE_USER_ID_NOT_PROVIDED = 29;
    public static final int TYPE_MANIFEST_PARSING_FAILED = 30;
    public static final int TYPE_AD_REQUEST_UNSUPPORTED = 31;
    public static final int TYPE_DRM_PROVISION_ERROR = 32;
    public static final int TYPE_CSL_LIMIT_REACHED = 33;
    public static final int TYPE_CSL_NETWORK_ERROR = 34;
    public static final int TYPE_HDCP_CONNECTION_WARNING = 35;


    public static final String MSG_MANIFEST_LOADING_FAILED = "Error while loading the manifest";
    public static final String MSG_VIDEO_DECODER_INITIALIZATION = "Error while initializing the video decoder";

    /**
     * Keys into the error data bundle. The constructor writes CODE and SEVERITY for every
     * instance; in this class URL, HTTP_CODE and TRACK_TYPE are written only by createFatal.
     */
    public static final String URL = "url";
    public static final String CODE = "code";
    public static final String TRACK_TYPE = "trackType";
    public static final String HTTP_CODE = "httpCode";
    public static final String SEVERITY = "severity";

    /**
     * Neither severity nor type is checked against the constants, so out-of-range values are kept
     * and later rendered as UNKNOWN.
     */
    private final int severity;
    private final int type;
    /**
     * When non-null, getCauseMessage returns this text without walking the cause chain.
     */
    @Nullable
    private final String explicitCauseMessage;
    /**
     * Never null and always holds SEVERITY and CODE. getErrorData hands out copies, while
     * getString and getInteger read it directly.
     */
    @NonNull
    private final Bundle errorData;

    /**
     * @param severity the severity of the error
     * @param type     the exception type
     * @param message  the description
     */
    public BranovexPlayerException(int severity, int type, @Nullable String message) {
        // Delegates with no cause, no explicit cause message and no prefilled bundle, so the error
        // data holds just SEVERITY and CODE.
        this(severity, type, message, null, null);
    }

    /**
     * @param severity  the severity of the error
     * @param message   the description
     * @param type      the exception type
     * @param throwable the root cause of the exception
     */
    public BranovexPlayerException(int severity, int type, @Nullable String message, @Nullable Throwable throwable) {
        // Keeps throwable as the cause, which getCauseMessage walks down to its root.
        this(severity, type, message, throwable, null);
    }

    /**
     * @param severity            the severity of the error
     * @param message             the description
     * @param type                the exception type
     * @param throwable           the root cause of the exception
     * @param explicitCauseMessage will be returned instead of the message of the root cause (if any)
     */
    public BranovexPlayerException(int severity, int type, @Nullable String message, @Nullable Throwable throwable, @Nullable String explicitCauseMessage) {
        this(severity, type, message, throwable, explicitCauseMessage, null);
    }

    /**
     * A null bundle is replaced by an empty one. SEVERITY and CODE are written after that, so they
     * overwrite any same-named keys already in a passed bundle. The bundle object itself is kept,
     * not copied.
     */
    private BranovexPlayerException(int severity, int type, @Nullable String message, @Nullable Throwable throwable, @Nullable String explicitCauseMessage, @Nullable Bundle errorData) {
        super(message, throwable);
        this.severity = severity;
        this.type = type;
        this.explicitCauseMessage = explicitCauseMessage;
        if (errorData == null) {
            errorData = new Bundle();
        }
        // The severity is stored as its name (SEVERITY_WARNING becomes the string WARNING), while
        // the type is stored as the raw int.
        errorData.putString(SEVERITY, severityString(severity));
        errorData.putInt(CODE, type);



        this.errorData = errorData;
    }

    /**
     * The overall severity of the error
     *
     * @return severity
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * This is the error code. Note that there might be more information in {@link #getErrorData()}
     *
     * @return the error code
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the explicit cause message if one was set. Otherwise walks the cause chain
     * down to the root cause and returns its message, falling back to the message of this
     * exception.
     *
     * @return a useful cause message
     */
    public String getCauseMessage() {
        if (explicitCauseMessage != null) {
            return explicitCauseMessage;
        }
        // Given a chain this("Load failed") -> IOException("timeout"), the loop passes over this
        // because it has a cause and returns "timeout". If the root's message is null, the loop
        // runs off the end and this exception's own message is returned, which may itself be null.
        for (Throwable t = this; t != null; t = t.getCause()) {
            // only the root cause of the chain is considered
            if (t.getCause() == null) {
                String message = t.getMessage();
                if (message != null) {
                    return message;
                }
            }
        }
        return getMessage();
    }

    /**
     * This returns an additional {@link Bundle} of error data containing additional information about this
     * error.
     * <p>
     * Keys include e.g.:
     * {@link #URL}
     * {@link #TRACK_TYPE}
     * {@link #HTTP_CODE}
     * {@link #CODE}
     * {@link #SEVERITY}
     *
     * @return the error data (e.g. response code, uri, ...)
     */
    @NonNull
    public Bundle getErrorData() {
        // Returns a new Bundle each time, so keys a caller adds or removes do not reach the stored
        // data.
        return new Bundle(errorData);
    }

    @Nullable
    public String getString(String key) {
        // Any stored value is turned into text with toString, so the CODE int 16 becomes "16". A
        // missing key, or a null value such as a URL written without a URI by createFatal, gives
        // null.
        if (errorData.containsKey(key)) {
            Object obj = errorData.get(key);
            if (obj != null) {
                return obj.toString();
            }
        }
        return null;
    }

    @Nullable
    public Integer getInteger(String key) {
        if (errorData.containsKey(key)) {
            Object obj = errorData.get(key);

            // Numbers are narrowed with intValue and strings are parsed. HTTP_CODE 404 gives 404,
            // while SEVERITY "ERROR" fails to parse, logs a warning and gives null. Any other
            // value type also gives null.
            if (obj instanceof Number) {
                return ((Number) obj).intValue();
            } else if (obj instanceof String) {
                try {
                    return Integer.parseInt((String) obj);
                } catch (NumberFormatException n) {
                    Log.w("BranovexPlayerException", "Couldn't parse Integer: " + obj);
                }
            }
        }
        return null;
    }

    /**
     * Builds an ERROR of type DOWNLOAD_ERROR with the DownloadException as its cause. It copies
     * the exception's status code (-1 when no HTTP response code was found), its URI as text or
     * null, and its track type into the bundle.
     */
    public static BranovexPlayerException createFatal(@NonNull DownloadException e) {
        final Bundle bundle = new Bundle();
        Uri uri = e.getUri();
        bundle.putInt(HTTP_CODE, e.getStatusCode());
        bundle.putString(URL, uri != null ? uri.toString() : null);
        bundle.putInt(TRACK_TYPE, e.getTrackType());
        return new BranovexPlayerException(SEVERITY_ERROR, TYPE_DOWNLOAD_ERROR, "Download error", e, null, bundle);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String toString() {
        String m1 = getMessage();
        String m2 = getCauseMessage();
        // don't show same error twice
        if (m1 != null && m2 != null && m1.equals(m2)) {
            m2 = null;
        }
        // Gives e.g. "[WARNING] [PLAYER_ERROR] Load failed " followed by the bundle when both
        // texts are equal. Different texts are joined by ": ", and that separator is dropped when
        // the message is null but the cause message is not.
        return "[" + severityString(severity) + "] [" + typeString(type) + "] " + (m1 != null ? m1 : "") + (m2 != null ? (m1 != null ? ": " : "") + m2 : "") + " " + errorData;
    }

    public void log() {
        // INFO and WARNING log only the text. ERROR and any unrecognised severity log at error
        // level with the cause attached, which may be null.
        switch (severity) {
            case SEVERITY_INFO:
                Log.i("BranovexPlayerException", toString());
                break;
            case SEVERITY_WARNING:
                Log.w("BranovexPlayerException", toString());
                break;
            case SEVERITY_ERROR:
                Log.e("BranovexPlayerException", toString(), getCause());
                break;
            default:
                Log.e("BranovexPlayerException", toString(), getCause());
                break;
        }
    }

    private static String severityString(int severity) {
        switch (severity) {
            case SEVERITY_INFO:
                return "INFO";
            case SEVERITY_WARNING:
                return "WARNING";
            case SEVERITY_ERROR:
                return "ERROR";
        }
        return "UNKNOWN";
    }

    /**
     * Names do not always match the constants: TYPE_PLAYBACK_ERROR renders as PLAYER_ERROR and
     * TYPE_SDK_INIT_ERROR as INIT_ERROR, while some names keep the TYPE_ prefix.
     */
    public static String typeString(int type) {
        switch (type) {
            case TYPE_AUDIO_TRACK_INITIALIZATION:
                return "AUDIO_TRACK_INIT";
            case TYPE_AUDIO_DECODER_INITIALIZATION:
                return "AUDIO_DECODER_INIT";
            case TYPE_AUDIO_WRITE_ERROR:
                return "AUDIO_WRITE";
            case TYPE_AUDIO_DECRYPTION_ERROR:
                return "AUDIO_DECRYPTION";
            case TYPE_VIDEO_DECODER_INITIALIZATION:
                return "VIDEO_DECODER_INIT";
            case TYPE_VIDEO_DECRYPTION_ERROR:
                return "VIDEO_DECRYPTION";
            case TYPE_MANIFEST_LOADING_FAILED:
                return "MANIFEST_LOADING_FAILED";
            case TYPE_SDK_INIT_ERROR:
                return "INIT_ERROR";
            case TYPE_NO_RENDERER_FOUND:
                return "NO_RENDERER";
            case TYPE_NO_PLAYABLE_CONTENT:
                return "NO_PLAYABLE_CONTENT";
            case TYPE_PLAYBACK_ERROR:
                return "PLAYER_ERROR";
            case TYPE_API_MISMATCH:
                return "API_MISPATCH";
            case TYPE_UNSUPPORTED_DRM:
                return "UNSUPPORTED_DRM";
            case TYPE_SDK_NOT_INITIALIZED:
                return "NOT_INITIALIZED";
            case TYPE_DRMTODAY_EXCEPTION:
                return "DRMTODAY_ERROR";
            case TYPE_DOWNLOAD_ERROR:
                return "DOWNLOAD_ERROR";
            case TYPE_SECONDARY_DISPLAY:
                return "DISPLAY_ERROR";
            case TYPE_KEY_EXPIRED:
                return "KEY_EXPIRED";
            case TYPE_DRM_KEY_DOWNLOAD_ERROR:
                return "TYPE_DRM_KEY_DOWNLOAD_ERROR";
            case TYPE_CONNECTIVITY_LOST_ERROR:
                return "CONNECTIVITY_LOST";
            case TYPE_CONNECTIVITY_GAINED_INFO:
                return "CONNECTIVITY_GAINED";
            case TYPE_BEHIND_LIVE_WINDOW:
                return "BEHIND_LIVE_WINDOW";
            case TYPE_INVALID_PLAYER_LICENSE:
                return "INVALID_LICENSE";
            case TYPE_DRM_EXCEPTION:
                return "DRM_ERROR";
            case TYPE_AUDIO_UNSUPPORTED:
                return "TYPE_AUDIO_UNSUPPORTED";
            case TYPE_VIDEO_UNSUPPORTED:
                return "TYPE_VIDEO_UNSUPPORTED";
            case TYPE_TEXT_UNSUPPORTED:
                return "TYPE_TEXT_UNSUPPORTED";
            case TYPE_USER_ID_NOT_PROVIDED:
                return "TYPE_USER_ID_NOT_PROVIDED";
            case TYPE_MANIFEST_PARSING_FAILED:
                return "TYPE_MANIFEST_PARSING_FAILED";
            case TYPE_AD_REQUEST_UNSUPPORTED:
                return "TYPE_AD_REQUEST_UNSUPPORTED";
            case TYPE_DRM_PROVISION_ERROR:
                return "TYPE_DRM_PROVISION_ERROR";
            case TYPE_HDCP_CONNECTION_WARNING:
                return "TYPE_HDCP_CONNECTION_WARNING";
            // default sits on the same branch as TYPE_UNKNOWN, so unlisted codes also return
            // UNKNOWN.
            default:
            case TYPE_UNKNOWN:
                return "UNKNOWN";
        }
    }

    /**
     * Lint-only marker for ints meant to hold a TYPE_ constant. SOURCE retention means it has no
     * effect at runtime.
     */
    @IntDef(value = {TYPE_AUDIO_DECODER_INITIALIZATION,
            TYPE_AUDIO_DECRYPTION_ERROR,
            TYPE_AUDIO_TRACK_INITIALIZATION,
            TYPE_AUDIO_WRITE_ERROR,
            TYPE_BEHIND_LIVE_WINDOW,
            TYPE_CONNECTIVITY_GAINED_INFO,
            TYPE_CONNECTIVITY_LOST_ERROR,
            TYPE_DATA_DOWLOAD_ERROR,
            TYPE_DRMTODAY_EXCEPTION,
            TYPE_DOWNLOAD_ERROR,
            TYPE_INVALID_PLAYER_LICENSE,
            TYPE_DRM_EXCEPTION,
            TYPE_UNKNOWN,
            TYPE_VIDEO_DECODER_INITIALIZATION,
            TYPE_VIDEO_DECRYPTION_ERROR,
            TYPE_MANIFEST_LOADING_FAILED,
            TYPE_SDK_INIT_ERROR,
            TYPE_NO_RENDERER_FOUND,
            TYPE_NO_PLAYABLE_CONTENT,
            TYPE_PLAYBACK_ERROR,
            TYPE_API_MISMATCH,
            TYPE_UNSUPPORTED_DRM,
            TYPE_SDK_NOT_INITIALIZED,
            TYPE_KEY_EXPIRED,
            TYPE_DRM_KEY_DOWNLOAD_ERROR,
            TYPE_AUDIO_UNSUPPORTED,
            TYPE_VIDEO_UNSUPPORTED,
            TYPE_TEXT_UNSUPPORTED,
            TYPE_USER_ID_NOT_PROVIDED,
            TYPE_MANIFEST_PARSING_FAILED,
            TYPE_AD_REQUEST_UNSUPPORTED,
            TYPE_DRM_PROVISION_ERROR,
            TYPE_HDCP_CONNECTION_WARNING,
            TYPE_CSL_LIMIT_REACHED,
            TYPE_CSL_NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Same kind of lint marker for severities; the constructors here do not apply it and accept
     * any int.
     */
    @IntDef(value = {SEVERITY_ERROR, SEVERITY_INFO, SEVERITY_WARNING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Severity {
    }
}
