/*
 * Subclasses ExoPlayer's MediaCodec video renderer to apply PlayerSDK switches at the points where
 * the base class configures or reuses a codec. canKeepCodec can rebuild the codec info to force or
 * clear adaptive switching. On matching devices it also forces a codec reset when a new format's
 * SPS asks for more reference frames than any earlier one. The other overrides adjust the
 * dummy-surface choice, the reported maximum input size and the MediaFormat handed to the codec.
 * getMaxReferenceFrames is the helper that pulls the reference-frame count out of a format's
 * initialization data.
 */
package com.branovex.android.player;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ExtendedMediaCodecVideoTrackRenderer extends MediaCodecVideoRenderer {

    /**
     * Highest SPS reference-frame count seen so far across format changes; -1 means not yet known.
     * It only grows, so a later drop in the count never triggers a reset.
     */
    private int maxReferenceFrames = -1;
    private final boolean pushBlackScreen;
    /**
     * Evaluated once per renderer instance at construction, because the device and hardware
     * strings it reads do not change while the process runs.
     */
    private boolean codecNeedsRefFrameWorkaround = codecNeedsRefFrameWorkaround();

    public ExtendedMediaCodecVideoTrackRenderer(Context context,
                                                MediaCodecSelector mediaCodecSelector,
                                                long allowedJoiningTimeMs,
                                                DrmSessionManager drmSessionManager,
                                                boolean playClearSamplesWithoutKeys,
                                                Handler eventHandler,
                                                VideoRendererEventListener eventListener,
                                                int maxDroppedFrameCountToNotify,
                                                boolean pushBlackScreen,
                                                boolean enableDecoderFallback,
                                                boolean enableFrameDropping) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, drmSessionManager, null, playClearSamplesWithoutKeys, enableDecoderFallback, enableFrameDropping, eventHandler, eventListener, maxDroppedFrameCountToNotify);
        this.pushBlackScreen = pushBlackScreen;
    }

    /**
     * True when the device name equals either listed name, ignoring case, or the lowercased
     * hardware string is exactly qcom or qualcomm. Only such devices get the reference-frame reset
     * in canKeepCodec.
     */
    private boolean codecNeedsRefFrameWorkaround() {
        boolean hispasec = Build.DEVICE.equalsIgnoreCase("hwp7");
        boolean alec = Build.DEVICE.equalsIgnoreCase("hwALE-H");
        boolean qualcom = Build.HARDWARE.toLowerCase().equals("qcom") || Build.HARDWARE.toLowerCase().equals("qualcomm");
        return hispasec || alec || qualcom;
    }

    /**
     * Any FAST_BITRATE_SWITCHING value other than 2 leaves adaptable true, and 2 makes it false.
     * When that differs from info.adaptive, a copy of the info is built with !adaptable as its
     * eighth argument, and that copy is what the base class receives.
     */
    @Override
    protected int canKeepCodec(MediaCodec codec, MediaCodecInfo info, Format oldFormat, Format newFormat) {
        MediaCodecInfo mediaCodecInfo = info;
        boolean adaptable = true;
        if (PlayerSDK.FAST_BITRATE_SWITCHING == 1) {
            Log.i("VideoTrackRenderer", "Force enabled fast bitrate switching");
            adaptable = true;
        } else if (PlayerSDK.FAST_BITRATE_SWITCHING == 2) {
            Log.i("VideoTrackRenderer", "Force disabled fast bitrate switching");
            adaptable = false;
        }

        // Recreate the codec info so that its adaptive flag follows the forced setting
        if (adaptable != info.adaptive) {
            mediaCodecInfo = MediaCodecInfo.newInstance(info.name, info.mimeType, info.codecMimeType, info.capabilities, info.hardwareAccelerated, info.softwareOnly, info.vendor, !adaptable, info.secure);
        }

        // With the workaround on, the first call seeds the high-water mark from oldFormat.
        // Example: the mark is 4 and newFormat's SPS reports 5, so forceReinit is true, the mark
        // becomes 5 and 0 tells the base class the codec cannot be kept. If the SPS reports 3, the
        // mark stays 4 and the base decision applies. A result of -1 (no SPS found) skips the
        // check.
        if (PlayerSDK.ENABLE_MAX_REF_FRAME_WORKAROUND && codecNeedsRefFrameWorkaround) {
            if (maxReferenceFrames < 0) {
                maxReferenceFrames = getMaxReferenceFrames(oldFormat);
            }

            if (newFormat != null && oldFormat != null) {
                int newValue = getMaxReferenceFrames(newFormat);
                boolean forceReinit = false;
                if (newValue >= 0) {
                    forceReinit = newValue > maxReferenceFrames;
                    maxReferenceFrames = Math.max(maxReferenceFrames, newValue);
                    if (forceReinit) {
                        Log.i("VideoTrackRenderer", "Number of reference frames increased to " + maxReferenceFrames + ". Resetting decoder!");
                        return 0;
                    }
                }
            }
        }
        return super.canKeepCodec(codec, mediaCodecInfo, oldFormat, newFormat);
    }

    /**
     * DUMMY_SURFACE_MODE 0 keeps the base decision, 2 never uses a dummy surface, and every other
     * value always does.
     */
    @Override
    protected boolean shouldUseDummySurface(MediaCodecInfo codecInfo) {
        if (PlayerSDK.DUMMY_SURFACE_MODE == 0) {
            return super.shouldUseDummySurface(codecInfo);
        } else {
            return PlayerSDK.DUMMY_SURFACE_MODE != 2;
        }
    }

    /**
     * The width and height computed by the base class are kept; only the input-size field is
     * replaced when the flag is set.
     */
    @Override
    protected CodecMaxValues getCodecMaxValues(MediaCodecInfo codecInfo, Format format, Format[] streamFormats) {
        CodecMaxValues codecMaxValues = super.getCodecMaxValues(codecInfo, format, streamFormats);
        if (PlayerSDK.FORCE_VIDEO_CODEC_MAX_INPUT_SIZE_UNKNOWN) {
            // Report the maximum input size as unknown
            codecMaxValues = new CodecMaxValues(codecMaxValues.width, codecMaxValues.height, Format.NO_VALUE);
        }
        return codecMaxValues;
    }

    @Override
    protected MediaFormat getMediaFormat(Format format, String codecMimeType, CodecMaxValues codecMaxValues, float codecOperatingRate, boolean deviceNeedsAutoFrcWorkaround, int tunnelingAudioSessionId) {
        MediaFormat mediaFormat = super.getMediaFormat(format, codecMimeType, codecMaxValues, codecOperatingRate, deviceNeedsAutoFrcWorkaround, tunnelingAudioSessionId);

        if (pushBlackScreen) {
            // The push-blank-buffers-on-shutdown key is set only on API 19 and above, so older
            // devices get the base format unchanged even when pushBlackScreen is true.
            if (Build.VERSION.SDK_INT >= 19) {
                mediaFormat.setInteger("push-blank-buffers-on-shutdown", 1);
            }
        }
        Log.i("VideoTrackRenderer", "Media Format use to configure codec: " + mediaFormat.toString());
        return mediaFormat;
    }

    /**
     * Scans each initialization-data buffer in order and returns maxNumRefFrames from the first
     * SPS found. Returns -1 when the format has no initialization data or no buffer holds an SPS.
     */
    private int getMaxReferenceFrames(Format format) {
        if (format != null && format.initializationData != null && format.initializationData.size() != 0) {
            for (byte[] data : format.initializationData) {
                int nalHeaderOffset = 0;
                int nalLength = data.length;
                // prefixFlags is per-buffer state that findNalUnit uses to track start-code
                // prefixes. nalLength is the scan limit, and findNalUnit returns it when no
                // further unit exists.
                boolean[] prefixFlags = new boolean[3];

                while (true) {
                    nalHeaderOffset = NalUnitUtil.findNalUnit(data, nalHeaderOffset, nalLength, prefixFlags);
                    if (nalHeaderOffset == nalLength) {
                        break;
                    }

                    // The offset points at the three-byte start code, so the unit's header byte
                    // sits at nalHeaderOffset + 3, which is also where SPS parsing begins.
                    int nalUnitType = NalUnitUtil.getNalUnitType(data, nalHeaderOffset);
                    // 7 is the SPS NAL unit type
                    if (nalUnitType == 7) {
                        NalUnitUtil.SpsData sps = NalUnitUtil.parseSpsNalUnit(data, nalHeaderOffset + 3, nalLength);
                        return sps.maxNumRefFrames;
                    }
                    // Step past this start code so that the next search finds the following unit
                    // instead of returning the same offset again.
                    nalHeaderOffset += 3;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }
}
