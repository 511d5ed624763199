// Stand-in for the forked ExoPlayer API (plain engine, no decoding): formats that are variants of one track.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

public final class TrackGroup {
  public final int length;
  /** The id of the group in the manifest, e.g. the DASH AdaptationSet id. */
  @Nullable public final String id;
  /** Ids of the trick-play groups that belong to this group. */
  public final int[] trickModeIds;
  /** Index of the group this one is embedded in (e.g. CEA captions in video), or INDEX_UNSET. */
  public final int embeddedTrackGroupIndex;
  private final Format[] formats;

  public TrackGroup(Format... formats) {
    this(null, new int[0], C.INDEX_UNSET, formats);
  }

  public TrackGroup(@Nullable String id, int[] trickModeIds, int embeddedTrackGroupIndex, Format... formats) {
    this.id = id;
    this.trickModeIds = trickModeIds;
    this.embeddedTrackGroupIndex = embeddedTrackGroupIndex;
    this.formats = formats;
    this.length = formats.length;
  }

  public Format getFormat(int index) {
    return formats[index];
  }

  public int indexOf(Format format) {
    for (int i = 0; i < formats.length; i++) {
      if (format == formats[i]) return i;
    }
    return C.INDEX_UNSET;
  }
}
