// Stand-in for the forked ExoPlayer API (plain engine, no decoding): counts retries and spaces them with backoff.
package com.google.android.exoplayer2.upstream;

import java.util.Random;

public final class RetryCounter {
  public static final RetryCounter DEFAULT_LIVE = new RetryCounter(6, 1000, 2f, 0.1f, 8000);

  public final int maxAttempts;
  private final long baseDelayMs;
  private final float backoffFactor;
  private final float fuzzFactor;
  private final long maxDelayMs;
  private final Random random = new Random();
  private int currentAttempt;

  public RetryCounter(int maxAttempts, long baseDelayMs, float backoffFactor, float fuzzFactor, long maxDelayMs) {
    this.maxAttempts = maxAttempts;
    this.baseDelayMs = baseDelayMs;
    this.backoffFactor = backoffFactor;
    this.fuzzFactor = fuzzFactor;
    this.maxDelayMs = maxDelayMs;
  }

  public synchronized int getCurrentAttempt() {
    return currentAttempt;
  }

  public synchronized void reset() {
    currentAttempt = 0;
  }

  /** Counts an attempt; returns the delay before it in milliseconds, or -1 if none is left. */
  public synchronized long attempt() {
    if (currentAttempt >= maxAttempts) return -1;
    double delay = baseDelayMs * Math.pow(backoffFactor, currentAttempt);
    delay *= 1 + fuzzFactor * (2 * random.nextDouble() - 1);
    currentAttempt++;
    return Math.max(0, Math.min(maxDelayMs, (long) delay));
  }
}
