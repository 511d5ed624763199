/*
 * Keeps a single shared estimate of incoming bandwidth for IPTV transfers, built from timed byte
 * samples. onTransferStart stamps the start of the first sample, and each onBytesTransferred call
 * closes a sample from the previous stamp to now. It feeds that sample into a SlidingPercentile
 * weighted by size. Once enough time or bytes have accumulated, it publishes the weighted median
 * as the estimate. Every call also posts the sample and the current estimate to the registered
 * listener through its Handler.
 */
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.SlidingPercentile;

public class IpTvBandwidthMeter {

    /**
     * Maximum total weight the SlidingPercentile keeps before it drops its oldest samples.
     */
    public static final int DEFAULT_MAX_WEIGHT = 2000;
    /**
     * Either this much accumulated time or the byte total below enables publishing an estimate.
     */
    private static final int ELAPSED_MILLIS_FOR_ESTIMATE = 2000;
    private static final int BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024;

    private String TAG = "IpTvBandwidthMeter";

    /**
     * Published when the percentile yields NaN; the estimate field itself starts at 0, not at this
     * value.
     */
    long NO_ESTIMATE = -1;

    private final SlidingPercentile slidingPercentile;
    private final Clock clock;

    private Handler eventHandler;
    private EventListener eventListener;

    /**
     * Holds only the byte count of the current call, because it is assigned, not accumulated, and
     * reset after each sample.
     */
    private long sampleBytesTransferred;
    private long sampleStartTimeMs;
    private long totalElapsedTimeMs;
    private long totalBytesTransferred;
    private long bitrateEstimate;

    private IpTvBandwidthMeter() {
        slidingPercentile = new SlidingPercentile(DEFAULT_MAX_WEIGHT);
        clock = Clock.DEFAULT;
    }

    public static IpTvBandwidthMeter getInstance() {
        return IpTvBandwidthMeter.IpTvBandwidthMeterHolder.INSTANCE;
    }

    public long getBitrateEstimate() {
        return bitrateEstimate;
    }

    public void onTransferStart() {
        if (DebugConfig.DEBUG) Log.i(TAG, "onTransferStart()");
        sampleStartTimeMs = clock.elapsedRealtime();
    }

    /**
     * Example: 1500 bytes arriving 3 ms after the previous stamp gives 8000 * 1500 / 3 = 4,000,000
     * bits/s with weight sqrt(1500) = 38.
     */
    public void onBytesTransferred(int bytes) {
        if (DebugConfig.DEBUG) Log.d(TAG, "onBytesTransferred("+bytes+")");
        sampleBytesTransferred = bytes;
        long nowMs = clock.elapsedRealtime();
        // Elapsed time is narrowed to int, and the totals below grow even when this is zero.
        int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
        totalElapsedTimeMs += sampleElapsedTimeMs;
        totalBytesTransferred += sampleBytesTransferred;
        // A zero-length interval adds no percentile sample but is still counted in the totals and
        // still notified.
        if (sampleElapsedTimeMs > 0) {
            // The division runs in long arithmetic, so the fraction is truncated before conversion
            // to float.
            float bitsPerSecond = 8000L * sampleBytesTransferred / sampleElapsedTimeMs;
            int weight = (int) Math.sqrt(sampleBytesTransferred);
            slidingPercentile.addSample(weight, bitsPerSecond);
            // Until either threshold is reached, the estimate keeps its previous value.
            if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE
                    || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                float bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f);
                bitrateEstimate = Float.isNaN(bitrateEstimateFloat) ? NO_ESTIMATE
                        : (long) bitrateEstimateFloat;
            }
        }
        // The notification goes out on every call, carrying the last estimate even when this
        // sample was skipped.
        notifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate);

        // Reset for the next sample.
        sampleStartTimeMs = nowMs;
        // The next sample is measured from this call, so consecutive calls tile time without gaps.
        sampleBytesTransferred = 0;
    }

    public void onTransferClose() {
        if (DebugConfig.DEBUG) Log.i(TAG, "onTransferClose()");
    }

    /**
     * Replaces any earlier handler and listener; only the latest pair is notified.
     */
    public void addIpTvBandwidthListener(@NonNull Handler eventHandler, @NonNull EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    private void notifyBandwidthSample(final int elapsedMs,
                                                  final long bytes,
                                                  final long bitrate) {
        if (DebugConfig.DEBUG) Log.d(TAG, "notifyBandwidthSample(bytes="+bytes+", bitrate="+bitrate+")");
        if (eventHandler != null && eventListener != null) {
            // Posting runs the listener on the Handler's thread; the parameters are final so the
            // Runnable can capture them.
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
                }
            });
        }
    }

    public interface EventListener {

        /**
         * Called to indicate that bytes have been transferred.
         *
         * @param elapsedMs      The time taken to transfer the bytes, in milliseconds.
         * @param bytes          The number of bytes transferred.
         * @param bitrateEstimate The estimated bitrate in bits/sec.
         */
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    /**
     * The JVM creates INSTANCE on first use of this holder, which is the first getInstance call.
     */
    private static final class IpTvBandwidthMeterHolder {
        private static final IpTvBandwidthMeter INSTANCE = new IpTvBandwidthMeter();
    }
}
