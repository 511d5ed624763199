/*
 * Contract for a playback plugin: it builds the MediaSource, the renderer containers and an
 * optional DRM init data provider, and reports format support and renderer capabilities for a
 * given DRM configuration. DrmInitDataProvider passes loaded manifests through an optional
 * ManifestModifier, and subclasses then read DRM init data from the result.
 */
package com.branovex.android.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.util.List;

public interface PlayerPlugin {

  /**
   * Creates a drm init data provider.
   */
  @Nullable
  public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier);

  /**
   * Creates a media source.
   */
  public @NonNull
  MediaSource createMediaSource(@NonNull PlayerConfig featureConfig, @NonNull PlayerController controller);

  /**
   * Creates the {@link TrackRendererPlugin.TrackRendererContainer} instances.
   */
  public @NonNull
  List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController playerController,
                                                                            @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException;

  /**
   * Checks if the given format is supported.
   *
   * @return whether or not the plugin supports this format
   */
  public boolean isFormatSupported(int formatType, @Nullable DrmConfiguration drmConfiguration);


  /**
   * Returns an array of {@link RendererCapabilities} instances describing the capabilities of each
   * renderer provided by the plugin.
   */
  @Nullable
  RendererCapabilities[] getRendererCapabilities(@NonNull Context context, @Nullable DrmConfiguration drmConfiguration);


  /**
   * T ties the modifier to the manifest type the provider loads.
   */
  public abstract class DrmInitDataProvider<T extends FilterableManifest> {
    private final @Nullable ManifestModifier<T> manifestModifier;

    public DrmInitDataProvider() {
      this.manifestModifier = null;
    }

    public DrmInitDataProvider(@Nullable ManifestModifier<T> manifestModifier) {
      this.manifestModifier = manifestModifier;
    }

    /**
     * Without a modifier, the manifest passes through unchanged; with one, the manifest the
     * modifier returns replaces the input.
     */
    protected T onManifest(T manifest) {
      if (manifestModifier != null) {
        return manifestModifier.onManifest(manifest);
      } else {
        return manifest;
      }
    }

    /**
     * Being package-private and abstract, this can only be implemented by subclasses in this
     * package. It receives the manifest location, whether that location is local, and the
     * factories used to fetch it.
     */
    abstract @NonNull
    DrmInitDataContainer loadDrmInitData(@NonNull String manifestUri, boolean
        manifestUriIsLocal, @NonNull DataSourceFactory dataSourceFactory, @NonNull InternalSourceSelector.Factory sourceSelectorFactory) throws Exception;
  }
}
