// Stand-in for the forked ExoPlayer API (plain engine, no decoding): time source.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
  Clock DEFAULT = SystemClock::elapsedRealtime;

  long elapsedRealtime();
}
