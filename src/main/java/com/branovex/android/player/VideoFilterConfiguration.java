/*
 * Holds limits on video tracks that can travel between Android components as a Parcelable. Every
 * instance comes from Builder.get(). The Builder may be fresh, copied from an existing
 * configuration, or filled by fromParcel from a parcel. writeToParcel and fromParcel must keep the
 * same field order and types, since the parcel carries no field names.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Immutable limits for the video tracks the player may select, built through {@link Builder}.
 * Bounds are inclusive; by default nothing is limited.
 */
public final class VideoFilterConfiguration implements Parcelable {

    /**
     * Each min/max pair is an inclusive range; the Builder defaults of 0 and Integer.MAX_VALUE let
     * any non-negative value pass.
     */
    public final int minWidth;
    public final int maxWidth;
    public final int minHeight;
    public final int maxHeight;
    public final int minPixel;
    public final int maxPixel;
    public final int minBitrate;
    public final int maxBitrate;
    /**
     * Frame rates are floats, so the open upper default is Float.MAX_VALUE rather than an int
     * maximum.
     */
    public final float minFramerate;
    public final float maxFramerate;
    /**
     * If true, tracks larger than needed for the display are removed, and the maximum width and
     * height are not checked.
     */
    public final boolean enableViewportFilter;

    /**
     * Private, so Builder.get() is the only caller; every field is copied once and never changes.
     */
    private VideoFilterConfiguration(Builder b) {
        minWidth = b.minWidth;
        maxWidth = b.maxWidth;
        minHeight = b.minHeight;
        maxHeight = b.maxHeight;
        minPixel = b.minPixel;
        maxPixel = b.maxPixel;
        minBitrate = b.minBitrate;
        maxBitrate = b.maxBitrate;
        minFramerate = b.minFramerate;
        maxFramerate = b.maxFramerate;
        enableViewportFilter = b.enableViewportFilter;
    }

    @NonNull
    @Override
    public String toString() {
        // Ranges print as min..max; with the Builder defaults the width shows as 0..2147483647.
        return "VideoFilterConfiguration width=" + minWidth + ".." + maxWidth
                + ", height=" + minHeight + ".." + maxHeight
                + ", pixel=" + minPixel + ".." + maxPixel
                + ", bitrate=" + minBitrate + ".." + maxBitrate
                + ", framerate=" + minFramerate + ".." + maxFramerate
                + ", enableViewportFilter=" + enableViewportFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minWidth);
        dest.writeInt(maxWidth);
        dest.writeInt(minHeight);
        dest.writeInt(maxHeight);
        dest.writeInt(minPixel);
        dest.writeInt(maxPixel);
        dest.writeInt(minBitrate);
        dest.writeInt(maxBitrate);
        dest.writeFloat(minFramerate);
        dest.writeFloat(maxFramerate);
        // The boolean is written as an int, 1 or 0, and read back as true for any non-zero value.
        dest.writeInt(enableViewportFilter ? 1 : 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every following value.
     */
    private static VideoFilterConfiguration fromParcel(Parcel in) {
        Builder b = new Builder();
        b.minWidth = in.readInt();
        b.maxWidth = in.readInt();
        b.minHeight = in.readInt();
        b.maxHeight = in.readInt();
        b.minPixel = in.readInt();
        b.maxPixel = in.readInt();
        b.minBitrate = in.readInt();
        b.maxBitrate = in.readInt();
        b.minFramerate = in.readFloat();
        b.maxFramerate = in.readFloat();
        b.enableViewportFilter = in.readInt() != 0;
        return b.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; the system uses it to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<VideoFilterConfiguration> CREATOR = new Creator<VideoFilterConfiguration>() {
        @Override
        public VideoFilterConfiguration createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public VideoFilterConfiguration[] newArray(int size) {
            return new VideoFilterConfiguration[size];
        }
    };

    /**
     * Builder for a {@link VideoFilterConfiguration}.
     */
    public static class Builder {
        private int minWidth = 0;
        private int maxWidth = Integer.MAX_VALUE;
        private int minHeight = 0;
        private int maxHeight = Integer.MAX_VALUE;
        private int minPixel = 0;
        private int maxPixel = Integer.MAX_VALUE;
        private int minBitrate = 0;
        private int maxBitrate = Integer.MAX_VALUE;
        private float minFramerate = 0.0f;
        private float maxFramerate = Float.MAX_VALUE;
        /**
         * Defaults to true, unlike the other limits, whose defaults let every track through.
         */
        private boolean enableViewportFilter = true;

        public Builder() {
        }

        /**
         * Copies every field, so a changed copy can be built from an existing configuration
         * without touching it.
         */
        public Builder(@NonNull VideoFilterConfiguration c) {
            minWidth = c.minWidth;
            maxWidth = c.maxWidth;
            minHeight = c.minHeight;
            maxHeight = c.maxHeight;
            minPixel = c.minPixel;
            maxPixel = c.maxPixel;
            minBitrate = c.minBitrate;
            maxBitrate = c.maxBitrate;
            minFramerate = c.minFramerate;
            maxFramerate = c.maxFramerate;
            enableViewportFilter = c.enableViewportFilter;
        }

        /**
         * Only maxWidth, maxHeight and enableViewportFilter have setters; the other limits keep
         * their defaults or the values copied in.
         */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder enableViewportFilter(boolean enableViewportFilter) {
            this.enableViewportFilter = enableViewportFilter;
            return this;
        }

        /**
         * Each call builds a new instance from the current Builder values, so one Builder can
         * produce several configurations.
         */
        public VideoFilterConfiguration get() {
            return new VideoFilterConfiguration(this);
        }
    }
}
