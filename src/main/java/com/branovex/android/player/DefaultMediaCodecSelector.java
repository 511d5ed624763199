/*
 * Chooses which decoders the player may use for a MIME type. It starts from the list in
 * MediaCodecUtil and narrows it with preferences set through setPreferredCodecInfos. A preferred
 * decoder name can apply to all video types, to all audio types, or to one exact MIME type. When
 * the named decoder is available, the list shrinks to that decoder alone; a name ending in
 * ".secure" is also tried without that suffix. When videoCodecFilter is 1, video lists are further
 * reduced to decoders that report support for the requested format. Passthrough lookup is passed
 * straight to MediaCodecUtil.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DefaultMediaCodecSelector implements MediaCodecSelector {

    /**
     * Created on the first non-empty preference list, and cleared rather than replaced on later
     * calls.
     */
    @Nullable
    private HashMap<String, String> mimeTypeToPreferredCodecNameMap;

    /**
     * Applies to every video MIME type and, for video, takes priority over the per-type map.
     */
    @Nullable
    private String preferredVideoCodecName;

    @Nullable
    private String preferredAudioCodecName;

    /**
     * Only the value 1 turns on format-based filtering of video decoders.
     */
    private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;

    public void setVideoCodecFilter(int videoCodecFilter) {
        this.videoCodecFilter = videoCodecFilter;
    }

    /**
     * Replaces all earlier preferences, and an empty list clears them all. Within one list, later
     * entries win: [video→X, video→Y] leaves Y. A per-type entry with a null name removes any
     * entry set earlier in the same list.
     */
    public void setPreferredCodecInfos(@NonNull List<MediaCodecInfo> infos) {
        preferredVideoCodecName = null;
        preferredAudioCodecName = null;

        if (mimeTypeToPreferredCodecNameMap != null) {
            mimeTypeToPreferredCodecNameMap.clear();
        }
        
        if (infos.isEmpty()) {
            return;
        }
        
        if (mimeTypeToPreferredCodecNameMap == null) {
            mimeTypeToPreferredCodecNameMap = new HashMap<>();
        }
        
        for (MediaCodecInfo info : infos) {
            // The exact strings "video" and "audio" act as keys for whole track kinds, not as MIME
            // types, and they may set a null name.
            if ("video".equals(info.mimeType)) {
                preferredVideoCodecName = info.codecName;
            } else if ("audio".equals(info.mimeType)) {
                preferredAudioCodecName = info.codecName;
            } else {
                if (info.codecName == null) {
                    mimeTypeToPreferredCodecNameMap.remove(info.mimeType);
                } else {
                    mimeTypeToPreferredCodecNameMap.put(info.mimeType, info.codecName);
                }
            }
        }
    }

    @Override
    public @NonNull
    List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> getDecoderInfos(String mimeType, Format format, boolean requiresSecureDecoder,
                                                                                   boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        // The requested format plays no part in this lookup; it is used only by the filter below.
        List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> codecs = MediaCodecUtil.getDecoderInfos(mimeType,
            requiresSecureDecoder, requiresTunnelingDecoder);

        if (codecs != null && !codecs.isEmpty()) {
            // check user defined preferences

            com.google.android.exoplayer2.mediacodec.MediaCodecInfo preferredCodecInfo = getPreferredDecoderInfo(codecs, mimeType);
            if (preferredCodecInfo != null) {
                // Replaces the list with a single-element, fixed-size list holding only the
                // preferred decoder.
                codecs = Arrays.asList(preferredCodecInfo);
            }

            // The filter also runs on a list already reduced to the preferred decoder. With a null
            // format, every decoder is dropped and the list ends up empty.
            if (MimeTypes.isVideo(mimeType) && videoCodecFilter == 1) {
                // Filter by given format
                List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> filtered = new ArrayList<>();
                if (format != null) {
                    for (int i = 0; i < codecs.size(); i++) {
                        if (codecs.get(i).isCodecSupported(format)) {
                            filtered.add(codecs.get(i));
                        }
                    }
                }
                codecs = filtered;
            }
        }

        if (codecs == null || codecs.isEmpty()) {
            Log.w("MediaCodecSelector", "Not found codec for stream mimetype = " + mimeType + ", format = " + format + ", secure = " + requiresSecureDecoder);
        }

        // Never returns null; an empty result is returned after the warning above.
        return codecs == null ? Collections.emptyList() : codecs;
    }

    @Override
    @Nullable
    public com.google.android.exoplayer2.mediacodec.MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecUtil.getPassthroughDecoderInfo();
    }

    // Internal members

    @Nullable
    private com.google.android.exoplayer2.mediacodec.MediaCodecInfo getPreferredDecoderInfo(@NonNull List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> codecs, @NonNull String mimeType) {
        String codecName = null;
        // Priority order: the video name for video types, then the audio name for audio types,
        // then the per-type map. When a video name is set, the map is never consulted for video
        // types.
        if (preferredVideoCodecName != null && MimeTypes.isVideo(mimeType)) {
            codecName = preferredVideoCodecName;
        } else if (preferredAudioCodecName != null && MimeTypes.isAudio(mimeType)) {
            codecName = preferredAudioCodecName;
        } else if (mimeTypeToPreferredCodecNameMap != null) {
            codecName = mimeTypeToPreferredCodecNameMap.get(mimeType);
        }

        com.google.android.exoplayer2.mediacodec.MediaCodecInfo preferredCodec = null;
        if (codecName != null) {
            preferredCodec = findCodecInfoByName(codecs, codecName);

            // Retry with the name stripped of its ".secure" suffix
            if (preferredCodec == null) {
                // Example: "x.decoder.secure" is not in the list, so "x.decoder" is tried. An
                // index of 0 is skipped, so a name that starts with ".secure" is not retried.
                int secureIdx = codecName.lastIndexOf(".secure");
                if (secureIdx > 0) {
                    preferredCodec = findCodecInfoByName(codecs, codecName.substring(0, secureIdx));
                }
            }
        }

        // Logs on every call, including calls with no preference, where both the preference and
        // the selection print as null.
        Log.d("MediaCodecSelector", "Preferred decoder " + codecName + ", mimetype " + mimeType  + ", selected " +
            (preferredCodec != null ? preferredCodec.name : null));
        return preferredCodec;
    }

    @Nullable
    private com.google.android.exoplayer2.mediacodec.MediaCodecInfo findCodecInfoByName(@NonNull List<com.google.android.exoplayer2.mediacodec.MediaCodecInfo> codecs, @NonNull String name) {
        for (com.google.android.exoplayer2.mediacodec.MediaCodecInfo info : codecs) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

}
