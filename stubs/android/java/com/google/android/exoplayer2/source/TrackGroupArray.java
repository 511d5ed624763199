// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the track groups of a period.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public final class TrackGroupArray {
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  public final int length;
  private final TrackGroup[] trackGroups;

  public TrackGroupArray(TrackGroup... trackGroups) {
    this.trackGroups = trackGroups;
    this.length = trackGroups.length;
  }

  public TrackGroup get(int index) {
    return trackGroups[index];
  }

  public int indexOf(TrackGroup group) {
    for (int i = 0; i < length; i++) {
      if (trackGroups[i] == group) return i;
    }
    return C.INDEX_UNSET;
  }
}
