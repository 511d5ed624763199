// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a timeline of one window and one period.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {
  private static final Object UID = new Object();

  private final long durationUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  @Nullable private final Object manifest;
  @Nullable private final Object tag;

  /** isLive is carried by isDynamic in this engine. */
  public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean isLive,
      @Nullable Object manifest, @Nullable Object tag) {
    this.durationUs = durationUs;
    this.isSeekable = isSeekable;
    // A live but non-dynamic timeline is thus reported as dynamic, while the library keeps the two
    // flags apart.
    this.isDynamic = isDynamic || isLive;
    this.manifest = manifest;
    this.tag = tag;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  @Override
  public Window getWindow(int windowIndex, Window window) {
    return window.set(manifest, C.TIME_UNSET, isSeekable, isDynamic, 0, durationUs, 0, 0, 0);
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    return period.set(setIds ? tag : null, setIds ? UID : null, 0, durationUs, 0);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return UID.equals(uid) ? 0 : C.INDEX_UNSET;
  }
}
