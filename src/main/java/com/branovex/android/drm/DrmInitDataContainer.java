package com.branovex.android.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * The DRM init data found in a manifest, separately for video and audio.
 */
public class DrmInitDataContainer {

    @Nullable
    public final DrmInitData videoDrmInitData;
    @Nullable
    public final DrmInitData audioDrmInitData;

    public DrmInitDataContainer(@Nullable DrmInitData videoDrmInitData, @Nullable DrmInitData audioDrmInitData) {
        this.videoDrmInitData = videoDrmInitData;
        this.audioDrmInitData = audioDrmInitData;
    }
}
