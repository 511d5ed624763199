package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a retry behaviour
 */
public class RetryConfiguration implements Parcelable {
    public static final int DEFAULT_MAX_ATTEMPTS = 3;
    public static final int DEFAULT_BASE_DELAY_MS = 1000;
    public static final int DEFAULT_MAX_DELAY_MS = 5000;
    public static final float DEFAULT_BACKOFF_FACTOR_MS = 2.0f;
    public static final float DEFAULT_FUZZY_FACTOR = 0.5f;
    /**
     * The three defaults differ only in maxAttempts, which is 1, DEFAULT_MAX_ATTEMPTS (3) and 6.
     * Delays, backoff and fuzz are shared.
     */
    public static final RetryConfiguration DEFAULT_NO_RETRIES_CONFIGURATION =
            new RetryConfiguration(1, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);
    public static final RetryConfiguration DEFAULT_VOD_CONFIGURATION =
            new RetryConfiguration(DEFAULT_MAX_ATTEMPTS, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);
    public static final RetryConfiguration DEFAULT_LIVE_CONFIGURATION =
        new RetryConfiguration(6, DEFAULT_BASE_DELAY_MS, DEFAULT_BACKOFF_FACTOR_MS, DEFAULT_FUZZY_FACTOR, DEFAULT_MAX_DELAY_MS);

    /**
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxAttempts
     */
    public final int maxAttempts;
    /**
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mBaseDelayMs
     */
    public final long baseDelayMs;
    /**
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mBackoffFactor
     */
    public final float backoffFactor;
    /**
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mFuzzFactor
     */
    public final float fuzzFactor;
    /**
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxDelayMs
     */
    public final long maxDelayMs;

    @Nullable
    private final int[] retryCodes;

    @Nullable
    private final String[] retryExceptionNames;

    /**
     * Creates a retry config with the given parameters.
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxAttempts
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mBaseDelayMs
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mBackoffFactor
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mFuzzFactor
     * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxDelayMs
     */
    public RetryConfiguration(int maxAttempts, long baseDelayMs, float backoffFactor, float fuzzFactor, long maxDelayMs) {
        this(maxAttempts, baseDelayMs, backoffFactor, fuzzFactor, maxDelayMs, null ,null);
    }

    public RetryConfiguration(int maxAttempts, long baseDelayMs, float backoffFactor, float fuzzFactor, long maxDelayMs, @Nullable int[] retryCodes, @Nullable String[] retryExceptionNames) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
        this.backoffFactor = backoffFactor;
        this.fuzzFactor = fuzzFactor;
        this.maxDelayMs = maxDelayMs;
        // Arrays are stored by reference. Changing the caller's array afterwards changes this
        // configuration's retry decisions and its hashCode.
        this.retryCodes = retryCodes;
        this.retryExceptionNames = retryExceptionNames;
    }

    /**
     * Creates a retry configuration from the given parcel.
     * @param in The parcel
     */
    protected RetryConfiguration(Parcel in) {
        this.maxAttempts = in.readInt();
        this.baseDelayMs = in.readLong();
        this.backoffFactor = in.readFloat();
        this.fuzzFactor = in.readFloat();
        this.maxDelayMs = in.readLong();
        // Fields must be read in exactly the order writeToParcel writes them. A null array written
        // by writeIntArray or writeStringArray comes back as null, not empty, so equals still
        // holds after the round trip.
        this.retryCodes = in.createIntArray();
        this.retryExceptionNames = in.createStringArray();
    }

    /**
     * Writes this configuration to the parcel.
     * @param dest The parcel
     * @param flags The write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxAttempts);
        dest.writeLong(this.baseDelayMs);
        dest.writeFloat(this.backoffFactor);
        dest.writeFloat(this.fuzzFactor);
        dest.writeLong(this.maxDelayMs);
        dest.writeIntArray(this.retryCodes);
        dest.writeStringArray(this.retryExceptionNames);
    }

    /**
     * @inheritDoc
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Standard Creator.
     * @see Parcelable.Creator
     */
    public static final Parcelable.Creator<RetryConfiguration> CREATOR = new Parcelable.Creator<RetryConfiguration>() {
        @Override
        public RetryConfiguration createFromParcel(Parcel source) {
            return new RetryConfiguration(source);
        }

        @Override
        public RetryConfiguration[] newArray(int size) {
            return new RetryConfiguration[size];
        }
    };


    @Override
    public int hashCode() {
        // Starting at 0 makes the first multiply a no-op. With maxAttempts 3 the hash is 3 after
        // the first step and 3 * 31 plus the next term after the second.
        int hash = 0;
        hash *= 31; hash += Integer.valueOf(this.maxAttempts).hashCode();
        hash *= 31; hash += Long.valueOf(this.baseDelayMs).hashCode();
        hash *= 31; hash += Float.valueOf(this.backoffFactor).hashCode();
        hash *= 31; hash += Float.valueOf(this.fuzzFactor).hashCode();
        hash *= 31; hash += Long.valueOf(this.maxDelayMs).hashCode();
        // Arrays.hashCode gives 0 for null and 1 for an empty array, which keeps the same
        // null-versus-empty distinction as equals.
        hash *= 31; hash += Arrays.hashCode(this.retryCodes);
        hash *= 31; hash += Arrays.hashCode(this.retryExceptionNames);
        return hash;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class comparison means a subclass instance never equals a RetryConfiguration,
        // which keeps equals symmetric.
        if (obj == null || RetryConfiguration.class != obj.getClass()) return false;

        RetryConfiguration that = (RetryConfiguration) obj;
        if (this.maxAttempts != that.maxAttempts) return false;
        if (this.baseDelayMs != that.baseDelayMs) return false;
        if (this.backoffFactor != that.backoffFactor) return false;
        if (this.fuzzFactor != that.fuzzFactor) return false;
        if (this.maxDelayMs != that.maxDelayMs) return false;
        // Arrays.equals treats two null arrays as equal but a null and an empty array as
        // different, so an unset list and an empty list give unequal configurations.
        if (!Arrays.equals(this.retryCodes, that.retryCodes)) return false;
        if (!Arrays.equals(this.retryExceptionNames, that.retryExceptionNames))  return false;

        return true;
    }

    /**
     * Creates an ExoPlayer RetryCounter instance with the configured settings
     * @return The created RetryCounter
     */
    public RetryCounter toCounter() {
        // Each call returns a new RetryCounter instance built from the current field values.
        return new RetryCounter(this.maxAttempts, this.baseDelayMs, this.backoffFactor, this.fuzzFactor, this.maxDelayMs);
    }

    /**
     * Checks if the provided responseCode should trigger a retry.
     * @param responseCode The HTTP response code
     * @return True if a retry should be made, otherwise false
     */
    public boolean retryCode(int responseCode) {
        // With no codes configured, no response code triggers a retry. Duplicate codes are
        // harmless because the first match returns.
        if (this.retryCodes != null) {
            for (int code : this.retryCodes) {
                if (code == responseCode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if a thrown exception should trigger a retry.
     * Note that the exception (or one of its causes) must match
     * it's class name specifically to trigger a retry. This approach
     * is taken, because some platform exceptions have changing class
     * names between API levels.
     *
     * @param exception The exception that was triggered
     * @return True if a retry should be made, otherwise false
     */
    public boolean retryException(@NonNull Exception exception) {
        Throwable tmp = exception;
        if(this.retryExceptionNames != null) {
            // Walks outward from the exception itself through its cause chain and returns true on
            // the first match at any depth.
            while(tmp != null) {
                for (String clazz : this.retryExceptionNames) {
                    // Only an exact, fully qualified class name matches, so a subclass of a listed
                    // exception triggers no retry unless its own name is listed. Names come from
                    // Class.getName(), so nested classes use the dollar-separated form.
                    if (Util.areEqual(clazz, tmp.getClass().getName())) {
                        return true;
                    }
                }

                if (tmp ==  tmp.getCause()) {
                    // avoid endless loops where a exception is the cause of itself
                    // may not work for nested exceptions
                    break;
                } else {
                    tmp = tmp.getCause();
                }
            }
        }
        return false;
    }

    /**
     * Provides an easy builder interface to build a retry configuration.
     */
    public static class Builder {

        private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
        private long baseDelayMs = DEFAULT_BASE_DELAY_MS;
        private float backoffFactor = DEFAULT_BACKOFF_FACTOR_MS;
        private float fuzzFactor = DEFAULT_FUZZY_FACTOR;
        private long maxDelayMs = DEFAULT_MAX_DELAY_MS;
        @Nullable private int[] retryCodes;
        @Nullable private String[] retryExceptionNames;

        /**
         * Creates an empty default builder.
         */
        public Builder() {
        }

        /**
         * Creates a builder from the given configuration.
         * @param other The configuration to copy
         */
        public Builder(RetryConfiguration other) {
            this.maxAttempts = other.maxAttempts;
            this.baseDelayMs = other.baseDelayMs;
            this.backoffFactor = other.backoffFactor;
            this.fuzzFactor = other.fuzzFactor;
            this.maxDelayMs = other.maxDelayMs;
            // The arrays are shared with the source configuration, not copied, so the built
            // configuration and the source see the same array contents.
            this.retryCodes = other.retryCodes;
            this.retryExceptionNames = other.retryExceptionNames;
        }


        /**
         * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxAttempts
         * @param maxAttempts The maxAttempts
         * @return This builder
         */
        public Builder maxAttempts(int maxAttempts)  {
            this.maxAttempts = maxAttempts;
            return this;
        }

        /**
         * @see com.google.android.exoplayer2.upstream.RetryCounter#mBaseDelayMs
         * @param delayMs The baseDelayMs
         * @return This builder
         */
        public Builder baseDelayMs(int delayMs) {
            this.baseDelayMs = delayMs;
            return this;
        }

        /**
         * @see com.google.android.exoplayer2.upstream.RetryCounter#mBackoffFactor
         * @param backoffFactor The backoffFactor
         * @return This builder
         */
        public Builder backoffFactor(float backoffFactor) {
            this.backoffFactor = backoffFactor;
            return this;
        }

        /**
         * @see com.google.android.exoplayer2.upstream.RetryCounter#mFuzzFactor
         * @param fuzzFactor The fuzzFactor
         * @return This builder
         */
        public Builder fuzzFactor(float fuzzFactor) {
            this.fuzzFactor = fuzzFactor;
            return this;
        }

        /**
         * @see com.google.android.exoplayer2.upstream.RetryCounter#mMaxDelayMs
         * @param maxDelayMs The maxDelayMs
         * @return This builder
         */
        public Builder maxDelayMs(long maxDelayMs) {
            this.maxDelayMs = maxDelayMs;
            return this;
        }

        /**
         * The HTTP response codes that should trigger a retry.
         * @param retryCodes The HTTP response codes that should trigger a retry.
         * @return This builder
         */
        public Builder retryCodes(@Nullable int[] retryCodes) {
            this.retryCodes = retryCodes;
            return this;
        }

        /**
         * The exceptions that will trigger a retry. Note that the exception (or one of its causes)
         * must match the class name specifically to trigger a retry. This approach
         * is taken, because some platform exceptions have changing class
         * names between API levels.
         *
         * @param retryExceptions The exceptions that will trigger a retry
         * @return This builder
         */
        public Builder retryExceptions(@Nullable List<Class<? extends Exception>> retryExceptions) {
            // A null list leaves any names set earlier unchanged rather than clearing them.
            if(retryExceptions != null) {
                this.retryExceptionNames = new String[retryExceptions.size()];
                for (int i = 0; i < retryExceptions.size(); i++) {
                    this.retryExceptionNames[i] = retryExceptions.get(i).getName();
                }
            }
            return this;
        }

        /**
         * Builds the configured retry configuration and returns it.
         * @return The configured retry configuration
         */
        public RetryConfiguration get() {
            // Each call creates a new configuration, but the arrays it receives are the ones held
            // by this builder.
            return new RetryConfiguration(this.maxAttempts, this.baseDelayMs, this.backoffFactor, this.fuzzFactor, this.maxDelayMs, this.retryCodes, this.retryExceptionNames);
        }
    }
}
