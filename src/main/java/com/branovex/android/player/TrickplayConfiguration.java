package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.models.VideoTrackQuality;

/**
 * Immutable fast forward / rewind settings, built through {@link Builder}.
 */
public final class TrickplayConfiguration implements Parcelable {

    /**
     * How a speed other than 1 is reached: SEEK steps through the content with seeks while
     * paused (also backwards), DECODER lets the decoder play faster.
     */
    public enum SpeedupMode {
        SEEK,
        DECODER
    }

    /**
     * The playback speed; negative speeds rewind (SEEK mode only).
     */
    public final float speed;
    @NonNull
    public final SpeedupMode speedupMode;
    public final boolean keepAudioEnabled;
    /**
     * Whether DASH event callbacks stay enabled at speeds other than 1.
     */
    public final boolean keepDashEventCallbackEnabled;
    /**
     * Maximum number of seeks per second in SEEK mode.
     */
    public final float maxSeekFps;
    /**
     * In SEEK mode, the next seek is made after this time even if no frame was rendered.
     */
    public final long seekModeFrameRenderedTimeoutMs;
    /**
     * Video tracks above this bitrate are not used in trickplay mode; Integer.MAX_VALUE selects
     * the highest and 0 the lowest quality.
     */
    public final int maxTrackBitrate;
    /**
     * Whether dedicated trick-play tracks of the manifest are preferred.
     */
    public final boolean preferTrickPlayTracks;
    /**
     * A fixed quality used in trickplay mode, or null.
     */
    @Nullable
    public final VideoTrackQuality trickplayTrack;

    /**
     * Returns a configuration with the default values.
     */
    public TrickplayConfiguration() {
        this(new Builder());
    }

    private TrickplayConfiguration(Builder b) {
        speed = b.speed;
        speedupMode = b.speedupMode;
        keepAudioEnabled = b.keepAudioEnabled;
        keepDashEventCallbackEnabled = b.keepDashEventCallbackEnabled;
        maxSeekFps = b.maxSeekFps;
        seekModeFrameRenderedTimeoutMs = b.seekModeFrameRenderedTimeoutMs;
        maxTrackBitrate = b.maxTrackBitrate;
        preferTrickPlayTracks = b.preferTrickPlayTracks;
        trickplayTrack = b.trickplayTrack;
    }

    /**
     * A configuration is valid when its speed can be played in its mode: any speed but 0 for
     * SEEK with a positive seek rate, only positive speeds for DECODER.
     */
    public boolean isValid() {
        if (speedupMode == SpeedupMode.DECODER) {
            return speed > 0.0f;
        }
        return speed != 0.0f && maxSeekFps > 0.0f && seekModeFrameRenderedTimeoutMs >= 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "TrickplayConfiguration speed=" + speed
                + ", speedupMode=" + speedupMode
                + ", keepAudioEnabled=" + keepAudioEnabled
                + ", keepDashEventCallbackEnabled=" + keepDashEventCallbackEnabled
                + ", maxSeekFps=" + maxSeekFps
                + ", seekModeFrameRenderedTimeoutMs=" + seekModeFrameRenderedTimeoutMs
                + ", maxTrackBitrate=" + maxTrackBitrate
                + ", preferTrickPlayTracks=" + preferTrickPlayTracks
                + ", trickplayTrack=" + trickplayTrack;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(speed);
        dest.writeInt(speedupMode.ordinal());
        dest.writeInt(keepAudioEnabled ? 1 : 0);
        dest.writeInt(keepDashEventCallbackEnabled ? 1 : 0);
        dest.writeFloat(maxSeekFps);
        dest.writeLong(seekModeFrameRenderedTimeoutMs);
        dest.writeInt(maxTrackBitrate);
        dest.writeInt(preferTrickPlayTracks ? 1 : 0);
        dest.writeParcelable(trickplayTrack, flags);
    }

    private static TrickplayConfiguration fromParcel(Parcel in) {
        Builder b = new Builder();
        b.speed = in.readFloat();
        b.speedupMode = SpeedupMode.values()[in.readInt()];
        b.keepAudioEnabled = in.readInt() != 0;
        b.keepDashEventCallbackEnabled = in.readInt() != 0;
        b.maxSeekFps = in.readFloat();
        b.seekModeFrameRenderedTimeoutMs = in.readLong();
        b.maxTrackBitrate = in.readInt();
        b.preferTrickPlayTracks = in.readInt() != 0;
        b.trickplayTrack = in.readParcelable(VideoTrackQuality.class.getClassLoader());
        return b.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrickplayConfiguration> CREATOR = new Creator<TrickplayConfiguration>() {
        @Override
        public TrickplayConfiguration createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public TrickplayConfiguration[] newArray(int size) {
            return new TrickplayConfiguration[size];
        }
    };

    /**
     * Builder for a {@link TrickplayConfiguration}.
     */
    public static class Builder {
        private float speed = 1.0f;
        @NonNull
        private SpeedupMode speedupMode = SpeedupMode.SEEK;
        private boolean keepAudioEnabled = false;
        private boolean keepDashEventCallbackEnabled = false;
        private float maxSeekFps = 4.0f;
        private long seekModeFrameRenderedTimeoutMs = 500;
        private int maxTrackBitrate = Integer.MAX_VALUE;
        private boolean preferTrickPlayTracks = true;
        @Nullable
        private VideoTrackQuality trickplayTrack = null;

        public Builder() {
        }

        public Builder(@NonNull TrickplayConfiguration c) {
            speed = c.speed;
            speedupMode = c.speedupMode;
            keepAudioEnabled = c.keepAudioEnabled;
            keepDashEventCallbackEnabled = c.keepDashEventCallbackEnabled;
            maxSeekFps = c.maxSeekFps;
            seekModeFrameRenderedTimeoutMs = c.seekModeFrameRenderedTimeoutMs;
            maxTrackBitrate = c.maxTrackBitrate;
            preferTrickPlayTracks = c.preferTrickPlayTracks;
            trickplayTrack = c.trickplayTrack;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder speedupMode(@NonNull SpeedupMode speedupMode) {
            this.speedupMode = speedupMode;
            return this;
        }

        public Builder keepAudioEnabled(boolean keepAudioEnabled) {
            this.keepAudioEnabled = keepAudioEnabled;
            return this;
        }

        public Builder preferTrickPlayTracks(boolean preferTrickPlayTracks) {
            this.preferTrickPlayTracks = preferTrickPlayTracks;
            return this;
        }

        public TrickplayConfiguration get() {
            return new TrickplayConfiguration(this);
        }
    }
}
