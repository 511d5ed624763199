// Stand-in for the forked ExoPlayer API (plain engine, no decoding): estimates the network bitrate.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import androidx.annotation.Nullable;

public interface BandwidthMeter {

  /** Told about each bandwidth sample. */
  interface EventListener {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
  }

  /** The estimated bitrate in bits per second. */
  long getBitrateEstimate();

  @Nullable
  TransferListener getTransferListener();

  void addEventListener(Handler eventHandler, EventListener eventListener);

  void removeEventListener(EventListener eventListener);
}
