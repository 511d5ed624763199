// Stand-in for the forked ExoPlayer API (plain engine, no decoding): bitrate estimate from network transfers.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.exoplayer2.util.SlidingPercentile;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
  public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;
  public static final int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;
  private static final int ELAPSED_MILLIS_FOR_ESTIMATE = 2000;
  private static final int BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024;

  /** Builds a DefaultBandwidthMeter. */
  public static final class Builder {
    private long initialBitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;
    private int slidingWindowMaxWeight = DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;

    /**
     * The context is ignored here, so the estimate starts at the fixed default unless set;
     * ExoPlayer's builder picks an initial estimate from the country and network type.
     */
    public Builder(Context context) {}

    public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
      this.initialBitrateEstimate = initialBitrateEstimate;
      return this;
    }

    public Builder setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
      this.slidingWindowMaxWeight = slidingWindowMaxWeight;
      return this;
    }

    public DefaultBandwidthMeter build() {
      return new DefaultBandwidthMeter(initialBitrateEstimate, slidingWindowMaxWeight);
    }
  }

  private final EventDispatcher<EventListener> eventDispatcher = new EventDispatcher<>();
  private final long initialBitrateEstimate;
  private final int slidingWindowMaxWeight;
  private SlidingPercentile slidingPercentile;
  private int streamCount;
  private long sampleStartTimeMs;
  private long sampleBytesTransferred;
  private long totalElapsedTimeMs;
  private long totalBytesTransferred;
  private long bitrateEstimate;

  private DefaultBandwidthMeter(long initialBitrateEstimate, int slidingWindowMaxWeight) {
    this.initialBitrateEstimate = initialBitrateEstimate;
    this.slidingWindowMaxWeight = slidingWindowMaxWeight;
    reset();
  }

  /** Forgets every sample and returns to the initial estimate. */
  public synchronized void reset() {
    slidingPercentile = new SlidingPercentile(slidingWindowMaxWeight);
    streamCount = 0;
    sampleBytesTransferred = 0;
    totalElapsedTimeMs = 0;
    totalBytesTransferred = 0;
    bitrateEstimate = initialBitrateEstimate;
  }

  @Override
  public synchronized long getBitrateEstimate() {
    return bitrateEstimate;
  }

  @Override
  public TransferListener getTransferListener() {
    return this;
  }

  @Override
  public void addEventListener(Handler eventHandler, EventListener eventListener) {
    eventDispatcher.addListener(eventHandler, eventListener);
  }

  @Override
  public void removeEventListener(EventListener eventListener) {
    eventDispatcher.removeListener(eventListener);
  }

  @Override
  public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

  @Override
  public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    if (!isNetwork) return;
    if (streamCount++ == 0) sampleStartTimeMs = SystemClock.elapsedRealtime();
  }

  @Override
  public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
    if (isNetwork) sampleBytesTransferred += bytes;
  }

  @Override
  public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    // A transfer end with no open stream returns quietly here, where ExoPlayer's meter fails a
    // state assertion.
    if (!isNetwork || streamCount == 0) return;
    long nowMs = SystemClock.elapsedRealtime();
    int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
    totalElapsedTimeMs += sampleElapsedTimeMs;
    totalBytesTransferred += sampleBytesTransferred;
    if (sampleElapsedTimeMs > 0) {
      float bitsPerSecond = (sampleBytesTransferred * 8000f) / sampleElapsedTimeMs;
      slidingPercentile.addSample((int) Math.sqrt(sampleBytesTransferred), bitsPerSecond);
      if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE
          || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
        bitrateEstimate = (long) slidingPercentile.getPercentile(0.5f);
      }
      final long bytes = sampleBytesTransferred;
      final long bitrate = bitrateEstimate;
      eventDispatcher.dispatch(listener -> listener.onBandwidthSample(sampleElapsedTimeMs, bytes, bitrate));
    }
    if (--streamCount > 0) sampleStartTimeMs = nowMs;
    sampleBytesTransferred = 0;
  }
}
