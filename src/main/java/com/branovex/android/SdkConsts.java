package com.branovex.android;

import android.graphics.Point;
import android.media.AudioAttributes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.BufferConfiguration;
import com.branovex.android.player.LiveConfiguration;
import com.branovex.android.utils.TrackTypeUtils;
import com.google.android.exoplayer2.C;

import java.util.UUID;

/**
 * Constants and their names, shared by the player classes.
 */
public class SdkConsts {

    public static final UUID WIDEVINE_UUID = C.WIDEVINE_UUID;
    public static final UUID PLAYREADY_UUID = C.PLAYREADY_UUID;
    public static final UUID WISEPLAY_UUID = new UUID(0x3D5E6D359B9A41E8L, 0xB843DD3C6E72C42CL);
    /**
     * The system id of the common PSSH box (key ids only).
     */
    public static final UUID COMMON_PSSH_UUID = C.COMMON_PSSH_UUID;

    /**
     * A video size filter of this value does not limit the video size.
     */
    public static final Point VIDEO_SIZE_FILTER_AUTO = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Audio attributes that turn audio focus handling off.
     */
    public static final AudioAttributes AUDIO_ATTRIBUTES_FOCUS_DISABLED = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_UNKNOWN)
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .build();

    public static final BufferConfiguration DEFAULT_BUFFER_CONFIGURATION = new BufferConfiguration();
    public static final LiveConfiguration DEFAULT_LIVE_CONFIGURATION = new LiveConfiguration();
    public static final NetworkConfiguration DEFAULT_PLAYER_NETWORK_CONFIGURATION = new NetworkConfiguration();

    /**
     * Names the reasons a track was removed from selection; {@code filterReason} is a bit mask.
     */
    @NonNull
    public static String filterReasonToString(int filterReason) {
        StringBuilder builder = new StringBuilder();
        appendReason(builder, filterReason, 2, "Not preselected");
        appendReason(builder, filterReason, 4, "HD disabled");
        appendReason(builder, filterReason, 8, "Larger than display");
        appendReason(builder, filterReason, 0x10, "Codec not supported");
        appendReason(builder, filterReason, 0x20, "Frame rate filtered");
        appendReason(builder, filterReason, 0x40, "Bitrate filtered");
        appendReason(builder, filterReason, 0x80, "Width filtered");
        appendReason(builder, filterReason, 0x100, "Height filtered");
        appendReason(builder, filterReason, 0x200, "Pixel count filtered");
        appendReason(builder, filterReason, 0x400, "Removed by filter");
        return builder.length() == 0 ? "Unknown (" + filterReason + ")" : builder.toString();
    }

    private static void appendReason(StringBuilder builder, int mask, int bit, String name) {
        if ((mask & bit) != 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }
    }

    /**
     * Names an ExoPlayer track type.
     */
    @NonNull
    public static String mediaTypeToString(int trackType) {
        return TrackTypeUtils.getExoTrackTypeString(trackType);
    }

    /**
     * Names a track selection reason.
     */
    @NonNull
    public static String selectionReasonToString(int reason) {
        switch (reason) {
            case C.SELECTION_REASON_UNKNOWN:
                return "Unknown";
            case C.SELECTION_REASON_INITIAL:
                return "Initial";
            case C.SELECTION_REASON_MANUAL:
                return "Manual";
            case C.SELECTION_REASON_ADAPTIVE:
                return "Adaptive";
            case 4: // trick play
                return "Trickplay";
            case 10100:
                return "Abort";
            default:
                return "Custom (" + reason + ")";
        }
    }

    /**
     * Returns the MIME type of a player content type (0 DASH, 1 HLS, 2 Smooth Streaming,
     * 3 progressive), or null for other types.
     */
    @Nullable
    public static String contentTypeToMimeType(int contentType) {
        switch (contentType) {
            case 0:
                return "application/dash+xml";
            case 1:
                return "application/x-mpegURL";
            case 2:
                return "application/vnd.ms-sstr+xml";
            case 3:
                return "video/mp4";
            default:
                return null;
        }
    }
}
