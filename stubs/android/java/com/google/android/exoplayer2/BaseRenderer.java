// Stand-in for the forked ExoPlayer API (plain engine, no decoding): renderer base; the engine never enables it.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;
import java.io.IOException;

public abstract class BaseRenderer implements Renderer {

  /** A stream error of one renderer, naming the renderer's track type. */
  public static final class RendererStreamException extends IOException {
    public final int trackType;

    public RendererStreamException(int trackType, Throwable cause) {
      super(cause);
      this.trackType = trackType;
    }
  }

  private final int trackType;

  public BaseRenderer(int trackType) {
    this.trackType = trackType;
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }

  @Override
  public final int getState() {
    return STATE_DISABLED;
  }

  @Override
  @Nullable
  public final SampleStream getStream() {
    return null;
  }

  @Override
  public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
    return ADAPTIVE_NOT_SUPPORTED;
  }

  @Override
  public void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {}

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {}

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return false;
  }

  protected void onEnabled(boolean joining) throws ExoPlaybackException {}

  protected void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {}

  protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {}

  protected void onDisabled() {}

  /** Reads from the enabled stream; this engine enables none, so nothing is ever read. */
  protected final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
    return C.RESULT_NOTHING_READ;
  }
}
