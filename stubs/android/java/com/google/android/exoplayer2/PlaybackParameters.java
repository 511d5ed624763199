// Stand-in for the forked ExoPlayer API (plain engine, no decoding): playback speed and its fork flags.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class PlaybackParameters {
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  public final float pitch;
  public final boolean skipSilence;
  /** Whether ads also play at this speed. */
  public final boolean enableAdSpeedUp;
  /** Whether the speed returns to normal when playback reaches a new period. */
  public final boolean restoreSpeed;

  public PlaybackParameters(float speed) {
    this(speed, 1f, false, false, false);
  }

  public PlaybackParameters(float speed, float pitch, boolean skipSilence, boolean enableAdSpeedUp,
      boolean restoreSpeed) {
    this.speed = speed;
    this.pitch = pitch;
    this.skipSilence = skipSilence;
    this.enableAdSpeedUp = enableAdSpeedUp;
    this.restoreSpeed = restoreSpeed;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (!(obj instanceof PlaybackParameters)) return false;
    PlaybackParameters other = (PlaybackParameters) obj;
    return speed == other.speed && pitch == other.pitch && skipSilence == other.skipSilence
        && enableAdSpeedUp == other.enableAdSpeedUp && restoreSpeed == other.restoreSpeed;
  }

  @Override
  public int hashCode() {
    return 31 * Float.floatToIntBits(speed) + Float.floatToIntBits(pitch);
  }
}
