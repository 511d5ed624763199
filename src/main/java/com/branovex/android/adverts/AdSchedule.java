package com.branovex.android.adverts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AdSchedule defines when and how to schedule Ads.
 */
public final class AdSchedule implements Parcelable {

    /**
     * Default schedule type (can be omitted)
     */
    public static final int DEFAULT_SCHEDULE_TYPE = 0;

    /**
     * Source retention means lint checks values passed to Builder.scheduleType, but nothing is
     * checked at runtime. Only SCHEDULE_MANUAL is listed.
     */
    @IntDef({SCHEDULE_MANUAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleType {
    }

    /**
     * When specified, Ads are scheduled manually
     */
    public static final int SCHEDULE_MANUAL = 0;

    /**
     * The type of ad schedule
     */
    public final int scheduleType;

    private AdSchedule(Builder builder) {
        scheduleType = builder.scheduleType;
    }

    /**
     * Evaluates for equality on all properties
     *
     * @param obj The obj to check as equal
     * @return true, if both obj are equal, false otherwise.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        AdSchedule that = (AdSchedule) obj;

        return this.scheduleType == that.scheduleType;

    }

    @Override
    public int hashCode() {
        // Uses the only field compared in equals(), so equal schedules always share a hash.
        return this.scheduleType;
    }

    /**
     * Use this builder to create a schedule
     */
    public static final class Builder {
        /**
         * The default 0 equals SCHEDULE_MANUAL. A builder left untouched therefore yields manual
         * scheduling.
         */
        private int scheduleType = DEFAULT_SCHEDULE_TYPE;

        public Builder() {
        }

        public Builder scheduleType(@ScheduleType int scheduleType) {
            this.scheduleType = scheduleType;
            return this;
        }

        /**
         * Each call creates a new schedule, so one builder can produce several instances.
         */
        public AdSchedule get() {
            return new AdSchedule(this);
        }
    }


    /**
     * Reads the single int written by writeToParcel. Both sides must stay in the same format.
     */
    protected AdSchedule(Parcel in) {
        scheduleType = in.readInt();
    }

    public static final Creator<AdSchedule> CREATOR = new Creator<AdSchedule>() {
        @Override
        public AdSchedule createFromParcel(Parcel in) {
            return new AdSchedule(in);
        }

        @Override
        public AdSchedule[] newArray(int size) {
            return new AdSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scheduleType);
    }
}
