package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Buffer thresholds of the load control. Unlike the other configurations this one is mutable:
 * the controller keeps one instance and {@link #apply(BufferConfiguration) applies} new values
 * to it.
 */
public class BufferConfiguration implements Parcelable {

    /**
     * Below this buffer, in milliseconds, loading always continues.
     */
    public int lowMediaTimeMs;
    /**
     * Above this buffer, in milliseconds, loading stops.
     */
    public int highMediaTimeMs;
    /**
     * Buffer needed to start playback, in milliseconds.
     */
    public int minPlaybackStartMs;
    /**
     * Buffer needed to resume playback after a rebuffer, in milliseconds.
     */
    public int minRebufferStartMs;
    /**
     * The target buffer size in bytes.
     */
    public int bufferSizeBytes;
    /**
     * Size of each buffer allocation in bytes.
     */
    public int bufferSegmentSize;
    /**
     * Media kept behind the playback position, in milliseconds.
     */
    public long backBufferDurationMs;
    /**
     * If true, the time thresholds win over the size threshold.
     */
    public boolean prioritizeTimeOverSizeThresholds;
    /**
     * If false, the buffer is kept filled between the thresholds while the device charges.
     */
    public boolean drainWhileCharging;
    /**
     * If true, the audio renderer lets other threads run between feeding input buffers.
     */
    public boolean audioFeedYieldEnabled;
    /**
     * If true, the video renderer lets other threads run between feeding input buffers.
     */
    public boolean videoFeedYieldEnabled;

    /**
     * Returns a configuration with the default values.
     */
    public BufferConfiguration() {
        this(15000, 30000, 2500, 5000, 32 * 1024 * 1024, 64 * 1024, 0, true, true, false, false);
    }

    public BufferConfiguration(int lowMediaTimeMs, int highMediaTimeMs, int minPlaybackStartMs,
                               int minRebufferStartMs, int bufferSizeBytes, int bufferSegmentSize,
                               long backBufferDurationMs, boolean prioritizeTimeOverSizeThresholds,
                               boolean drainWhileCharging, boolean audioFeedYieldEnabled,
                               boolean videoFeedYieldEnabled) {
        this.lowMediaTimeMs = lowMediaTimeMs;
        this.highMediaTimeMs = highMediaTimeMs;
        this.minPlaybackStartMs = minPlaybackStartMs;
        this.minRebufferStartMs = minRebufferStartMs;
        this.bufferSizeBytes = bufferSizeBytes;
        this.bufferSegmentSize = bufferSegmentSize;
        this.backBufferDurationMs = backBufferDurationMs;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.drainWhileCharging = drainWhileCharging;
        this.audioFeedYieldEnabled = audioFeedYieldEnabled;
        this.videoFeedYieldEnabled = videoFeedYieldEnabled;
    }

    protected BufferConfiguration(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                in.readLong(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
    }

    /**
     * Copies every value of the given configuration into this one; null leaves it unchanged.
     */
    public synchronized void apply(BufferConfiguration other) {
        if (other != null) {
            lowMediaTimeMs = other.lowMediaTimeMs;
            highMediaTimeMs = other.highMediaTimeMs;
            minPlaybackStartMs = other.minPlaybackStartMs;
            minRebufferStartMs = other.minRebufferStartMs;
            bufferSizeBytes = other.bufferSizeBytes;
            bufferSegmentSize = other.bufferSegmentSize;
            backBufferDurationMs = other.backBufferDurationMs;
            prioritizeTimeOverSizeThresholds = other.prioritizeTimeOverSizeThresholds;
            drainWhileCharging = other.drainWhileCharging;
            audioFeedYieldEnabled = other.audioFeedYieldEnabled;
            videoFeedYieldEnabled = other.videoFeedYieldEnabled;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(lowMediaTimeMs);
        dest.writeInt(highMediaTimeMs);
        dest.writeInt(minPlaybackStartMs);
        dest.writeInt(minRebufferStartMs);
        dest.writeInt(bufferSizeBytes);
        dest.writeInt(bufferSegmentSize);
        dest.writeLong(backBufferDurationMs);
        dest.writeInt(prioritizeTimeOverSizeThresholds ? 1 : 0);
        dest.writeInt(drainWhileCharging ? 1 : 0);
        dest.writeInt(audioFeedYieldEnabled ? 1 : 0);
        dest.writeInt(videoFeedYieldEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            return new BufferConfiguration(in);
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "BufferConfiguration lowMediaTimeMs=" + lowMediaTimeMs
                + ", highMediaTimeMs=" + highMediaTimeMs
                + ", minPlaybackStartMs=" + minPlaybackStartMs
                + ", minRebufferStartMs=" + minRebufferStartMs
                + ", bufferSizeBytes=" + bufferSizeBytes
                + ", bufferSegmentSize=" + bufferSegmentSize
                + ", backBufferDurationMs=" + backBufferDurationMs
                + ", prioritizeTimeOverSizeThresholds=" + prioritizeTimeOverSizeThresholds
                + ", drainWhileCharging=" + drainWhileCharging
                + ", audioFeedYieldEnabled=" + audioFeedYieldEnabled
                + ", videoFeedYieldEnabled=" + videoFeedYieldEnabled;
    }

    /**
     * Builder for a {@link BufferConfiguration}; it starts from the default values.
     */
    public static class Builder {
        public BufferConfiguration get() {
            return new BufferConfiguration();
        }
    }
}
