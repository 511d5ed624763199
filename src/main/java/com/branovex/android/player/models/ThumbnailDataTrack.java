/*
 * Carries the settings of one thumbnail track: tile and grid sizes, segment numbering, period
 * timing, a URL, cache flags and an int type drawn from four TYPE_ constants. It can be seeded
 * from a Format and is Parcelable. writeToParcel and the Parcel constructor must write and read
 * fields in the same order. The type and representation fields are not parceled, so a rebuilt
 * track has type 0 (TYPE_UNKNOWN) and no representation. Segment helpers delegate to a DASH
 * representation that must be set first. URL helpers resolve a relative URL against the directory
 * of a base URL.
 */
package com.branovex.android.player.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThumbnailDataTrack implements Parcelable {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_JPEG_TEMPLATE = 1;
    public static final int TYPE_WEBVTT_INDEX = 2;
    public static final int TYPE_BIF = 3;
    /**
     * Android calls this to rebuild tracks from a Parcel, delegating to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ThumbnailDataTrack> CREATOR = new Parcelable.Creator<ThumbnailDataTrack>() {
        @Override
        public ThumbnailDataTrack createFromParcel(Parcel source) {
            return new ThumbnailDataTrack(source);
        }

        @Override
        public ThumbnailDataTrack[] newArray(int size) {
            return new ThumbnailDataTrack[size];
        }
    };
    private long periodStartMs;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int gridWidth;
    private int gridHeight;
    private long startSegmentNumber;
    private long templateDuration;
    private int bitrate;
    private long periodDurationMs;
    private boolean sideloaded;
    private String url;
    private long timeMs;
    private int maxIndex;
    private int type;
    /**
     * Only set through setRepresentation; getSegmentUrl, getMinSegment and getMaxSegment
     * dereference it.
     */
    private Representation.MultiSegmentRepresentation representation;
    /**
     * Caching defaults to on and preserving to off; both flags survive parceling.
     */
    private boolean enableCache = true;
    private boolean preserveCache = false;

    public ThumbnailDataTrack() {
    }

    /**
     * Only the width, height and bitrate are taken from the Format; every other field keeps its
     * Java default or its initializer.
     */
    public ThumbnailDataTrack(Format format) {
        this();
        setThumbnailWidth(format.width);
        setThumbnailHeight(format.height);
        setBitrate(format.bitrate);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must take the
     * same slot in both. Booleans come back from single bytes, where any nonzero value is true.
     */
    protected ThumbnailDataTrack(Parcel in) {
        periodStartMs = in.readLong();
        thumbnailWidth = in.readInt();
        thumbnailHeight = in.readInt();
        startSegmentNumber = in.readLong();
        templateDuration = in.readLong();
        bitrate = in.readInt();
        periodDurationMs = in.readLong();
        url = in.readString();
        timeMs = in.readLong();
        maxIndex = in.readInt();
        gridWidth = in.readInt();
        gridHeight = in.readInt();
        enableCache = in.readByte() != 0;
        preserveCache = in.readByte() != 0;
        sideloaded = in.readByte() != 0;
    }

    public long getPeriodStartMs() {
        return periodStartMs;
    }

    public void setPeriodStartMs(long periodStartMs) {
        this.periodStartMs = periodStartMs;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    public long getStartSegmentNumber() {
        return startSegmentNumber;
    }

    public void setStartSegmentNumber(long startSegmentNumber) {
        this.startSegmentNumber = startSegmentNumber;
    }

    public long getTemplateDuration() {
        return templateDuration;
    }

    public void setTemplateDuration(long templateDuration) {
        this.templateDuration = templateDuration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setRepresentation(Representation.MultiSegmentRepresentation representation) {
        this.representation = representation;
    }

    /**
     * setRepresentation must have been called first, or this throws a NullPointerException. The
     * segment's URI is resolved against the first of the representation's base URLs only.
     */
    public Uri getSegmentUrl(int index) {
        final RangedUri rangedUri = this.representation.getSegmentUrl(index);
        return rangedUri.resolveUri(representation.baseUrls.get(0));
    }

    /**
     * The segment index range comes straight from the DASH representation, with the same
     * precondition as getSegmentUrl.
     */
    public long getMinSegment() {
        return this.representation.getMinSegmentIndex();
    }

    public long getMaxSegment() {
        return this.representation.getMaxSegmentIndex();
    }

    public long getPeriodDurationMs() {
        return periodDurationMs;
    }

    public void setPeriodDurationMs(long periodDurationMs) {
        this.periodDurationMs = periodDurationMs;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor, and type and
     * representation are deliberately absent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.periodStartMs);
        dest.writeInt(this.thumbnailWidth);
        dest.writeInt(this.thumbnailHeight);
        dest.writeLong(this.startSegmentNumber);
        dest.writeLong(this.templateDuration);
        dest.writeInt(this.bitrate);
        dest.writeLong(this.periodDurationMs);
        dest.writeString(this.url);
        dest.writeLong(this.timeMs);
        dest.writeInt(this.maxIndex);
        dest.writeInt(this.gridWidth);
        dest.writeInt(this.gridHeight);
        dest.writeByte((byte) (enableCache ? 1 : 0));
        dest.writeByte((byte) (preserveCache ? 1 : 0));
        dest.writeByte((byte) (sideloaded ? 1 : 0));
    }

    public String getAbsoluteUrl(String baseUrl) {
        return getAbsoluteUrl(this.getUrl(), baseUrl);
    }

    /**
     * Uses the same test as the private getAbsoluteUrl, so a true result means that method would
     * prefix a base directory.
     */
    public boolean isRelativeUrl() {
        Uri uri = Uri.parse(getUrl());
        return uri.getScheme() == null || uri.isRelative();
    }

    /**
     * Everything after the base URL's last slash is replaced by the relative URL. For example,
     * base "a/b/manifest.mpd" and url "thumbs.vtt" give "a/b/thumbs.vtt". URLs that have a scheme
     * and are not relative are returned as they are.
     */
    private String getAbsoluteUrl(String url, String baseUrl) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.isRelative()) {
            if (baseUrl != null) {
                // baseUrl must contain a '/'; with none, lastIndexOf returns -1 and substring
                // throws a StringIndexOutOfBoundsException.
                url = baseUrl.substring(0, baseUrl.lastIndexOf("/")) + "/" + url;
            } else {
                // With no base URL the relative URL is only logged, and it is returned unchanged.
                Log.w(ThumbnailDataTrack.class.getSimpleName(), "Provided URL '" + url + "' seems to be relative, but no manifest was specified, so no absolute URL could be generated!");
            }
        }
        return url;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isPreserveCache() {
        return preserveCache;
    }

    public void setPreserveCache(boolean preserveCache) {
        this.preserveCache = preserveCache;
    }

    /**
     * A lint-only constraint listing the four TYPE_ values; source retention means it has no
     * effect at run time.
     */
    @IntDef({TYPE_UNKNOWN, TYPE_JPEG_TEMPLATE, TYPE_WEBVTT_INDEX, TYPE_BIF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThumbnailFormat {
    }
}
