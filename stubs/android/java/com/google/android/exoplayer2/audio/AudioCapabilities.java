// Stand-in for the forked ExoPlayer API (plain engine, no decoding): which encodings the audio output takes.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import androidx.annotation.Nullable;
import java.util.Arrays;

public final class AudioCapabilities {
  public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES =
      new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 8);

  private final int[] supportedEncodings;
  private final int maxChannelCount;

  public AudioCapabilities(@Nullable int[] supportedEncodings, int maxChannelCount) {
    this.supportedEncodings = supportedEncodings == null ? new int[0] : supportedEncodings.clone();
    Arrays.sort(this.supportedEncodings);
    this.maxChannelCount = maxChannelCount;
  }

  /** Reads the capabilities from the sticky HDMI audio plug broadcast. */
  public static AudioCapabilities getCapabilities(Context context) {
    Intent intent = context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
      return DEFAULT_AUDIO_CAPABILITIES;
    }
    return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
        intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    return obj instanceof AudioCapabilities
        && Arrays.equals(supportedEncodings, ((AudioCapabilities) obj).supportedEncodings)
        && maxChannelCount == ((AudioCapabilities) obj).maxChannelCount;
  }

  @Override
  public int hashCode() {
    return maxChannelCount + 31 * Arrays.hashCode(supportedEncodings);
  }
}
