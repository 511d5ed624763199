// Stand-in for the forked ExoPlayer API (plain engine, no decoding): per-renderer playback setup (tunneling).
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class RendererConfiguration {
  public static final RendererConfiguration DEFAULT = new RendererConfiguration(C.AUDIO_SESSION_ID_UNSET);

  public final int tunnelingAudioSessionId;

  public RendererConfiguration(int tunnelingAudioSessionId) {
    this.tunnelingAudioSessionId = tunnelingAudioSessionId;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    return obj instanceof RendererConfiguration
        && ((RendererConfiguration) obj).tunnelingAudioSessionId == tunnelingAudioSessionId;
  }

  @Override
  public int hashCode() {
    return tunnelingAudioSessionId;
  }
}
