// Stand-in for the forked ExoPlayer API (plain engine, no decoding): what a TrackSelector chose.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.RendererConfiguration;

public class TrackSelectorResult {
  public final int length;
  /** Per renderer: its configuration, or null if it is disabled. */
  public final RendererConfiguration[] rendererConfigurations;
  public final TrackSelectionArray selections;
  /** Opaque data for {@link TrackSelector#onSelectionActivated(Object)}. */
  @Nullable public final Object info;

  public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, TrackSelection[] selections,
      @Nullable Object info) {
    this.rendererConfigurations = rendererConfigurations;
    this.selections = new TrackSelectionArray(selections);
    this.info = info;
    this.length = rendererConfigurations.length;
  }

  /** Whether the renderer at this index would play the same as under the other result. */
  public boolean isEquivalent(@Nullable TrackSelectorResult other, int index) {
    if (other == null) return false;
    RendererConfiguration a = rendererConfigurations[index];
    RendererConfiguration b = other.rendererConfigurations[index];
    return (a == null ? b == null : a.equals(b)) && selections.get(index) == other.selections.get(index);
  }
}
