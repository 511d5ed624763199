// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a period whose tracks are known up front.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;

/**
 * Nothing is loaded, so the period is prepared at once. The selected formats are reported as
 * downstream format changes, as they would be when their first samples arrive.
 */
public final class TrackGroupsMediaPeriod implements MediaPeriod {
  private final TrackGroupArray trackGroups;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;
  @Nullable private Format[] reportedFormats;

  public TrackGroupsMediaPeriod(TrackGroupArray trackGroups, MediaSourceEventListener.EventDispatcher eventDispatcher) {
    this.trackGroups = trackGroups;
    this.eventDispatcher = eventDispatcher;
    eventDispatcher.mediaPeriodCreated();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {}

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public void selectTracks(@Nullable TrackSelection[] selections, long positionUs) {
    if (selections == null) return;
    if (reportedFormats == null || reportedFormats.length != selections.length) {
      reportedFormats = new Format[selections.length];
    }
    for (int i = 0; i < selections.length; i++) {
      TrackSelection selection = selections[i];
      if (selection == null || trackGroups.indexOf(selection.getTrackGroup()) == C.INDEX_UNSET) continue;
      Format format = selection.getSelectedFormat();
      if (format == reportedFormats[i]) continue;
      reportedFormats[i] = format;
      int trackType = MimeTypes.getTrackType(format.sampleMimeType);
      if (trackType == C.TRACK_TYPE_UNKNOWN) trackType = MimeTypes.getTrackType(format.containerMimeType);
      eventDispatcher.downstreamFormatChanged(new MediaSourceEventListener.MediaLoadData(C.DATA_TYPE_MEDIA,
          trackType, format, selection.getSelectionReason(), C.usToMs(positionUs),
          C.TIME_UNSET));
    }
  }

  /** Called by the source when it releases the period. */
  public void release() {
    eventDispatcher.mediaPeriodReleased();
  }
}
