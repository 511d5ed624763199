// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a player that plays MediaSources.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
  void prepare(MediaSource mediaSource);

  PlayerMessage createMessage(PlayerMessage.Target target);

  /** How often, in milliseconds, the player refreshes its renderers while not playing. */
  void setRenderingInterval(int intervalMs);

  /** The earliest position still held in the back buffer, in milliseconds. */
  long getBackBufferedPosition();
}
