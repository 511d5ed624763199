// Stand-in for the forked ExoPlayer API (plain engine, no decoding): builds selections from definitions.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionUtil {

  /** Creates the selection for a definition with more than one track. */
  public interface AdaptiveTrackSelectionFactory {
    TrackSelection createAdaptiveTrackSelection(TrackSelection.Definition definition);
  }

  private TrackSelectionUtil() {}

  /** Single-track definitions get a FixedTrackSelection, others the adaptive factory's selection. */
  public static TrackSelection[] createTrackSelectionsForDefinitions(TrackSelection.Definition[] definitions,
      AdaptiveTrackSelectionFactory adaptiveTrackSelectionFactory) {
    TrackSelection[] selections = new TrackSelection[definitions.length];
    for (int i = 0; i < definitions.length; i++) {
      TrackSelection.Definition definition = definitions[i];
      if (definition == null) continue;
      selections[i] = definition.tracks.length > 1
          ? adaptiveTrackSelectionFactory.createAdaptiveTrackSelection(definition)
          : new FixedTrackSelection(definition.group, definition.tracks[0], 0, null);
    }
    return selections;
  }
}
