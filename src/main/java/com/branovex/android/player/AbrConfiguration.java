package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * Immutable settings of the adaptive bitrate selection, built through {@link Builder}.
 */
public final class AbrConfiguration implements Parcelable {

    /**
     * The ABR algorithm: 2 iterates, 3 flips, 4 uses the common ABR library and any other value
     * the bandwidth based adaptation.
     */
    public final int method;
    /**
     * Index of the initial track; -1 lets the algorithm choose, -1000 picks the lowest and -2000
     * the highest quality.
     */
    public final int initialTrackSelection;
    /**
     * If true, the initial selection is kept for the whole playback.
     */
    public final boolean keepInitialSelection;
    /**
     * A manually selected video format or null for adaptive selection.
     */
    @Nullable
    public final Format manualSelection;
    /**
     * The bitrate estimate used before anything was measured, in bits per second.
     */
    public final long maxInitialBitrate;
    /**
     * The fraction of the estimated bandwidth that may be used.
     */
    public final float bandwidthFraction;
    public final long minDurationForQualityIncreaseUs;
    public final long maxDurationForQualityDecreaseUs;
    public final long minDurationToRetainAfterDiscardUs;
    /**
     * The buffer the common ABR library tries to keep, in microseconds.
     */
    public final long safeBufferSizeUs;
    /**
     * Maximum weight of the sliding window of bandwidth samples.
     */
    public final int percentileWeight;
    /**
     * The percentile of the bandwidth samples used as estimate, between 0 and 1.
     */
    public final float percentile;
    /**
     * A bandwidth sample is taken after this many bytes ...
     */
    public final long bytesThreshold;
    /**
     * ... or after this many milliseconds of transfer.
     */
    public final long timeThresholdMs;
    /**
     * Bytes that must have been sampled before the estimate replaces the initial bitrate.
     */
    public final long minSampledBytes;
    /**
     * Penalty applied to the bandwidth fraction when the buffer degrades, and its recovery per
     * evaluation.
     */
    public final float degradationPenalty;
    public final float degradationRecovery;
    /**
     * Evaluations of a falling buffer needed before the degradation penalty applies.
     */
    public final int minDegradationSamples;
    /**
     * Factor on the expected segment download time; downloads slower than that may be aborted.
     */
    public final float downloadTimeFactor;

    private AbrConfiguration(Builder b) {
        method = b.method;
        initialTrackSelection = b.initialTrackSelection;
        keepInitialSelection = b.keepInitialSelection;
        manualSelection = b.manualSelection;
        maxInitialBitrate = b.maxInitialBitrate;
        bandwidthFraction = b.bandwidthFraction;
        minDurationForQualityIncreaseUs = b.minDurationForQualityIncreaseUs;
        maxDurationForQualityDecreaseUs = b.maxDurationForQualityDecreaseUs;
        minDurationToRetainAfterDiscardUs = b.minDurationToRetainAfterDiscardUs;
        safeBufferSizeUs = b.safeBufferSizeUs;
        percentileWeight = b.percentileWeight;
        percentile = b.percentile;
        bytesThreshold = b.bytesThreshold;
        timeThresholdMs = b.timeThresholdMs;
        minSampledBytes = b.minSampledBytes;
        degradationPenalty = b.degradationPenalty;
        degradationRecovery = b.degradationRecovery;
        minDegradationSamples = b.minDegradationSamples;
        downloadTimeFactor = b.downloadTimeFactor;
    }

    /**
     * Returns a builder that starts from this configuration.
     */
    @NonNull
    public Builder update() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "AbrConfiguration method=" + method
                + ", initialTrackSelection=" + initialTrackSelection
                + ", keepInitialSelection=" + keepInitialSelection
                + ", manualSelection=" + manualSelection
                + ", maxInitialBitrate=" + maxInitialBitrate
                + ", bandwidthFraction=" + bandwidthFraction
                + ", minDurationForQualityIncreaseUs=" + minDurationForQualityIncreaseUs
                + ", maxDurationForQualityDecreaseUs=" + maxDurationForQualityDecreaseUs
                + ", minDurationToRetainAfterDiscardUs=" + minDurationToRetainAfterDiscardUs
                + ", safeBufferSizeUs=" + safeBufferSizeUs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this order.
        dest.writeInt(method);
        dest.writeInt(initialTrackSelection);
        dest.writeInt(keepInitialSelection ? 1 : 0);
        // The format travels as a video quality, which rebuilds an equal format on read.
        dest.writeParcelable(manualSelection == null ? null : new VideoTrackQuality(manualSelection), flags);
        dest.writeLong(maxInitialBitrate);
        dest.writeFloat(bandwidthFraction);
        dest.writeLong(minDurationForQualityIncreaseUs);
        dest.writeLong(maxDurationForQualityDecreaseUs);
        dest.writeLong(minDurationToRetainAfterDiscardUs);
        dest.writeLong(safeBufferSizeUs);
        dest.writeInt(percentileWeight);
        dest.writeFloat(percentile);
        dest.writeLong(bytesThreshold);
        dest.writeLong(timeThresholdMs);
        dest.writeLong(minSampledBytes);
        dest.writeFloat(degradationPenalty);
        dest.writeFloat(degradationRecovery);
        dest.writeInt(minDegradationSamples);
        dest.writeFloat(downloadTimeFactor);
    }

    private static AbrConfiguration fromParcel(Parcel in) {
        Builder b = new Builder();
        b.method = in.readInt();
        b.initialTrackSelection = in.readInt();
        b.keepInitialSelection = in.readInt() != 0;
        VideoTrackQuality quality = in.readParcelable(VideoTrackQuality.class.getClassLoader());
        b.manualSelection = quality == null ? null : quality.getFormat();
        b.maxInitialBitrate = in.readLong();
        b.bandwidthFraction = in.readFloat();
        b.minDurationForQualityIncreaseUs = in.readLong();
        b.maxDurationForQualityDecreaseUs = in.readLong();
        b.minDurationToRetainAfterDiscardUs = in.readLong();
        b.safeBufferSizeUs = in.readLong();
        b.percentileWeight = in.readInt();
        b.percentile = in.readFloat();
        b.bytesThreshold = in.readLong();
        b.timeThresholdMs = in.readLong();
        b.minSampledBytes = in.readLong();
        b.degradationPenalty = in.readFloat();
        b.degradationRecovery = in.readFloat();
        b.minDegradationSamples = in.readInt();
        b.downloadTimeFactor = in.readFloat();
        return b.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AbrConfiguration> CREATOR = new Creator<AbrConfiguration>() {
        @Override
        public AbrConfiguration createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public AbrConfiguration[] newArray(int size) {
            return new AbrConfiguration[size];
        }
    };

    /**
     * Builder for an {@link AbrConfiguration}.
     */
    public static class Builder {
        private int method = 4;
        private int initialTrackSelection = -1;
        private boolean keepInitialSelection = false;
        @Nullable
        private Format manualSelection = null;
        private long maxInitialBitrate = 1000000;
        private float bandwidthFraction = 0.75f;
        private long minDurationForQualityIncreaseUs = 10000000;
        private long maxDurationForQualityDecreaseUs = 25000000;
        private long minDurationToRetainAfterDiscardUs = 25000000;
        private long safeBufferSizeUs = 10000000;
        private int percentileWeight = 2000;
        private float percentile = 0.5f;
        private long bytesThreshold = 128 * 1024;
        private long timeThresholdMs = 2000;
        private long minSampledBytes = 512 * 1024;
        private float degradationPenalty = 0.1f;
        private float degradationRecovery = 0.05f;
        private int minDegradationSamples = 3;
        private float downloadTimeFactor = 1.0f;

        public Builder() {
        }

        public Builder(@NonNull AbrConfiguration c) {
            method = c.method;
            initialTrackSelection = c.initialTrackSelection;
            keepInitialSelection = c.keepInitialSelection;
            manualSelection = c.manualSelection;
            maxInitialBitrate = c.maxInitialBitrate;
            bandwidthFraction = c.bandwidthFraction;
            minDurationForQualityIncreaseUs = c.minDurationForQualityIncreaseUs;
            maxDurationForQualityDecreaseUs = c.maxDurationForQualityDecreaseUs;
            minDurationToRetainAfterDiscardUs = c.minDurationToRetainAfterDiscardUs;
            safeBufferSizeUs = c.safeBufferSizeUs;
            percentileWeight = c.percentileWeight;
            percentile = c.percentile;
            bytesThreshold = c.bytesThreshold;
            timeThresholdMs = c.timeThresholdMs;
            minSampledBytes = c.minSampledBytes;
            degradationPenalty = c.degradationPenalty;
            degradationRecovery = c.degradationRecovery;
            minDegradationSamples = c.minDegradationSamples;
            downloadTimeFactor = c.downloadTimeFactor;
        }

        public Builder initialTrackSelection(int initialTrackSelection, boolean keepInitialSelection) {
            this.initialTrackSelection = initialTrackSelection;
            this.keepInitialSelection = keepInitialSelection;
            return this;
        }

        public Builder manualSelection(@Nullable Format manualSelection) {
            this.manualSelection = manualSelection;
            return this;
        }

        public Builder maxInitialBitrate(long maxInitialBitrate) {
            this.maxInitialBitrate = maxInitialBitrate;
            return this;
        }

        public AbrConfiguration get() {
            return new AbrConfiguration(this);
        }
    }
}
