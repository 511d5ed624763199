// Stand-in for the forked ExoPlayer API (plain engine, no decoding): how a representation is split into segments.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.List;

public abstract class SegmentBase {
  @Nullable final RangedUri initialization;
  final long timescale;
  final long presentationTimeOffset;

  SegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset) {
    this.initialization = initialization;
    this.timescale = timescale;
    this.presentationTimeOffset = presentationTimeOffset;
  }

  /** The initialization segment of a representation, given its format's id and bitrate. */
  @Nullable
  RangedUri getInitialization(String representationId, int bandwidth) {
    return initialization;
  }

  long getPresentationTimeOffsetUs() {
    return presentationTimeOffset * 1_000_000 / timescale;
  }

  /** One entry of a SegmentTimeline: a start time and a duration, in timescale units. */
  public static final class SegmentTimelineElement {
    final long startTime;
    final long duration;

    public SegmentTimelineElement(long startTime, long duration) {
      this.startTime = startTime;
      this.duration = duration;
    }
  }

  /** A single segment, with optional index range (SegmentBase). */
  public static final class SingleSegmentBase extends SegmentBase {
    public SingleSegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset) {
      super(initialization, timescale, presentationTimeOffset);
    }
  }

  /** Numbered segments (SegmentList or SegmentTemplate). */
  public abstract static class MultiSegmentBase extends SegmentBase {
    final long startNumber;
    final long duration;
    @Nullable final List<SegmentTimelineElement> segmentTimeline;

    MultiSegmentBase(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
        long startNumber, long duration, @Nullable List<SegmentTimelineElement> segmentTimeline) {
      super(initialization, timescale, presentationTimeOffset);
      this.startNumber = startNumber;
      this.duration = duration;
      this.segmentTimeline = segmentTimeline;
    }

    /** The number of segments, or -1 if it depends on an unknown period duration. */
    int getSegmentCount(long periodDurationUs) {
      if (segmentTimeline != null) return segmentTimeline.size();
      if (periodDurationUs == C.TIME_UNSET || duration <= 0) return -1;
      long durationUs = duration * 1_000_000 / timescale;
      return (int) ((periodDurationUs + durationUs - 1) / durationUs);
    }

    /** Start of a segment in timescale units, relative to the presentation time offset. */
    long getSegmentTime(long segmentNum) {
      int index = (int) (segmentNum - startNumber);
      if (segmentTimeline != null) {
        return segmentTimeline.get(index).startTime - presentationTimeOffset;
      }
      return index * duration;
    }

    long getSegmentDurationUs(long segmentNum, long periodDurationUs) {
      if (segmentTimeline != null) {
        return segmentTimeline.get((int) (segmentNum - startNumber)).duration * 1_000_000 / timescale;
      }
      int count = getSegmentCount(periodDurationUs);
      long durationUs = duration * 1_000_000 / timescale;
      if (count > 0 && segmentNum == startNumber + count - 1) {
        return periodDurationUs - (segmentNum - startNumber) * durationUs;
      }
      return durationUs;
    }

    abstract RangedUri getSegmentUrl(String representationId, int bandwidth, long segmentNum);
  }

  /** Segments listed one by one (SegmentList). */
  public static final class SegmentList extends MultiSegmentBase {
    final List<RangedUri> mediaSegments;

    public SegmentList(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
        long startNumber, long duration, @Nullable List<SegmentTimelineElement> segmentTimeline,
        List<RangedUri> mediaSegments) {
      super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
      this.mediaSegments = mediaSegments;
    }

    @Override
    int getSegmentCount(long periodDurationUs) {
      return mediaSegments.size();
    }

    @Override
    RangedUri getSegmentUrl(String representationId, int bandwidth, long segmentNum) {
      return mediaSegments.get((int) (segmentNum - startNumber));
    }
  }

  /** Segments named by URL templates (SegmentTemplate). */
  public static final class SegmentTemplate extends MultiSegmentBase {
    @Nullable final UrlTemplate initializationTemplate;
    @Nullable final UrlTemplate mediaTemplate;
    /** Seconds before a segment's end at which it becomes available. */
    final double availabilityTimeOffset;
    /** The last segment number, or -1 if unset. */
    final long endNumber;

    public SegmentTemplate(@Nullable RangedUri initialization, long timescale, long presentationTimeOffset,
        double availabilityTimeOffset, long startNumber, long endNumber, long duration,
        @Nullable List<SegmentTimelineElement> segmentTimeline, @Nullable UrlTemplate initializationTemplate,
        @Nullable UrlTemplate mediaTemplate) {
      super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
      this.availabilityTimeOffset = availabilityTimeOffset;
      this.endNumber = endNumber;
      this.initializationTemplate = initializationTemplate;
      this.mediaTemplate = mediaTemplate;
    }

    @Override
    @Nullable
    RangedUri getInitialization(String representationId, int bandwidth) {
      if (initializationTemplate == null) return initialization;
      return new RangedUri(initializationTemplate.buildUri(representationId, 0, bandwidth, 0), 0, -1);
    }

    @Override
    int getSegmentCount(long periodDurationUs) {
      if (endNumber != -1) return (int) (endNumber - startNumber + 1);
      return super.getSegmentCount(periodDurationUs);
    }

    @Override
    RangedUri getSegmentUrl(String representationId, int bandwidth, long segmentNum) {
      long time = segmentTimeline != null ? segmentTimeline.get((int) (segmentNum - startNumber)).startTime
          : getSegmentTime(segmentNum);
      return new RangedUri(mediaTemplate == null ? null : mediaTemplate.buildUri(representationId, segmentNum, bandwidth, time), 0, -1);
    }
  }
}
