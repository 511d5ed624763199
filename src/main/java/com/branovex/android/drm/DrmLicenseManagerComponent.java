package com.branovex.android.drm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;

/**
 * Extension registered with the PlayerSDK that follows the sessions of every DRM license manager.
 * A component that fails reports it through {@link DrmLicenseManager#onComponentError}.
 */
public interface DrmLicenseManagerComponent {

    void init(@NonNull DrmLicenseManager<?> manager, @Nullable DrmConfiguration drmConfiguration,
              @NonNull PlayerController playerController);

    void sessionAcquired(@Nullable DrmInitData drmInitData);

    void sessionReleased(@NonNull DrmSession<?> session);

    void sessionClosed();
}
