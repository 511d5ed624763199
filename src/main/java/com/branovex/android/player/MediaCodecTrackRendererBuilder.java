/*
 * Builds ExoPlayer MediaCodec audio and video renderers for a track type, either as bare
 * capability probes or as fully wired renderers for playback. getRendererCapabilities gives the
 * renderer a DRM manager that hands out no sessions and passes no handler, listener or controller,
 * so the decoder settings fall back to PlayerSDK defaults. createRenderer asks the subclass for a
 * real session manager through createSessionManager and takes the context, codec selector, main
 * handler, listeners and PlayerConfig from the PlayerController. Both paths are gated by
 * isTypeSupported and return null for an unsupported type. checkApiLevel lets subclasses reject
 * devices below a required SDK level.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

abstract class MediaCodecTrackRendererBuilder implements TrackRendererPlugin.TrackRendererBuilder {

  @Override
  public @Nullable RendererCapabilities getRendererCapabilities(@NonNull Context context, @NonNull TrackRendererPlugin.Type type, @Nullable DrmConfiguration drmConfiguration) {
    if (isTypeSupported(type, drmConfiguration)) {
      switch (type) {
        case Audio:
          // The constructed renderer is itself the RendererCapabilities that is returned.
          // DummyDrmSessionManager gives the constructor a manager without opening any DRM
          // session, and the null controller leaves feed yield on and the fallback flags at their
          // PlayerSDK defaults.
          return createAudioRenderer(context,
              new DefaultMediaCodecSelector(),
              new DummyDrmSessionManager(),
              drmConfiguration, null, null, null);

        case Video:
          return createVideoRenderer(context,
              new DefaultMediaCodecSelector(),
              new DummyDrmSessionManager(),
              drmConfiguration, null, null, null);
      }
    }

    // Reached for unsupported types and for any Type other than Audio and Video, so callers must
    // handle a null result.
    return null;
  }

  @Override
  public @Nullable TrackRendererPlugin.TrackRendererContainer createRenderer(@NonNull TrackRendererPlugin.Type type,
                                                                               @NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
    boolean supported = isTypeSupported(type, drmConfiguration);
    if (!supported) {
      return null;
    }

    // The session manager is created once, before choosing the renderer; if the subclass throws
    // BranovexPlayerException, it propagates and no renderer is built.
    DrmSessionManager<FrameworkMediaCrypto> sessionManager = createSessionManager(controller, drmConfiguration, type);

    switch (type) {
      case Audio:
        Handler handler = controller.getMainHandler();
        // Renderer events are posted on the controller's main handler to a listener that wraps the
        // controller's player listeners.
        return new TrackRendererPlugin.TrackRendererContainer(
            createAudioRenderer(controller.getContext(),
                controller.getMediaCodecSelector(),
                sessionManager,
                drmConfiguration, handler, new AudioTrackListener(controller.getPlayerListeners()), controller), null);
      case Video:
        handler = controller.getMainHandler();
        return new TrackRendererPlugin.TrackRendererContainer(
            createVideoRenderer(controller.getContext(),
            controller.getMediaCodecSelector(),
            sessionManager,
            drmConfiguration, handler, new VideoTrackListener(controller.getPlayerListeners()), controller), null);
    }

    return null;
  }

  private @NonNull BaseRenderer createAudioRenderer(@NonNull final Context context,
                                                    @NonNull final MediaCodecSelector mediaCodecSelector,
                                                    @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                                    @Nullable DrmConfiguration drmConfiguration,
                                                    @Nullable final Handler eventHandler,
                                                    @Nullable final AudioRendererEventListener eventListener,
                                                    @Nullable PlayerController controller) {
    // Defaults apply unless a controller supplies a config: feed yield stays true when there is no
    // config or no bufferConfiguration.
    PlayerConfig config = null;
    boolean feedYieldEnabled = true;
    if (controller != null) {
      config = controller.getPlayerConfig();
      if (config != null && config.bufferConfiguration != null) {
        feedYieldEnabled = config.bufferConfiguration.audioFeedYieldEnabled;
      }
    }

    // With no DRM configuration, clear samples are played without waiting for keys. The audio sink
    // is built from the device audio capabilities reported by AudioCapabilitiesManager and uses no
    // audio processors.
    MediaCodecRenderer audioRenderer =
        new MediaCodecAudioRenderer(context, mediaCodecSelector, drmSessionManager, null,
            drmConfiguration == null || drmConfiguration.playClearSamplesWithoutKeys,
            config == null ? PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK : config.audioDecoderFallback,
            eventHandler, eventListener, new DefaultAudioSink(AudioCapabilitiesManager.getInstance(context).getAudioCapabilities(),
            new AudioProcessor[0]));

    // Feed yield is applied after construction, so it holds for both the probing and the playback
    // paths.
    audioRenderer.experimental_setFeedYieldEnabled(feedYieldEnabled);
    return audioRenderer;
  }

  private @NonNull BaseRenderer createVideoRenderer(@NonNull Context context,
                                                      @NonNull MediaCodecSelector mediaCodecSelector,
                                                      @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                                      @Nullable DrmConfiguration drmConfiguration,
                                                      @Nullable Handler eventHandler,
                                                      @Nullable VideoRendererEventListener eventListener,
                                                      @Nullable PlayerController controller) {
    PlayerConfig config = null;
    // A black screen is only pushed on dispose when a config asks for it; without a controller the
    // default is false.
    boolean shouldPushBlackScreenOnDispose = false;
    boolean feedYieldEnabled = true;

    if (controller != null) {
      config = controller.getPlayerConfig();
      if (config != null) {
        shouldPushBlackScreenOnDispose = config.pushBlackScreenOnDispose;
        if (config.bufferConfiguration != null){
          feedYieldEnabled = config.bufferConfiguration.videoFeedYieldEnabled;
        }
      }
    }

    // Each of the three decoder fallback flags independently falls back to its PlayerSDK constant
    // when no config is available.
    MediaCodecRenderer videoRenderer = new ExtendedMediaCodecVideoTrackRenderer(context, mediaCodecSelector,
        5000L, drmSessionManager,
        drmConfiguration == null || drmConfiguration.playClearSamplesWithoutKeys,
        eventHandler, eventListener, 50,
        shouldPushBlackScreenOnDispose,
        config == null ? PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK : config.videoDecoderFallback,
        config == null ? PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK : config.unsecureDecoderFallback);
    videoRenderer.experimental_setFeedYieldEnabled(feedYieldEnabled);
    return videoRenderer;
  }

  /**
   * Subclasses return the DRM session manager used for real playback; throwing here aborts
   * createRenderer before any renderer is built.
   */
  protected abstract DrmSessionManager createSessionManager(@NonNull PlayerController controller, @Nullable DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws BranovexPlayerException;

  /**
   * Example: with expectedLevel 21 on an SDK 19 device, this throws TYPE_API_MISMATCH with the
   * message "Expected Android API 21 but found 19"; on SDK 21 or higher it returns normally.
   */
  void checkApiLevel(int expectedLevel) throws BranovexPlayerException {
    if (Build.VERSION.SDK_INT < expectedLevel) {
      String message = "Expected Android API " + expectedLevel + " but found " + Build.VERSION.SDK_INT;
      throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_API_MISMATCH, message, null);
    }
  }

  /**
   * Session manager used only for capability probing: it reports that every init data can be
   * acquired, but returns null sessions and a null crypto type, does no session sharing, and its
   * prepare and release do nothing.
   */
  private class DummyDrmSessionManager implements DrmSessionManager<FrameworkMediaCrypto> {
    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
      return true;
    }

    @Override
    public @Nullable DrmSession<FrameworkMediaCrypto> acquireSession(Looper looper, DrmInitData drmInitData) {
      return null;
    }

    @Nullable
    @Override
    public DrmSession<FrameworkMediaCrypto> acquirePlaceholderSession(Looper looper, int i) {
      return null;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean sessionSharingEnabled() {
      return false;
    }

    @Nullable
    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) {
      return null;
    }
  }
}
