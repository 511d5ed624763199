/*
 * Callbacks through which a player reports state, errors, seeking, timing, buffering, video size,
 * display and track key status changes.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.branovex.android.player.exceptions.BranovexPlayerException;

public interface PlayerListener {
  void onStateChanged(@NonNull PlayerController.State newState);

  void onError(@NonNull BranovexPlayerException e);
  void onFatalErrorOccurred(@NonNull BranovexPlayerException e);

  void onSpeedChanged(float speed);

  void onSeekTo(long positionMs);

  void onSeekCompleted();

  void onPlayerModelChanged();

  //-- Times
  void onPlaybackPositionChanged(long positionMs);
  void onDurationChanged(long bufferedDurationMs);
  /**
   * Both seek bounds are in milliseconds.
   */
  void onSeekRangeChanged(long minimumSeekMs, long maximumSeekMs);
  void onFullyBuffered();

  //-- Video
  void onVideoSizeChanged(int height, int width, float pixelRatio);
  void onDisplayChanged(DisplayInfo displayInfo, boolean hdOutput);

  /**
   * Track key status changed
   */
  void onTrackKeyStatusChanged();
}
