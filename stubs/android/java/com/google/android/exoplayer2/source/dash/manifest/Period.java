// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a DASH Period.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Collections;
import java.util.List;

public final class Period {
  @Nullable public final String id;
  /** Start of the period in the presentation, in milliseconds. */
  public final long startMs;
  public final List<AdaptationSet> adaptationSets;

  public Period(@Nullable String id, long startMs, List<AdaptationSet> adaptationSets) {
    this.id = id;
    this.startMs = startMs;
    this.adaptationSets = Collections.unmodifiableList(adaptationSets);
  }

  /** Index of the first adaptation set of the C.TRACK_TYPE_* type, or INDEX_UNSET. */
  public int getAdaptationSetIndex(int type) {
    for (int i = 0; i < adaptationSets.size(); i++) {
      if (adaptationSets.get(i).type == type) return i;
    }
    return C.INDEX_UNSET;
  }
}
