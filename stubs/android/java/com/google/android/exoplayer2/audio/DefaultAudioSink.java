// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the audio output; nothing is played.
package com.google.android.exoplayer2.audio;

import androidx.annotation.Nullable;

public final class DefaultAudioSink implements AudioSink {
  public DefaultAudioSink(@Nullable AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors) {}
}
