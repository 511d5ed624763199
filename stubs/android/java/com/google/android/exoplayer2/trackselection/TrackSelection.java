// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the tracks of one group a renderer may play.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import java.util.List;

public interface TrackSelection {

  /** A group and the track indices in it to choose from. */
  final class Definition {
    public final TrackGroup group;
    public final int[] tracks;

    public Definition(TrackGroup group, int... tracks) {
      this.group = group;
      this.tracks = tracks;
    }
  }

  /** Creates selections, one per definition (null definitions give null). */
  interface Factory {
    TrackSelection[] createTrackSelections(Definition[] definitions, @Nullable BandwidthMeter bandwidthMeter);
  }

  void enable();

  void disable();

  TrackGroup getTrackGroup();

  int length();

  Format getFormat(int index);

  Format getSelectedFormat();

  int getSelectedIndex();

  int getSelectionReason();

  @Nullable
  Object getSelectionData();

  void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
      List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators);

  int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);
}
