// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a track renderer; this engine renders nothing.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.source.SampleStream;

public interface Renderer extends RendererCapabilities, PlayerMessage.Target {
  int STATE_DISABLED = 0;
  int STATE_STARTED = 2;

  int getState();

  @Nullable
  SampleStream getStream();

  void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

  boolean isReady();

  boolean isEnded();
}
