/*
 * Holds the timeouts and retry policies used for each kind of request: manifest, segments, DRM,
 * DASH callback and connection drain. Instances come from the no-argument constructor, which
 * applies the defaults declared here, or from Builder. Builder's field defaults match those
 * values, and get() copies its current state into final fields. readTimeoutMs and
 * connectionTimeoutMs turn a Request data-type constant into the matching field. Instances are
 * passed around as a Parcelable, so writeToParcel and the Parcel constructor must keep the same
 * field order, and equals and hashCode cover every field.
 */
package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Util;

public class NetworkConfiguration implements Parcelable {

    /**
     * Android's Parcelable factory; it delegates to the Parcel constructor, which reads fields in
     * exactly the order writeToParcel wrote them.
     */
    public static final Creator<NetworkConfiguration> CREATOR = new Creator<NetworkConfiguration>() {

        @Override
        public NetworkConfiguration createFromParcel(Parcel parcel) {
            return new NetworkConfiguration(parcel);
        }

        @Override
        public NetworkConfiguration[] newArray(int i) {
            return new NetworkConfiguration[i];
        }
    };

    /**
     * Not final, so it can be reassigned at runtime. The no-argument constructor and Builder's
     * field initializer read it when they run, so a new value affects only configurations and
     * builders created afterwards, never existing ones.
     */
    public static int DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS = 100;

    /**
     * The DRM timeouts default to -1 rather than the 8000 ms used elsewhere; this class passes
     * them through unchanged, so whatever reads these fields decides how -1 is treated.
     */
    public static final int DEFAULT_DRM_READ_TIMEOUT_MILLIS = -1;
    public static final int DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS = -1;
    public static final int DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS = -1;

    /**
     * 8 * 1000 = 8000 ms, shared by manifest, segment and DASH callback connections; the read
     * default below is the same 8000 ms.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    public final int manifestReadTimeoutMs;
    public final int segmentsReadTimeoutMs;
    public final int segmentsConnectionTimeoutMs;
    public final int manifestConnectionTimeoutMs;
    /**
     * Retry policies are non-null by contract because the Builder setters reject null. The
     * defaults are shared static instances, so several configurations can hold the same
     * RetryConfiguration object.
     */
    @NonNull public final RetryConfiguration manifestRetryConfiguration;
    @NonNull public final RetryConfiguration segmentsRetryConfiguration;
    @NonNull public final RetryConfiguration drmRetryConfiguration;
    /**
     * readTimeoutMs and connectionTimeoutMs never return this field or drmAcquisitionTimeoutMs, so
     * callers must read them directly.
     */
    public final int drainConnectionTimeoutMs;
    public final int drmConnectionTimeoutMs ;
    public final int drmReadTimeoutMs;
    public final int drmAcquisitionTimeoutMs;
    // DASH callback request
    public final int dashCallbackConnectionTimeoutMs;
    public final int dashCallbackReadTimeoutMs;

    /**
     * Gives the same values as new Builder().get(): 8000 ms for manifest, segment and DASH
     * callback timeouts, -1 for the DRM ones, and the VOD retry policy for manifests. The segment
     * retry field points at that same object.
     */
    public NetworkConfiguration() {
        manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        segmentsRetryConfiguration = manifestRetryConfiguration;
        drmRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;
        drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;
        dashCallbackConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        dashCallbackReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
    }

    /**
     * Copies the builder's current values: ints by value, retry policies by reference. Later
     * changes to the builder therefore do not alter this instance.
     */
    private NetworkConfiguration(Builder builder) {
        manifestRetryConfiguration = builder.manifestRetryConfiguration;
        segmentsRetryConfiguration = builder.segmentsRetryConfiguration;
        drmRetryConfiguration = builder.drmRetryConfiguration;

        manifestReadTimeoutMs = builder.manifestReadTimeoutMs;
        segmentsReadTimeoutMs = builder.segmentsReadTimeoutMs;

        manifestConnectionTimeoutMs = builder.manifestConnectionTimeoutMs;
        segmentsConnectionTimeoutMs = builder.segmentsConnectionTimeoutMs;

        drainConnectionTimeoutMs = builder.drainConnectionTimeoutMs;
        drmConnectionTimeoutMs = builder.drmConnectionTimeoutMs;
        drmReadTimeoutMs = builder.drmReadTimeoutMs;
        drmAcquisitionTimeoutMs = builder.drmAcquisitionTimeoutMs;
        dashCallbackConnectionTimeoutMs = builder.dashCallbackConnectionTimeoutMs;
        dashCallbackReadTimeoutMs = builder.dashCallbackReadTimeoutMs;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four segment/manifest timeouts, three retry
     * policies (segments, DRM, manifest), four drain/DRM timeouts, then the two DASH callback
     * timeouts. Adding or reordering a field on one side but not the other shifts every later
     * value.
     */
    NetworkConfiguration(Parcel parcel) {
        segmentsConnectionTimeoutMs = parcel.readInt();
        segmentsReadTimeoutMs = parcel.readInt();
        manifestConnectionTimeoutMs = parcel.readInt();
        manifestReadTimeoutMs = parcel.readInt();

        // The class loader that loaded RetryCounter is the one used to resolve the parcelled
        // RetryConfiguration classes.
        segmentsRetryConfiguration = parcel.readParcelable(RetryCounter.class.getClassLoader());
        drmRetryConfiguration = parcel.readParcelable(RetryCounter.class.getClassLoader());
        manifestRetryConfiguration = parcel.readParcelable(RetryCounter.class.getClassLoader());

        drainConnectionTimeoutMs = parcel.readInt();
        drmConnectionTimeoutMs = parcel.readInt();
        drmReadTimeoutMs = parcel.readInt();
        drmAcquisitionTimeoutMs = parcel.readInt();

        dashCallbackConnectionTimeoutMs = parcel.readInt();
        dashCallbackReadTimeoutMs = parcel.readInt();
    }

    /**
     * Picks the read timeout for a Request.DATA_TYPE_* value. Manifest and DASH callback each have
     * their own field, and both DRM types share drmReadTimeoutMs. DATA_TYPE_SEGMENT,
     * DATA_TYPE_OTHER and any unlisted number fall to the default branch. For example, type 2
     * (OTHER) returns segmentsReadTimeoutMs, which is 8000 by default.
     */
    public int readTimeoutMs(int type) {
        switch (type) {
            case Request.DATA_TYPE_MANIFEST:
                return manifestReadTimeoutMs;
            case Request.DATA_TYPE_DRM_PROVISION:
            case Request.DATA_TYPE_DRM_LICENSE:
                return drmReadTimeoutMs;
            case Request.DATA_TYPE_DASH_CALLBACK:
                return dashCallbackReadTimeoutMs;
                default:
                    return segmentsReadTimeoutMs;
        }
    }

    /**
     * Same mapping as readTimeoutMs, but for connection timeouts. DRM provision and license both
     * get drmConnectionTimeoutMs (-1 by default), and unrecognised types get
     * segmentsConnectionTimeoutMs.
     */
    public int connectionTimeoutMs(int type) {
        switch (type) {
            case Request.DATA_TYPE_MANIFEST:
                return manifestConnectionTimeoutMs;
            case Request.DATA_TYPE_DRM_PROVISION:
            case Request.DATA_TYPE_DRM_LICENSE:
                return drmConnectionTimeoutMs;
            case Request.DATA_TYPE_DASH_CALLBACK:
                return dashCallbackConnectionTimeoutMs;
            default:
                return segmentsConnectionTimeoutMs;
        }
    }

    /**
     * The field order here is the wire format the Parcel constructor reads back, so keep both in
     * step. Retry policies are written with flags 0, which hands them to RetryConfiguration's own
     * parcelling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(segmentsConnectionTimeoutMs);
        parcel.writeInt(segmentsReadTimeoutMs);
        parcel.writeInt(manifestConnectionTimeoutMs);
        parcel.writeInt(manifestReadTimeoutMs);

        parcel.writeParcelable(segmentsRetryConfiguration, 0);
        parcel.writeParcelable(drmRetryConfiguration, 0);
        parcel.writeParcelable(manifestRetryConfiguration, 0);

        parcel.writeInt(drainConnectionTimeoutMs);
        parcel.writeInt(drmConnectionTimeoutMs);
        parcel.writeInt(drmReadTimeoutMs);
        parcel.writeInt(drmAcquisitionTimeoutMs);

        parcel.writeInt(dashCallbackConnectionTimeoutMs);
        parcel.writeInt(dashCallbackReadTimeoutMs);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Folds fields in parcel order with the usual multiplier of 31. Integer.valueOf(x).hashCode()
     * is just x, so starting from 0 the first step gives segmentsConnectionTimeoutMs and the
     * second gives 31 * that + segmentsReadTimeoutMs. Overflow wraps silently, which is fine for a
     * hash, and a null retry policy adds 0 instead of throwing.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + Integer.valueOf(segmentsConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(segmentsReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestReadTimeoutMs).hashCode();
        result = 31 * result + (segmentsRetryConfiguration != null ? segmentsRetryConfiguration.hashCode() : 0);
        result = 31 * result + (drmRetryConfiguration != null ? drmRetryConfiguration.hashCode() : 0);
        result = 31 * result + (manifestRetryConfiguration != null ? manifestRetryConfiguration.hashCode() : 0);
        result = 31 * result + Integer.valueOf(drainConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmAcquisitionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(dashCallbackConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(dashCallbackReadTimeoutMs).hashCode();

        return result;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a NetworkConfiguration. Retry
     * policies are compared with Util.areEqual, which treats two nulls as equal and otherwise
     * calls equals. It checks the same fields as hashCode, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o == null || NetworkConfiguration.class != o.getClass())) {
            NetworkConfiguration that = (NetworkConfiguration) o;

            if (segmentsConnectionTimeoutMs != that.segmentsConnectionTimeoutMs)
                return false;
            if (segmentsReadTimeoutMs != that.segmentsReadTimeoutMs)
                return false;
            if (manifestConnectionTimeoutMs != that.manifestConnectionTimeoutMs)
                return false;
            if (manifestReadTimeoutMs != that.manifestReadTimeoutMs)
                return false;
            if (!Util.areEqual(segmentsRetryConfiguration, that.segmentsRetryConfiguration))
                return false;
            if (!Util.areEqual(drmRetryConfiguration, that.drmRetryConfiguration))
                return false;
            if (!Util.areEqual(manifestRetryConfiguration, that.manifestRetryConfiguration))
                return false;


            if (drainConnectionTimeoutMs != that.drainConnectionTimeoutMs)
                return false;
            if (drmConnectionTimeoutMs != that.drmConnectionTimeoutMs)
                return false;
            if (drmReadTimeoutMs != that.drmReadTimeoutMs)
                return false;
            if (drmAcquisitionTimeoutMs != that.drmAcquisitionTimeoutMs)
                return false;

            if (dashCallbackConnectionTimeoutMs != that.dashCallbackConnectionTimeoutMs)
                return false;
            if (dashCallbackReadTimeoutMs != that.dashCallbackReadTimeoutMs)
                return false;

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "NetworkConfiguration{" +
                "manifestConnectionTimeoutMs=" + manifestConnectionTimeoutMs +
                ", segmentsConnectionTimeoutMs=" + segmentsConnectionTimeoutMs +
                ", manifestReadTimeoutMs=" + manifestReadTimeoutMs +
                ", segmentsReadTimeoutMs=" + segmentsReadTimeoutMs +
                ", drainConnectionTimeoutMs=" + drainConnectionTimeoutMs +
                ", manifestRetryConfiguration=" + manifestRetryConfiguration +
                ", segmentsRetryConfiguration=" + segmentsRetryConfiguration +
                ", drmRetryConfiguration=" + drmRetryConfiguration +
                ", drmConnectionTimeoutMs=" + drmConnectionTimeoutMs +
                ", drmReadTimeoutMs=" + drmReadTimeoutMs +
                ", drmAcquisitionTimeoutMs=" + drmAcquisitionTimeoutMs +
                ", dashCallbackConnectionTimeoutMs=" + dashCallbackConnectionTimeoutMs +
                ", dashCallbackReadTimeoutMs=" + dashCallbackReadTimeoutMs +
                '}';
    }

    /**
     * A mutable collector whose setters each return this for chaining. get() can be called
     * repeatedly, and each call yields a new, separate instance.
     */
    public static class Builder {

        /**
         * These initial values mirror the no-argument NetworkConfiguration constructor, so an
         * untouched builder produces an equal configuration.
         */
        private int segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private RetryConfiguration segmentsRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private RetryConfiguration drmRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        private RetryConfiguration manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private int drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;

        private int drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        private int drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        private int drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;

        // DASH callback request
        private int dashCallbackConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int dashCallbackReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;


        public Builder() {
        }


        /**
         * Seeds the builder from an existing configuration, so a caller can change a few values
         * and call get() to obtain a modified copy. Passing null throws NullPointerException at
         * the first field access.
         */
        public Builder(NetworkConfiguration configuration) {
            segmentsConnectionTimeoutMs = configuration.segmentsConnectionTimeoutMs;
            manifestConnectionTimeoutMs = configuration.manifestConnectionTimeoutMs;
            segmentsReadTimeoutMs = configuration.segmentsReadTimeoutMs;
            manifestReadTimeoutMs = configuration.manifestReadTimeoutMs;

            segmentsRetryConfiguration = configuration.segmentsRetryConfiguration;
            drmRetryConfiguration = configuration.drmRetryConfiguration;
            manifestRetryConfiguration = configuration.manifestRetryConfiguration;

            drainConnectionTimeoutMs = configuration.drainConnectionTimeoutMs;

            drmConnectionTimeoutMs = configuration.drmConnectionTimeoutMs;
            drmReadTimeoutMs = configuration.drmReadTimeoutMs;
            drmAcquisitionTimeoutMs = configuration.drmAcquisitionTimeoutMs;

            dashCallbackConnectionTimeoutMs = configuration.dashCallbackConnectionTimeoutMs;
            dashCallbackReadTimeoutMs = configuration.dashCallbackReadTimeoutMs;
        }


        public Builder retryConfiguration(@NonNull RetryConfiguration configuration) {
            if (configuration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }

            segmentsRetryConfiguration = configuration;
            manifestRetryConfiguration = configuration;
            return this;
        }

        public Builder segmentsRetryConfiguration(@NonNull RetryConfiguration configuration) {
            if (configuration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            segmentsRetryConfiguration = configuration;
            return this;
        }

        /**
         * DRM keeps its own policy, which retryConfiguration never touches; it defaults to the
         * no-retries configuration.
         */
        public Builder drmRetryConfiguration(@NonNull RetryConfiguration configuration) {
            if (configuration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            drmRetryConfiguration = configuration;
            return this;
        }

        public Builder manifestRetryConfiguration(@NonNull RetryConfiguration configuration) {
            if (configuration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            manifestRetryConfiguration = configuration;
            return this;
        }

        /**
         * Like retryConfiguration, this sets only segments and manifests; DRM and DASH callback
         * connection timeouts keep their own values. There is no range check, so zero or negative
         * values pass straight into the built configuration.
         */
        public Builder connectionTimeoutMs(int timeout) {
            segmentsConnectionTimeoutMs = timeout;
            manifestConnectionTimeoutMs = timeout;
            return this;
        }

        public Builder segmentsConnectionTimeoutMs(int timeout) {
            segmentsConnectionTimeoutMs = timeout;
            return this;
        }

        public Builder manifestConnectionTimeoutMs(int timeout) {
            manifestConnectionTimeoutMs = timeout;
            return this;
        }

        public Builder drmConnectionTimeoutMs(int timeout) {
            drmConnectionTimeoutMs = timeout;
            return this;
        }

        public Builder dashCallbackConnectionTimeoutMs(int timeout) {
            dashCallbackConnectionTimeoutMs = timeout;
            return this;
        }

        /**
         * The read-timeout counterpart of connectionTimeoutMs, and it touches the same two fields
         * only.
         */
        public Builder readTimeoutMs(int timeout) {
            segmentsReadTimeoutMs = timeout;
            manifestReadTimeoutMs = timeout;
            return this;
        }

        public Builder segmentsReadTimeoutMs(int timeout) {
            segmentsReadTimeoutMs = timeout;
            return this;
        }

        public Builder manifestReadTimeoutMs(int timeout) {
            manifestReadTimeoutMs = timeout;
            return this;
        }

        public Builder drmReadTimeoutMs(int timeout) {
            drmReadTimeoutMs = timeout;
            return this;
        }

        public Builder dashCallbackReadTimeoutMs(int timeout) {
            dashCallbackReadTimeoutMs = timeout;
            return this;
        }

        public Builder drmAcquisitionTimeoutMs(int timeout) {
            drmAcquisitionTimeoutMs = timeout;
            return this;
        }

        /**
         * Without this call, the value is whatever DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS held when
         * the builder was created: 100 unless it was reassigned.
         */
        public Builder drainConnectionTimeoutMs(int timeout) {
            drainConnectionTimeoutMs = timeout;
            return this;
        }

        /**
         * Builds a fresh instance from the builder's current state, so the builder can still be
         * modified and reused afterwards.
         */
        public NetworkConfiguration get() {
            return new NetworkConfiguration(this);
        }
    }
}
