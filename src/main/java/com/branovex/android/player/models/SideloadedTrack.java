/*
 * Describes a track to be loaded from a URL and lets it travel between components as a Parcelable.
 * Instances are made by the two builders through the private constructor, or read back from a
 * parcel. Subtitle tracks carry MIME type, language and label with zero grid and interval.
 * Thumbnail tracks carry the grid and interval with those strings null.
 */
package com.branovex.android.player.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A track loaded from outside of the stream: a subtitle file or a thumbnail track. Built with
 * {@link SubtitleBuilder} or {@link ThumbnailBuilder} and handed to the player in the player
 * config.
 */
public class SideloadedTrack implements Parcelable {

    /**
     * The parcel stores the ordinal, so reordering or inserting constants changes how existing
     * parcels are read.
     */
    public enum Type {
        SUBTITLE,
        THUMBNAIL
    }

    @NonNull
    public final Type trackType;
    @NonNull
    public final String url;
    @Nullable
    public final String mimeType;
    @Nullable
    public final String language;
    @Nullable
    public final String label;
    /**
     * Thumbnail tracks: columns and rows of the thumbnail grid in an image.
     */
    public final int gridWidth;
    public final int gridHeight;
    /**
     * Thumbnail tracks: time between two thumbnails.
     */
    public final long intervalMs;

    /**
     * Private, so callers must go through SubtitleBuilder or ThumbnailBuilder, which fill the
     * fields that fit their type.
     */
    private SideloadedTrack(@NonNull Type trackType, @NonNull String url, @Nullable String mimeType,
                            @Nullable String language, @Nullable String label, int gridWidth,
                            int gridHeight, long intervalMs) {
        this.trackType = trackType;
        this.url = url;
        this.mimeType = mimeType;
        this.language = language;
        this.label = label;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.intervalMs = intervalMs;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; any change to one side must be
     * made to the other.
     */
    protected SideloadedTrack(Parcel in) {
        // An ordinal outside the constants throws ArrayIndexOutOfBoundsException.
        trackType = Type.values()[in.readInt()];
        url = in.readString();
        mimeType = in.readString();
        language = in.readString();
        label = in.readString();
        gridWidth = in.readInt();
        gridHeight = in.readInt();
        intervalMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trackType.ordinal());
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(language);
        dest.writeString(label);
        dest.writeInt(gridWidth);
        dest.writeInt(gridHeight);
        dest.writeLong(intervalMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SideloadedTrack> CREATOR = new Creator<SideloadedTrack>() {
        @Override
        public SideloadedTrack createFromParcel(Parcel in) {
            return new SideloadedTrack(in);
        }

        @Override
        public SideloadedTrack[] newArray(int size) {
            return new SideloadedTrack[size];
        }
    };

    /**
     * Builds a subtitle track; the url is required.
     */
    public static class SubtitleBuilder {
        /**
         * All fields stay null until set; get() checks only the url.
         */
        private String url;
        private String mimeType;
        private String language;
        private String label;

        public SubtitleBuilder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        public SubtitleBuilder mimeType(@Nullable String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public SubtitleBuilder language(@Nullable String language) {
            this.language = language;
            return this;
        }

        public SubtitleBuilder label(@Nullable String label) {
            this.label = label;
            return this;
        }

        public SideloadedTrack get() {
            // Failing here keeps the url of every subtitle track non-null; the other strings may
            // stay null.
            if (url == null) {
                throw new IllegalStateException("A sideloaded subtitle track needs a url");
            }
            // Subtitles have no grid or interval, so these are passed as 0.
            return new SideloadedTrack(Type.SUBTITLE, url, mimeType, language, label, 0, 0, 0);
        }
    }

    /**
     * Builds a thumbnail track.
     */
    public static class ThumbnailBuilder {
        /**
         * Everything is given to the constructor, so the builder is fixed once made and each get()
         * returns a new track with the same values.
         */
        private final String url;
        private final int gridWidth;
        private final int gridHeight;
        private final long intervalMs;

        /**
         * No value is checked: a null url or a zero or negative grid or interval is passed on as
         * given.
         */
        public ThumbnailBuilder(@NonNull String url, int gridWidth, int gridHeight, long intervalMs) {
            this.url = url;
            this.gridWidth = gridWidth;
            this.gridHeight = gridHeight;
            this.intervalMs = intervalMs;
        }

        public SideloadedTrack get() {
            // Thumbnail tracks carry no MIME type, language or label.
            return new SideloadedTrack(Type.THUMBNAIL, url, null, null, null, gridWidth, gridHeight, intervalMs);
        }
    }
}
