/*
 * Estimates network bandwidth from finished downloads and reports the progress of running ones.
 * onTransferStart records each network transfer by its source, onBytesTransferred adds its bytes
 * and passes progress to the download progress listener at most every 100 ms, and onTransferEnd
 * turns a transfer that is large or long enough into a rate sample in a weighted sliding
 * percentile. The estimate getters return the default until minSampledBytes have been sampled, the
 * percentile after that. Shared state is guarded by the instance lock and listeners run outside
 * it; the last dispose drops running transfers.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.abr.gen.BitrateInfo;
import com.branovex.utils.Disposable;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.exoplayer2.util.SlidingPercentile;

import java.util.HashMap;
import java.util.Map;

/**
 * Bandwidth meter of the common ABR: it estimates the bandwidth from a percentile of the network
 * transfers (each a sample once it reached the byte or time threshold), keeps the default
 * estimate until enough bytes were sampled, and reports the progress of every download so a
 * download that is too slow can be aborted.
 */
public class BranovexBandwidthMeter implements BandwidthMeter, TransferListener, Disposable {

    /**
     * Told about the progress of each network download of known length.
     */
    public interface DownloadProgressListener {
        /**
         * @param elapsedMs   how long the download has been running
         * @param bytesTotal  the length of the download
         * @param bytesLoaded the bytes loaded so far
         */
        void onDownloadProgress(long elapsedMs, long bytesTotal, long bytesLoaded);
    }

    /**
     * Progress is reported at most this often per download.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * Returned by getBitrateEstimate until sampledBytes reaches minSampledBytes, in bits per
     * second.
     */
    private final long defaultBitrateEstimate;
    /**
     * Share of the measured estimate handed to the ABR by getEstimateBitrateInfo; it is not
     * applied to the default estimate.
     */
    private final float estimateFraction;
    private final float percentile;
    private final long bytesThreshold;
    private final long timeThresholdMs;
    private final long minSampledBytes;
    @Nullable
    private final PlayerController playerController;
    @Nullable
    private final DownloadProgressListener downloadProgressListener;

    @NonNull
    private final EventDispatcher<EventListener> eventDispatcher = new EventDispatcher<>();
    @NonNull
    private final SlidingPercentile slidingPercentile;
    @NonNull
    private final Map<DataSource, Transfer> transfers = new HashMap<>();
    /**
     * Total bytes of all accepted samples; it only grows, so once it reaches minSampledBytes the
     * measured estimate is used for the rest of this meter's life.
     */
    private long sampledBytes;
    /**
     * Latest percentile of the samples; it is recomputed on each accepted sample but only returned
     * once enough bytes were sampled.
     */
    private long bitrateEstimate;
    private long lastSegmentDownloadMs;
    /**
     * Number of keep calls not yet matched by dispose.
     */
    private int keepCount;

    private BranovexBandwidthMeter(@NonNull Builder builder) {
        defaultBitrateEstimate = builder.defaultBitrateEstimate;
        estimateFraction = builder.estimateFraction;
        percentile = builder.percentile;
        bytesThreshold = builder.bytesThreshold;
        timeThresholdMs = builder.timeThresholdMs;
        minSampledBytes = builder.minSampledBytes;
        playerController = builder.playerController;
        downloadProgressListener = builder.downloadProgressListener;
        slidingPercentile = new SlidingPercentile(builder.percentileWeight);
        bitrateEstimate = defaultBitrateEstimate;
    }

    /**
     * With the builder defaults 512 KiB of accepted samples are needed, for example two downloads
     * of 262,144 bytes.
     */
    private synchronized boolean isDefaultEstimate() {
        return sampledBytes < minSampledBytes;
    }

    /**
     * The estimated bandwidth in bits per second, the default until enough was sampled.
     */
    @Override
    public synchronized long getBitrateEstimate() {
        return isDefaultEstimate() ? defaultBitrateEstimate : bitrateEstimate;
    }

    public long getEstimateBps() {
        return getBitrateEstimate();
    }

    /**
     * The usable share of the estimate, for the ABR; the default estimate is used whole.
     */
    @NonNull
    public synchronized BitrateInfo getEstimateBitrateInfo() {
        BitrateInfo info = new BitrateInfo();
        boolean isDefault = isDefaultEstimate();
        info.setIsDefault(isDefault);
        // Example: a measured 2,097,152 bps with the fraction 0.75 gives 1,572,864 bps; isDefault
        // tells the ABR whether the value was measured at all.
        info.setBitrate(isDefault ? defaultBitrateEstimate : (long) (bitrateEstimate * estimateFraction));
        return info;
    }

    /**
     * How long the last sampled download took.
     */
    public synchronized long getLastSegmentDownloadMs() {
        return lastSegmentDownloadMs;
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        // Returning this makes data sources that use the meter report their transfers to the
        // callbacks below.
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

    /**
     * Nothing is tracked before the transfer starts, so the measured time begins in
     * onTransferStart.
     */
    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Local transfers are not recorded, so their later byte and end callbacks find no entry
        // and are ignored.
        if (isNetwork) {
            // A length that is not positive means no progress is reported for this transfer; a new
            // transfer on the same source replaces the previous entry.
            transfers.put(source, new Transfer(dataSpec.length, SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        long elapsedMs;
        long bytesTotal;
        long bytesLoaded;
        synchronized (this) {
            Transfer transfer = transfers.get(source);
            if (transfer == null) {
                return;
            }
            // Bytes are counted even between progress reports, so the final sample covers the
            // whole transfer.
            transfer.bytes += bytesTransferred;
            long nowMs = SystemClock.elapsedRealtime();
            // Progress needs a known length; lastProgressMs starts at the start time, so the first
            // report comes no sooner than 100 ms in.
            if (transfer.length <= 0 || nowMs - transfer.lastProgressMs < PROGRESS_INTERVAL_MS) {
                return;
            }
            transfer.lastProgressMs = nowMs;
            // The values are copied inside the lock so the listener, called after it is released,
            // sees a consistent snapshot and runs without holding this meter's lock.
            elapsedMs = nowMs - transfer.startMs;
            bytesTotal = transfer.length;
            bytesLoaded = transfer.bytes;
        }
        // Downloads are only judged while the buffer drains, i.e. while the player plays.
        PlayerController controller = playerController;
        // With no controller the progress is reported regardless of the playback state.
        if (downloadProgressListener != null && (controller == null || controller.isPlaying())) {
            downloadProgressListener.onDownloadProgress(elapsedMs, bytesTotal, bytesLoaded);
        }
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        final int elapsedMs;
        final long bytes;
        final long estimate;
        synchronized (this) {
            Transfer transfer = transfers.remove(source);
            if (transfer == null) {
                return;
            }
            // Elapsed time runs from onTransferStart, so it includes the wait for the first bytes.
            elapsedMs = (int) (SystemClock.elapsedRealtime() - transfer.startMs);
            bytes = transfer.bytes;
            // Short transfers measure the latency more than the bandwidth and are left out.
            if (elapsedMs <= 0 || (bytes < bytesThreshold && elapsedMs < timeThresholdMs)) {
                return;
            }
            // Rate in bits per second is bytes times 8 bits times 1000 ms per second divided by
            // the elapsed ms; 262,144 bytes in 1,000 ms gives 2,097,152 bps.
            float bitsPerSecond = bytes * 8000f / elapsedMs;
            // Each sample weighs the square root of its bytes, so large downloads count more but
            // not in proportion; a 262,144-byte sample weighs 512, and with the default maximum
            // weight 2000 only the three newest such samples stay in the window. A transfer that
            // passed only the time threshold with zero bytes adds a zero rate of weight zero.
            slidingPercentile.addSample((int) Math.sqrt(bytes), bitsPerSecond);
            sampledBytes += bytes;
            bitrateEstimate = (long) slidingPercentile.getPercentile(percentile);
            lastSegmentDownloadMs = elapsedMs;
            // This goes through the default check: with the default 512 KiB minimum, the first
            // 262,144-byte sample still reports 1,000,000 bps.
            estimate = getBitrateEstimate();
        }
        // Listeners are dispatched after the lock is released, with the values captured inside it.
        eventDispatcher.dispatch(new EventDispatcher.Event<EventListener>() {
            @Override
            public void sendTo(EventListener listener) {
                listener.onBandwidthSample(elapsedMs, bytes, estimate);
            }
        });
    }

    @Override
    public synchronized void keep() {
        // Each keep needs a matching dispose before running transfers are dropped.
        keepCount++;
    }

    /**
     * When the last user lets go, the downloads in progress are forgotten; the samples stay for
     * the next user.
     */
    @Override
    public synchronized void dispose() {
        // The count never goes below zero, so a dispose without a keep clears the transfers at
        // once.
        if (keepCount > 0) {
            keepCount--;
        }
        if (keepCount == 0) {
            // Dropped transfers get no further progress reports and produce no sample when they
            // end, since both callbacks find no entry.
            transfers.clear();
        }
    }

    /**
     * State of one running network transfer: the requested length from the DataSpec, the start
     * time, the bytes so far and the time of the last progress report.
     */
    private static final class Transfer {
        final long length;
        final long startMs;
        long bytes;
        long lastProgressMs;

        Transfer(long length, long startMs) {
            this.length = length;
            this.startMs = startMs;
            this.lastProgressMs = startMs;
        }
    }

    /**
     * Builder for a {@link BranovexBandwidthMeter}.
     */
    public static class Builder {
        /**
         * These defaults equal those of the AbrConfiguration builder.
         */
        private long defaultBitrateEstimate = 1000000;
        private float estimateFraction = 0.75f;
        private int percentileWeight = 2000;
        private float percentile = 0.5f;
        private long bytesThreshold = 128 * 1024;
        private long timeThresholdMs = 2000;
        private long minSampledBytes = 512 * 1024;
        @Nullable
        private PlayerController playerController;
        @Nullable
        private DownloadProgressListener downloadProgressListener;

        public Builder setDefaultBitrateEstimate(long defaultBitrateEstimate) {
            this.defaultBitrateEstimate = defaultBitrateEstimate;
            return this;
        }

        public Builder setEstimateFraction(float estimateFraction) {
            this.estimateFraction = estimateFraction;
            return this;
        }

        public Builder setPercentileWeight(int percentileWeight) {
            this.percentileWeight = percentileWeight;
            return this;
        }

        public Builder setPercentile(float percentile) {
            this.percentile = percentile;
            return this;
        }

        public Builder setBytesThreshold(long bytesThreshold) {
            this.bytesThreshold = bytesThreshold;
            return this;
        }

        public Builder setTimeThresholdMs(long timeThresholdMs) {
            this.timeThresholdMs = timeThresholdMs;
            return this;
        }

        public Builder setMinSampledBytes(long minSampledBytes) {
            this.minSampledBytes = minSampledBytes;
            return this;
        }

        public Builder setPlayerController(@Nullable PlayerController playerController) {
            this.playerController = playerController;
            return this;
        }

        public Builder setDownloadProgressListener(@Nullable DownloadProgressListener downloadProgressListener) {
            this.downloadProgressListener = downloadProgressListener;
            return this;
        }

        /**
         * The constructor copies every value, so later changes to the builder don't affect a meter
         * already built.
         */
        public BranovexBandwidthMeter build() {
            return new BranovexBandwidthMeter(this);
        }
    }
}
