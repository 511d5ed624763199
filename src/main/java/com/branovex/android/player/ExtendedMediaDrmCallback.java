/*
 * Combines ExoPlayer's MediaDrmCallback with a license server time source, adding key IDs for the
 * last request and a reset hook.
 */
package com.branovex.android.player;

import androidx.annotation.Nullable;

import com.branovex.android.drm.LicenseServerTimeProvider;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.List;
import java.util.UUID;

interface ExtendedMediaDrmCallback extends MediaDrmCallback, LicenseServerTimeProvider {
    @Nullable
    List<UUID> getSupportedKeyIdsForLastRequest();

    void reset();
}
