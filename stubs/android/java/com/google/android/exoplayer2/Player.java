// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the player interface and its listener.
package com.google.android.exoplayer2;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Player {

  /** The audio part of the player. */
  interface AudioComponent {
    AudioAttributes getAudioAttributes();
  }

  /** Receives player events on the application thread. */
  interface EventListener {
    default void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {}

    default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    default void onLoadingChanged(boolean isLoading) {}

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    default void onRepeatModeChanged(int repeatMode) {}

    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    default void onPlayerError(ExoPlaybackException error) {}

    default void onPositionDiscontinuity(int reason) {}

    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    default void onSeekProcessed() {}

    /** The period now playing has its tracks selected. */
    default void onPeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray trackSelections) {}

    /** The media is loaded to its end. */
    default void onFullyBuffered() {}
  }

  /** An EventListener that ignores every event unless overridden. */
  abstract class DefaultEventListener implements EventListener {}

  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED})
  @interface State {}

  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
  int DISCONTINUITY_REASON_SEEK = 1;

  int TIMELINE_CHANGE_REASON_PREPARED = 0;
  int TIMELINE_CHANGE_REASON_DYNAMIC = 2;

  void addListener(EventListener listener);

  void removeListener(EventListener listener);

  int getPlaybackState();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  void seekTo(int windowIndex, long positionMs);

  void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters);

  void release();

  Timeline getCurrentTimeline();

  @Nullable
  Object getCurrentManifest();

  int getCurrentPeriodIndex();

  int getCurrentWindowIndex();

  int getNextWindowIndex();

  int getPreviousWindowIndex();

  long getDuration();

  long getCurrentPosition();

  /** The position in the current period, in milliseconds. */
  long getPositionInPeriod();

  long getBufferedPosition();

  int getBufferedPercentage();

  boolean isCurrentWindowDynamic();

  boolean isPlayingAd();

  long getContentDuration();

  long getContentPosition();

  @Nullable
  AudioComponent getAudioComponent();
}
