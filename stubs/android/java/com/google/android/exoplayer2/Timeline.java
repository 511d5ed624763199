// Stand-in for the forked ExoPlayer API (plain engine, no decoding): windows and periods of the loaded media.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public abstract class Timeline {

  /** A seekable range of the media, spanning one or more periods. */
  public static final class Window {
    @Nullable public Object manifest;
    public long windowStartTimeMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    public Window set(@Nullable Object manifest, long windowStartTimeMs, boolean isSeekable,
        boolean isDynamic, long defaultPositionUs, long durationUs, int firstPeriodIndex,
        int lastPeriodIndex, long positionInFirstPeriodUs) {
      this.manifest = manifest;
      this.windowStartTimeMs = windowStartTimeMs;
      this.isSeekable = isSeekable;
      this.isDynamic = isDynamic;
      this.defaultPositionUs = defaultPositionUs;
      this.durationUs = durationUs;
      this.firstPeriodIndex = firstPeriodIndex;
      this.lastPeriodIndex = lastPeriodIndex;
      this.positionInFirstPeriodUs = positionInFirstPeriodUs;
      return this;
    }

    public long getDurationUs() {
      return durationUs;
    }

    public long getDurationMs() {
      return C.usToMs(durationUs);
    }
  }

  /** One period of the media, such as a DASH Period. */
  public static final class Period {
    @Nullable public Object id;
    @Nullable public Object uid;
    public int windowIndex;
    public long durationUs;
    private long positionInWindowUs;

    public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs,
        long positionInWindowUs) {
      this.id = id;
      this.uid = uid;
      this.windowIndex = windowIndex;
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      return this;
    }

    public long getDurationMs() {
      return C.usToMs(durationUs);
    }

    public long getPositionInWindowUs() {
      return positionInWindowUs;
    }

    public long getPositionInWindowMs() {
      return C.usToMs(positionInWindowUs);
    }
  }

  public static final Timeline EMPTY = new Timeline() {
    @Override
    public int getWindowCount() {
      return 0;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
      throw new IndexOutOfBoundsException();
    }

    @Override
    public int getPeriodCount() {
      return 0;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      throw new IndexOutOfBoundsException();
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      return C.INDEX_UNSET;
    }
  };

  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  public abstract int getWindowCount();

  public abstract Window getWindow(int windowIndex, Window window);

  public abstract int getPeriodCount();

  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  /** Returns the index of the period with this uid, or INDEX_UNSET. */
  public abstract int getIndexOfPeriod(Object uid);

  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    return isEmpty() ? C.INDEX_UNSET : 0;
  }

  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    return isEmpty() ? C.INDEX_UNSET : getWindowCount() - 1;
  }
}
