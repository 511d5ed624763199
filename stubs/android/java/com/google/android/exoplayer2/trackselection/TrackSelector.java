// Stand-in for the forked ExoPlayer API (plain engine, no decoding): chooses the tracks each renderer plays.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

  /** Told when earlier selections are no longer valid. */
  public interface InvalidationListener {
    void onTrackSelectionsInvalidated();
  }

  @Nullable private InvalidationListener listener;

  /** Called by the player before the first selection. */
  public final void init(InvalidationListener listener) {
    this.listener = listener;
  }

  /** Selects tracks for the renderers from the groups of one period of the timeline. */
  public abstract TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
      TrackGroupArray trackGroups, MediaSource.MediaPeriodId periodId, Timeline timeline,
      @Nullable Object manifest) throws ExoPlaybackException;

  /** Called when a result's selections start being played. */
  public abstract void onSelectionActivated(@Nullable Object info);

  protected final void invalidate() {
    if (listener != null) listener.onTrackSelectionsInvalidated();
  }
}
