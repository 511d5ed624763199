/*
 * Supplies HLS playback to the player. It reports the renderer capabilities for video, audio and
 * subtitles, builds an HlsMediaSource for the config's content URL, and creates one renderer
 * container per track type. Both capability and renderer lookups use a new BasePlayerModelBuilder
 * on each call, so the plugin keeps no state between calls. The data source factory, key cache and
 * event handler all come from the PlayerController passed in.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Player plugin for HLS content, which is format 1.
 */
class HlsPlayerPlugin implements PlayerPlugin {

    @Nullable
    @Override
    public RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration) {
        // Video, audio and subtitles in this order; a type without capabilities is left out.
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<RendererCapabilities> rendererCaps = new ArrayList<>();
        for (TrackRendererPlugin.Type type : new TrackRendererPlugin.Type[]{TrackRendererPlugin.Type.Video,
                TrackRendererPlugin.Type.Audio, TrackRendererPlugin.Type.Subtitle}) {
            RendererCapabilities rc = builder.getRendererCapabilities(context, type, drmConfiguration);
            if (rc != null) {
                rendererCaps.add(rc);
            } else {
                // A missing type is only logged and skipped, not treated as an error, so the
                // playable types are still reported.
                Log.w("HlsPlayerPlugin", "No renderer capabilities for type " + type);
            }
        }
        // If all three lookups give null, the result is null rather than an empty array. If one of
        // the three is missing, the array has length 2 and its positions no longer line up with
        // the type order.
        return !rendererCaps.isEmpty() ? rendererCaps.toArray(new RendererCapabilities[rendererCaps.size()]) : null;
    }

    /**
     * The DRM init data of HLS is only known from the media playlists, so there is no provider
     * that reads it ahead of playback.
     */
    @Nullable
    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return null;
    }

    @NonNull
    @Override
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig, @NonNull PlayerController playerController) {
        // Playlists and segments both load through the factory of kind 0 (manifest).
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(playerController.getModifierDataSourceFactory(0));
        // The key cache is optional; without one, the factory is left as it was built.
        HlsClearKeyCache keyCache = playerController.getHlsKeyCache();
        if (keyCache != null) {
            factory.setKeyCache(keyCache.getExoCache());
        }
        HlsMediaSource mediaSource = factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
        // Load events go to a ChunkSampleSourceListener that receives the controller. They are
        // delivered on the controller's main handler.
        mediaSource.addEventListener(playerController.getMainHandler(), new ChunkSampleSourceListener(playerController));
        return mediaSource;
    }

    @NonNull
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController playerController, @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> renderers = new ArrayList<>();
        // One entry is added per call, whatever it returns, so the list holds three entries in
        // video, audio, subtitle order. A BranovexPlayerException from any call ends the method
        // with no list returned.
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Video));
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Audio));
        renderers.add(builder.createRenderer(playerController, drmConfiguration, TrackRendererPlugin.Type.Subtitle));
        return renderers;
    }

    @Override
    public boolean isFormatSupported(int contentType, @Nullable DrmConfiguration drmConfiguration) {
        // 1 is the HLS content type
        return contentType == 1;
    }
}
