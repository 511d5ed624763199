// Stand-in for the forked ExoPlayer API (plain engine, no decoding): weighted percentile over recent samples.
package com.google.android.exoplayer2.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SlidingPercentile {
  private final int maxWeight;
  private final List<float[]> samples = new ArrayList<>(); // {weight, value}, oldest first
  private int totalWeight;

  public SlidingPercentile(int maxWeight) {
    this.maxWeight = maxWeight;
  }

  public void addSample(int weight, float value) {
    samples.add(new float[] {weight, value});
    totalWeight += weight;
    while (totalWeight > maxWeight && !samples.isEmpty()) {
      float[] oldest = samples.get(0);
      int excess = totalWeight - maxWeight;
      if (oldest[0] <= excess) {
        samples.remove(0);
        totalWeight -= (int) oldest[0];
      } else {
        oldest[0] -= excess;
        totalWeight -= excess;
      }
    }
  }

  public float getPercentile(float percentile) {
    if (samples.isEmpty()) return Float.NaN;
    List<float[]> sorted = new ArrayList<>(samples);
    Collections.sort(sorted, (a, b) -> Float.compare(a[1], b[1]));
    float desired = percentile * totalWeight;
    int accumulated = 0;
    for (float[] sample : sorted) {
      accumulated += (int) sample[0];
      if (accumulated >= desired) return sample[1];
    }
    return sorted.get(sorted.size() - 1)[1];
  }
}
