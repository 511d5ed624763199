/*
 * Holds the tuning values for live DASH and HLS playback: latency, playlist and manifest refresh,
 * the UTC timing element and the catchup settings. An instance is made by the no-argument
 * constructor with defaults, by the full constructor, or by Builder, whose field initialisers
 * repeat the same defaults. Android moves it between components as a Parcelable, so writeToParcel
 * and the Parcel constructor must keep one field order. equals and hashCode compare all ten
 * fields, and apply overwrites one instance in place from another while holding that instance's
 * monitor.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

public class LiveConfiguration implements Parcelable {
    /**
     * A null default, shared by the no-argument constructor and Builder, so both start without a
     * custom UTC timing element.
     */
    private static final CustomUtcTimingElement DEFAULT_UTC_TIMING_ELEMENT = null;
    /**
     * The one CatchupConfiguration.DEFAULT reference is stored, not copied, in every default-built
     * instance and builder.
     */
    private static final CatchupConfiguration DEFAULT_CATCHUP_CONFIGURATION = CatchupConfiguration.DEFAULT;

    /**
     * An element in the manifest with a scheme, value and time.
     */
    @Nullable
    public CustomUtcTimingElement customUtcTimingElement;

    /**
     * The default latency for live streams, in milliseconds.
     */
    public int liveEdgeLatencyMs;

    /**
     * Specifies which segment live and low-latency live playbacks start at. For example, if set to 2 (the default),
     * playbacks will start at the third segment from the live edge. Should be 2 or higher for smooth low-latency live playbacks.
     * This setting can only be applied when the HLS playlist type is ‘LIVE’ and when `tail` segment index is not exceeding
     * half of the playlist segments. In other cases the live edge computation will follow HLS rules.
     */
    public int hlsLiveTailSegmentIndex;

    /**
     * Defines a target duration coefficient to the playlist update interval. For example, if set to 0.5 (the default) and
     * the target duration is 4 seconds, the playlist will be refreshed each 2 seconds.
     */
    public float hlsPlaylistUpdateTargetDurationCoefficient;

    /**
     * If true, the playlist will be refreshed according to the `EXT-X-TARGETDURATION` field.
     * By default, this parameter is set to false.
     */
    public boolean hlsForcePlaylistUpdateTargetDuration;

    /**
     * Controls the catchup configuration.
     */
    @Nullable
    public CatchupConfiguration catchupConfiguration;

    /**
     * Defines how often player fetches the dash live manifest (`<Manifest>` `@minimumUpdatePeriod` field).
     */
    public long minManifestUpdatePeriodMs;

    /**
     * Defines whether dash will correct the live edge according to `@availabilityStartTime` to fall into segment active time range.
     */
    public boolean snapToSegmentStart;

    /**
     * Defines the offset value (from "availabilityStartTime") that will overwrite the one from dash manifest.
     */
    public long availabilityStartTimeOffsetOverwriteMs;

    /**
     * Defines the safety range for dash UTCTiming synchronization.
     */
    public long timesyncSafetyMs;

    /**
     * Returns a {@code LiveConfiguration} with default parameter values.
     */
    public LiveConfiguration() {
        // These literals must match the Builder field initialisers; if they drift, new
        // LiveConfiguration() and new Builder().get() stop being equal. The two C.TIME_UNSET
        // arguments fill minManifestUpdatePeriodMs and availabilityStartTimeOffsetOverwriteMs.
        this(DEFAULT_UTC_TIMING_ELEMENT,
                -1,
                2,
                0.5f,
                false,
                DEFAULT_CATCHUP_CONFIGURATION,
                C.TIME_UNSET,
                true,
                C.TIME_UNSET,
                0);
    }

    /**
     * Arguments go in exactly as given, with no range checks, so a null catchupConfiguration or
     * customUtcTimingElement is kept and later handled by the null-safe paths in writeToParcel,
     * equals and hashCode.
     */
    public LiveConfiguration(CustomUtcTimingElement customUtcTimingElement,
                             int liveEdgeLatencyMs,
                             int hlsLiveTailSegmentIndex,
                             float hlsPlaylistUpdateTargetDurationCoefficient,
                             boolean hlsForcePlaylistUpdateTargetDuration,
                             @Nullable CatchupConfiguration catchupConfiguration,
                             long minManifestUpdatePeriodMs,
                             boolean snapToSegmentStart,
                             long availabilityStartTimeOffsetOverwriteMs,
                             long timesyncSafetyMs) {
        this.customUtcTimingElement = customUtcTimingElement;
        this.liveEdgeLatencyMs = liveEdgeLatencyMs;
        this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
        this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
        this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
        this.catchupConfiguration = catchupConfiguration;
        this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
        this.snapToSegmentStart = snapToSegmentStart;
        this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
        this.timesyncSafetyMs = timesyncSafetyMs;
    }

    @Override
    public String toString() {
        // catchupConfiguration is printed last, unlike its sixth place in the parcel, equals and
        // hashCode order, and nothing in this class parses this text back.
        return "LiveConfiguration " +
                "customUtcTimingElement=" + customUtcTimingElement +
                ", liveEdgeLatencyMs=" + liveEdgeLatencyMs +
                ", hlsLiveTailSegmentIndex=" + hlsLiveTailSegmentIndex +
                ", hlsPlaylistUpdateTargetDurationCoefficient=" + hlsPlaylistUpdateTargetDurationCoefficient +
                ", hlsForcePlaylistUpdateTargetDuration=" + hlsForcePlaylistUpdateTargetDuration +
                ", minManifestUpdatePeriodMs=" + minManifestUpdatePeriodMs +
                ", snapToSegmentStart=" + snapToSegmentStart +
                ", availabilityStartTimeOffsetOverwriteMs=" + availabilityStartTimeOffsetOverwriteMs +
                ", timesyncSafetyMs=" + timesyncSafetyMs +
                ", catchup configuration=" + catchupConfiguration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name and accepts null, which is why
        // the read side calls readParcelable with a class loader rather than reading raw fields.
        dest.writeParcelable(customUtcTimingElement, flags);
        dest.writeInt(liveEdgeLatencyMs);
        dest.writeInt(hlsLiveTailSegmentIndex);
        dest.writeFloat(hlsPlaylistUpdateTargetDurationCoefficient);
        // A Parcel here carries a boolean as an int, 1 for true and 0 for false, and the reader
        // turns any nonzero int back into true.
        dest.writeInt(hlsForcePlaylistUpdateTargetDuration ? 1 : 0);
        dest.writeParcelable(catchupConfiguration, flags);
        dest.writeLong(minManifestUpdatePeriodMs);
        dest.writeInt(snapToSegmentStart ? 1 : 0);
        dest.writeLong(availabilityStartTimeOffsetOverwriteMs);
        dest.writeLong(timesyncSafetyMs);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, so it must stay public,
     * static and named CREATOR; createFromParcel hands all the work to the Parcel constructor.
     */
    public static final Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };

    /**
     * Reads must follow writeToParcel field for field and type for type; a swapped int and long,
     * for example, would shift every later value and give garbage rather than an error.
     */
    protected LiveConfiguration(Parcel in) {
        // The nested class's own loader is passed so the framework can find CustomUtcTimingElement
        // when it builds the object recorded by writeParcelable.
        customUtcTimingElement = in.readParcelable(CustomUtcTimingElement.class.getClassLoader());
        liveEdgeLatencyMs = in.readInt();
        hlsLiveTailSegmentIndex = in.readInt();
        hlsPlaylistUpdateTargetDurationCoefficient = in.readFloat();
        hlsForcePlaylistUpdateTargetDuration = in.readInt() != 0;
        // Yields null when writeToParcel wrote a null catchupConfiguration, keeping the field
        // nullable across the round trip.
        catchupConfiguration = in.readParcelable(CatchupConfiguration.class.getClassLoader());
        minManifestUpdatePeriodMs = in.readLong();
        snapToSegmentStart = in.readInt() != 0;
        availabilityStartTimeOffsetOverwriteMs = in.readLong();
        timesyncSafetyMs = in.readLong();
    }


    @Override
    public int describeContents() {
        // Returns 0, so this class itself reports no special contents such as file descriptors in
        // its parcelled form.
        return 0;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying the running value by 31 before
        // each addition, with a null nested object counting as 0. Boolean.hashCode gives 1231 for
        // true and 1237 for false, so two instances that differ only in snapToSegmentStart, the
        // eighth of ten fields, have hashes 6 × 31² = 5766 apart.
        int result = 0;
        result = 31 * result + (customUtcTimingElement != null ? customUtcTimingElement.hashCode() : 0);
        // Integer.valueOf(x).hashCode() is x itself, and the Long lines below give the low 32 bits
        // XORed with the high 32 bits.
        result = 31 * result + Integer.valueOf(liveEdgeLatencyMs).hashCode();
        result = 31 * result + Integer.valueOf(hlsLiveTailSegmentIndex).hashCode();
        result = 31 * result + Float.valueOf(hlsPlaylistUpdateTargetDurationCoefficient).hashCode();
        result = 31 * result + Boolean.valueOf(hlsForcePlaylistUpdateTargetDuration).hashCode();
        result = 31 * result + (catchupConfiguration != null ? catchupConfiguration.hashCode() : 0);
        result = 31 * result + Long.valueOf(minManifestUpdatePeriodMs).hashCode();
        result = 31 * result + Boolean.valueOf(snapToSegmentStart).hashCode();
        result = 31 * result + Long.valueOf(availabilityStartTimeOffsetOverwriteMs).hashCode();
        result = 31 * result + Long.valueOf(timesyncSafetyMs).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() is compared exactly, so an instance of a subclass never equals a plain
        // LiveConfiguration even when every field matches.
        if (obj == null || LiveConfiguration.class != obj.getClass()) {
            return false;
        }
        final LiveConfiguration other = (LiveConfiguration) obj;
        // Util.areEqual treats two nulls as equal and a null against a non-null as unequal, so
        // unset nested configurations compare safely; the primitive fields use ==.
        return Util.areEqual(customUtcTimingElement, other.customUtcTimingElement)
                && liveEdgeLatencyMs == other.liveEdgeLatencyMs
                && hlsLiveTailSegmentIndex == other.hlsLiveTailSegmentIndex
                && hlsPlaylistUpdateTargetDurationCoefficient == other.hlsPlaylistUpdateTargetDurationCoefficient
                && hlsForcePlaylistUpdateTargetDuration == other.hlsForcePlaylistUpdateTargetDuration
                && Util.areEqual(catchupConfiguration, other.catchupConfiguration)
                && minManifestUpdatePeriodMs == other.minManifestUpdatePeriodMs
                && snapToSegmentStart == other.snapToSegmentStart
                && availabilityStartTimeOffsetOverwriteMs == other.availabilityStartTimeOffsetOverwriteMs
                && timesyncSafetyMs == other.timesyncSafetyMs;
    }

    /**
     * Copies all ten fields from the argument; a null argument leaves this instance unchanged. The
     * nested objects are assigned by reference, so afterwards both instances point at the same
     * CustomUtcTimingElement and CatchupConfiguration. Only this instance's monitor is held; the
     * argument is read without taking its lock.
     */
    public synchronized void apply(LiveConfiguration otherLiveConfiguration) {
        if (otherLiveConfiguration != null) {
            this.customUtcTimingElement = otherLiveConfiguration.customUtcTimingElement;
            this.liveEdgeLatencyMs = otherLiveConfiguration.liveEdgeLatencyMs;
            this.hlsLiveTailSegmentIndex = otherLiveConfiguration.hlsLiveTailSegmentIndex;
            this.hlsPlaylistUpdateTargetDurationCoefficient = otherLiveConfiguration.hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = otherLiveConfiguration.hlsForcePlaylistUpdateTargetDuration;
            this.catchupConfiguration = otherLiveConfiguration.catchupConfiguration;
            this.minManifestUpdatePeriodMs = otherLiveConfiguration.minManifestUpdatePeriodMs;
            this.snapToSegmentStart = otherLiveConfiguration.snapToSegmentStart;
            this.availabilityStartTimeOffsetOverwriteMs = otherLiveConfiguration.availabilityStartTimeOffsetOverwriteMs;
            this.timesyncSafetyMs = otherLiveConfiguration.timesyncSafetyMs;
        }
    }

    /**
     * Builder for a {@link LiveConfiguration}.
     */
    public static class Builder {

        /**
         * Each initialiser repeats a value from the no-argument constructor, so an untouched
         * builder yields an instance equal to new LiveConfiguration().
         */
        private CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;
        private int liveEdgeLatencyMs = -1;
        private int hlsLiveTailSegmentIndex = 2;
        private float hlsPlaylistUpdateTargetDurationCoefficient = 0.5f;
        private boolean hlsForcePlaylistUpdateTargetDuration = false;
        @Nullable
        private CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;
        private long minManifestUpdatePeriodMs = C.TIME_UNSET;
        private boolean snapToSegmentStart = true;
        private long availabilityStartTimeOffsetOverwriteMs = C.TIME_UNSET;
        private long timesyncSafetyMs = 0;

        public Builder() {

        }

        /**
         * Starts from an existing instance's values and shares its nested objects by reference;
         * passing null throws NullPointerException on the first field read.
         */
        public Builder(LiveConfiguration liveConfiguration) {
            customUtcTimingElement = liveConfiguration.customUtcTimingElement;
            liveEdgeLatencyMs = liveConfiguration.liveEdgeLatencyMs;
            hlsLiveTailSegmentIndex = liveConfiguration.hlsLiveTailSegmentIndex;
            hlsPlaylistUpdateTargetDurationCoefficient = liveConfiguration.hlsPlaylistUpdateTargetDurationCoefficient;
            hlsForcePlaylistUpdateTargetDuration = liveConfiguration.hlsForcePlaylistUpdateTargetDuration;
            catchupConfiguration = liveConfiguration.catchupConfiguration;
            minManifestUpdatePeriodMs = liveConfiguration.minManifestUpdatePeriodMs;
            snapToSegmentStart = liveConfiguration.snapToSegmentStart;
            availabilityStartTimeOffsetOverwriteMs = liveConfiguration.availabilityStartTimeOffsetOverwriteMs;
            timesyncSafetyMs = liveConfiguration.timesyncSafetyMs;
        }

        /**
         * Every setter stores its value unchecked and returns this, so calls can be chained before
         * get().
         */
        public Builder customUtcTimingElement(CustomUtcTimingElement customUtcTimingElement) {
            this.customUtcTimingElement = customUtcTimingElement;
            return this;
        }

        public Builder liveEdgeLatencyMs(int liveEdgeLatencyMs) {
            this.liveEdgeLatencyMs = liveEdgeLatencyMs;
            return this;
        }

        public Builder hlsLiveTailSegmentIndex(int hlsLiveTailSegmentIndex) {
            this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
            return this;
        }

        /**
         * The coefficient and the force flag can only be set together here, so a caller who
         * changes just one must pass the current value of the other.
         */
        public Builder hlsPlaylistUpdateTargetDurationCoefficient(float hlsPlaylistUpdateTargetDurationCoefficient, boolean hlsForcePlaylistUpdateTargetDuration) {
            this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
            return this;
        }

        /**
         * Passing null replaces CatchupConfiguration.DEFAULT, and get() then builds an instance
         * with no catchup configuration at all.
         */
        public Builder catchupConfiguration(@Nullable CatchupConfiguration catchupConfiguration) {
            this.catchupConfiguration = catchupConfiguration;
            return this;
        }

        public Builder minManifestUpdatePeriodMs(long minManifestUpdatePeriodMs) {
            this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
            return this;
        }

        public Builder snapToSegmentStart(boolean snapToSegmentStart) {
            this.snapToSegmentStart = snapToSegmentStart;
            return this;
        }

        public Builder availabilityStartTimeOffsetOverwriteMs(long availabilityStartTimeOffsetOverwriteMs) {
            this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
            return this;
        }

        public Builder timesyncSafetyMs(long timesyncSafetyMs) {
            this.timesyncSafetyMs = timesyncSafetyMs;
            return this;
        }

        /**
         * Builds a new instance on each call from the builder's current values, so one builder can
         * be changed and called again; the instances it returns share its nested objects.
         */
        public LiveConfiguration get() {
            return new LiveConfiguration(customUtcTimingElement,
                    liveEdgeLatencyMs,
                    hlsLiveTailSegmentIndex,
                    hlsPlaylistUpdateTargetDurationCoefficient,
                    hlsForcePlaylistUpdateTargetDuration,
                    catchupConfiguration,
                    minManifestUpdatePeriodMs,
                    snapToSegmentStart,
                    availabilityStartTimeOffsetOverwriteMs,
                    timesyncSafetyMs);
        }
    }
}
