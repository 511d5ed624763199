// Stand-in for the forked ExoPlayer API (plain engine, no decoding): told about audio focus changes of the player.
package com.google.android.exoplayer2;

public interface AudioFocusCallback {
  /** An AudioManager.AUDIOFOCUS_* change. */
  void onAudioFocusChange(int focusChange);
}
