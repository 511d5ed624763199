// Stand-in for the forked ExoPlayer API (plain engine, no decoding): shared part of TrackSelections.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import java.util.Arrays;
import java.util.List;

public abstract class BaseTrackSelection implements TrackSelection {
  protected final TrackGroup group;
  protected final int length;
  /** Indices in the group, ordered by decreasing bitrate. */
  protected final int[] tracks;
  private final Format[] formats;

  public BaseTrackSelection(TrackGroup group, int... tracks) {
    this.group = group;
    this.length = tracks.length;
    formats = new Format[length];
    for (int i = 0; i < length; i++) formats[i] = group.getFormat(tracks[i]);
    Arrays.sort(formats, (a, b) -> b.bitrate - a.bitrate);
    this.tracks = new int[length];
    for (int i = 0; i < length; i++) this.tracks[i] = group.indexOf(formats[i]);
  }

  @Override
  public void enable() {}

  @Override
  public void disable() {}

  @Override
  public final TrackGroup getTrackGroup() {
    return group;
  }

  @Override
  public final int length() {
    return length;
  }

  @Override
  public final Format getFormat(int index) {
    return formats[index];
  }

  /** The index in this selection of the format, or -1. */
  public final int indexOf(Format format) {
    for (int i = 0; i < length; i++) {
      if (formats[i] == format) return i;
    }
    return -1;
  }

  /** Whether the track is excluded for now; nothing excludes tracks here, since no segment loads fail. */
  protected final boolean isBlacklisted(int index, long nowMs) {
    return false;
  }

  @Override
  public final Format getSelectedFormat() {
    return formats[getSelectedIndex()];
  }

  @Override
  public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
    return queue.size();
  }
}
