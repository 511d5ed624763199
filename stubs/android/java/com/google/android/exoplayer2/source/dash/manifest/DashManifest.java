// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a parsed DASH MPD.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.FilterableManifest;
import java.util.Collections;
import java.util.List;

public class DashManifest implements FilterableManifest<DashManifest> {
  public final long availabilityStartTimeMs;
  /** The presentation duration in ms, or TIME_UNSET. */
  public final long durationMs;
  public final long minBufferTimeMs;
  public final boolean dynamic;
  public final long minUpdatePeriodMs;
  public final long timeShiftBufferDepthMs;
  public final long suggestedPresentationDelayMs;
  public final long publishTimeMs;
  @Nullable public final UtcTimingElement utcTiming;
  /** Where a dynamic manifest is refreshed from, if the MPD names a Location. */
  @Nullable public final Uri location;
  /** Whether a dynamic manifest is played as a joined recording rather than live; never set by this parser. */
  public final boolean joined;
  private final List<Period> periods;

  public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
      long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs,
      long publishTimeMs, @Nullable UtcTimingElement utcTiming, @Nullable Uri location,
      @Nullable List<Period> periods) {
    this.availabilityStartTimeMs = availabilityStartTimeMs;
    this.durationMs = durationMs;
    this.minBufferTimeMs = minBufferTimeMs;
    this.dynamic = dynamic;
    this.minUpdatePeriodMs = minUpdatePeriodMs;
    this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
    this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
    this.publishTimeMs = publishTimeMs;
    this.utcTiming = utcTiming;
    this.location = location;
    this.joined = false;
    this.periods = periods == null ? Collections.emptyList() : periods;
  }

  public final int getPeriodCount() {
    return periods.size();
  }

  public final Period getPeriod(int index) {
    return periods.get(index);
  }

  /** The period's duration in ms, or TIME_UNSET if the manifest does not fix it. */
  public final long getPeriodDurationMs(int index) {
    if (index == periods.size() - 1) {
      return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs;
    }
    return periods.get(index + 1).startMs - periods.get(index).startMs;
  }

  public final long getPeriodDurationUs(int index) {
    return C.msToUs(getPeriodDurationMs(index));
  }
}
