/*
 * Immutable description of how a live stream catches up with its reference point: by playback
 * speed, by seeking, or not at all, with millisecond thresholds and a speed factor. Builder holds
 * the mutable settings, validates them in speed(), and get() produces each instance; DEFAULT is
 * built from MEDIA_END with nothing else set. The type travels as a Parcel, writing enums as
 * ordinals and the numbers in a fixed order that the Parcel constructor reads back identically.
 * equals and hashCode cover all six fields.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class CatchupConfiguration implements Parcelable {

    public static final Creator<CatchupConfiguration> CREATOR = new Creator<CatchupConfiguration>() {
        @Override
        public CatchupConfiguration createFromParcel(Parcel in) {
            return new CatchupConfiguration(in);
        }

        @Override
        public CatchupConfiguration[] newArray(int size) {
            return new CatchupConfiguration[size];
        }
    };

    /**
     * Built without none(), so type is NONE, thresholds are 0 and speedCoefficient keeps the float
     * default 0; it therefore does not equal a configuration made with none(), which sets 1.
     */
    public static CatchupConfiguration DEFAULT = new Builder(TimeReference.MEDIA_END).get();
    /**
     * Decides which of the threshold fields have meaning.
     */
    public final Type type;
    public final TimeReference timeReference;
    /**
     * In milliseconds
     */
    public final long lowerTimeThresholdMs;
    /**
     * In milliseconds
     */
    public final long upperTimeThresholdMs;
    /**
     * In milliseconds
     */
    public final long fallbackTimeThresholdMs;
    /**
     * Playback speed while catching up by speed; speed() accepts only values of 1 or more.
     */
    public final float speedCoefficient;

    private CatchupConfiguration(Type type, TimeReference timeReference, long lowerTimeThresholdMs, long upperTimeThresholdMs,
                                 long fallbackTimeThresholdMs, float speedCoefficient) {
        this.type = type;
        this.timeReference = timeReference;
        this.lowerTimeThresholdMs = lowerTimeThresholdMs;
        this.upperTimeThresholdMs = upperTimeThresholdMs;
        this.fallbackTimeThresholdMs = fallbackTimeThresholdMs;
        this.speedCoefficient = speedCoefficient;
    }

    protected CatchupConfiguration(Parcel in) {
        // Enums are read back by ordinal, so reordering constants in Type or TimeReference changes
        // what a parcel means; the read order must match writeToParcel exactly.
        type = Type.values()[in.readInt()];
        timeReference = TimeReference.values()[in.readInt()];
        lowerTimeThresholdMs = in.readLong();
        upperTimeThresholdMs = in.readLong();
        fallbackTimeThresholdMs = in.readLong();
        speedCoefficient = in.readFloat();
    }
    @Override
    public String toString() {
        return "CatchupConfiguration " +
                "type=" + type +
                "timeReference=" + timeReference +
                ", lowerTimeThresholdMs=" + lowerTimeThresholdMs +
                ", upperTimeThresholdMs=" + upperTimeThresholdMs +
                ", fallbackTimeThresholdMs=" + fallbackTimeThresholdMs +
                ", speedCoefficient=" + speedCoefficient;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeInt(timeReference.ordinal());
        dest.writeLong(lowerTimeThresholdMs);
        dest.writeLong(upperTimeThresholdMs);
        dest.writeLong(fallbackTimeThresholdMs);
        dest.writeFloat(speedCoefficient);
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // A 31-multiplier fold over the same six fields that equals compares, so equal objects get
        // equal hashes.
        hash = 31 * hash + Integer.valueOf(type.ordinal()).hashCode();
        hash = 31 * hash + Integer.valueOf(timeReference.ordinal()).hashCode();
        hash = 31 * hash + Long.valueOf(lowerTimeThresholdMs).hashCode();
        hash = 31 * hash + Long.valueOf(upperTimeThresholdMs).hashCode();
        hash = 31 * hash + Long.valueOf(fallbackTimeThresholdMs).hashCode();
        hash = 31 * hash + Float.valueOf(speedCoefficient).hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CatchupConfiguration other = (CatchupConfiguration)obj;
        // speedCoefficient is compared with ==, so a NaN factor never equals another.
        return type == other.type
                && timeReference == other.timeReference
                && lowerTimeThresholdMs == other.lowerTimeThresholdMs
                && upperTimeThresholdMs == other.upperTimeThresholdMs
                && fallbackTimeThresholdMs == other.fallbackTimeThresholdMs
                && speedCoefficient == other.speedCoefficient;
    }

    public enum Type {
        NONE, SPEED, SEEK
    }

    public enum TimeReference {
        BUFFER_AHEAD, MEDIA_END
    }

    public static class Builder {

        /**
         * Fixed at construction; the copying constructor takes it from the given configuration.
         */
        private final TimeReference timeReference;
        private Type type = Type.NONE;
        private long lowerTimeThresholdMs;
        private long upperTimeThresholdMs;
        private long fallbackTimeThresholdMs;
        private float speedCoefficient;

        /**
         * Starts as NONE with every number 0, including a speed factor of 0 until none(), speed()
         * or seek() sets it.
         */
        public Builder(@NonNull TimeReference timeReference) {
            this.timeReference = timeReference;
        }


        public Builder(CatchupConfiguration conf) {
            this.type = conf.type;
            this.timeReference = conf.timeReference;
            this.lowerTimeThresholdMs = conf.lowerTimeThresholdMs;
            this.upperTimeThresholdMs = conf.upperTimeThresholdMs;
            this.fallbackTimeThresholdMs = conf.fallbackTimeThresholdMs;
            this.speedCoefficient = conf.speedCoefficient;
        }

        /**
         * Clears every value except the time reference and sets the speed factor to 1.
         */
        public Builder none() {
            this.type = Type.NONE;
            this.lowerTimeThresholdMs = 0;
            this.upperTimeThresholdMs = 0;
            this.fallbackTimeThresholdMs = 0;
            this.speedCoefficient = 1;
            return this;
        }

        /**
         * Checks in order: factor at least 1, lower strictly below upper, fallback 0 or strictly
         * above upper. Example: 3000, 6000, 0, 1.5 passes; 3000, 6000, 5000, 1.5 throws on the
         * fallback check. Fields change only after all checks pass.
         */
        public Builder speed(long lowerTimeThresholdMs, long upperTimeThresholdMs, long fallbackTimeThresholdMs, float speedCoefficient) {
            if (speedCoefficient < 1) {
                throw new IllegalArgumentException("Playback speed < 1f not supported!");
            }
            if (lowerTimeThresholdMs >= upperTimeThresholdMs) {
                throw new IllegalArgumentException("upperTimeThresholdMs must be larger than lowerTimeThresholdMs!");
            }

            // a fallbackTimeThresholdMs of 0 disables the fallback seek,
            // any other value must be larger than upperTimeThresholdMs
            if (upperTimeThresholdMs >= fallbackTimeThresholdMs && fallbackTimeThresholdMs != 0) {
                throw new IllegalArgumentException("fallbackTimeThresholdMs must be larger than upperTimeThresholdMs!");
            }

            this.type = Type.SPEED;
            this.lowerTimeThresholdMs = lowerTimeThresholdMs;
            this.upperTimeThresholdMs = upperTimeThresholdMs;
            this.fallbackTimeThresholdMs = fallbackTimeThresholdMs;
            this.speedCoefficient = speedCoefficient;
            return this;
        }

        /**
         * No validation here; the fallback is cleared to 0 and the factor set to 1.
         */
        public Builder seek(long lowerTimeThresholdMs, long upperTimeThresholdMs) {
            this.type = Type.SEEK;
            this.lowerTimeThresholdMs = lowerTimeThresholdMs;
            this.upperTimeThresholdMs = upperTimeThresholdMs;
            this.fallbackTimeThresholdMs = 0;
            this.speedCoefficient = 1;
            return this;
        }

        /**
         * Each call creates a new instance, so the builder can still be changed and reused
         * afterwards.
         */
        public CatchupConfiguration get() {
            return new CatchupConfiguration(type, timeReference, lowerTimeThresholdMs, upperTimeThresholdMs, fallbackTimeThresholdMs, speedCoefficient);
        }
    }
}
