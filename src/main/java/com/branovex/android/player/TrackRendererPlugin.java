package com.branovex.android.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.RendererCapabilities;

/**
 * Supplies the renderers of one kind of content (e.g. clear or Widevine protected video and
 * audio) through its {@link TrackRendererBuilder}.
 */
public interface TrackRendererPlugin extends TrackRendererTypes {

    @NonNull
    TrackRendererBuilder create();

    /**
     * Creates renderers for the types and protections it supports.
     */
    interface TrackRendererBuilder extends TrackRendererTypes {

        /**
         * A default builder is chosen over the others that support a type.
         */
        boolean isDefault();

        boolean isTypeSupported(@NonNull Type type, @Nullable DrmConfiguration drmConfiguration);

        boolean isTypeSupported(@NonNull Type type, @Nullable CasConfiguration casConfiguration);

        @Nullable
        RendererCapabilities getRendererCapabilities(@NonNull Context context, @NonNull Type type,
                                                     @Nullable DrmConfiguration drmConfiguration);

        @Nullable
        TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController playerController,
                                              @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException;

        @Nullable
        TrackRendererContainer createRenderer(@NonNull Type type, @NonNull PlayerController playerController,
                                              @Nullable CasConfiguration casConfiguration) throws BranovexPlayerException;
    }

    /**
     * A renderer and the id of the component view it draws into, if any.
     */
    class TrackRendererContainer {
        @NonNull
        public final BaseRenderer renderer;
        @Nullable
        public final Integer viewId;

        public TrackRendererContainer(@NonNull BaseRenderer renderer, @Nullable Integer viewId) {
            this.renderer = renderer;
            this.viewId = viewId;
        }
    }
}
