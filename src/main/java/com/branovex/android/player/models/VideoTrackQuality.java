/*
 * Describes one video rendition of a stream: bitrate, size, pixel and picture aspect ratios, frame
 * and playout rates, codec and MIME strings, plus a DRM scheme and key status that decide whether
 * the rendition is disabled. Instances are usually built from an ExoPlayer Format, can be rebuilt
 * into a video container Format, and can be checked against a Format while ignoring DRM data and
 * indices. Parcelling writes and reads the fields in one fixed order, with the two enums carried
 * as their names or null. Sorting through compareTo puts the highest bitrate first.
 */
package com.branovex.android.player.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.Util;

public class VideoTrackQuality implements Comparable<VideoTrackQuality>, Parcelable {

    /**
     * Numeric fields start at -1, which is also ExoPlayer's Format.NO_VALUE and means not set; the
     * two aspect ratios start at 1.0 instead.
     */
    private int bitrate = -1;
    private int width = -1;
    private int height = -1;
    private float pixelWidthHeightRatio = 1.0f;
    private float pictureWidthHeightRatio = 1.0f;
    private float frameRate = -1;
    private float maxPlayoutRate = -1;
    @Nullable
    private String codecs;
    @Nullable
    private String mimeType;
    /**
     * Set by the caller only, never from a Format, and left out of equals, hashCode and
     * matchesFormat.
     */
    private int trackIndex = -1;
    @Nullable
    private String id;
    @Nullable
    private Drm drm;
    @Nullable
    private KeyStatus drmKeyStatus;
    @Nullable
    private String label;
    @Nullable
    private DrmInitData drmInitData;
    /**
     * Like trackIndex and label, these two indices are not part of equality, so qualities that
     * differ only here are equal and hash alike.
     */
    private int originalTrackIndex = -1;
    private int originalGroupIndex = -1;

    public VideoTrackQuality(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Reads must follow writeToParcel field by field; moving one read or write shifts every value
     * after it. Note that label and drmInitData come between mimeType and trackIndex.
     */
    protected VideoTrackQuality(Parcel in) {
        bitrate = in.readInt();
        width = in.readInt();
        height = in.readInt();
        pixelWidthHeightRatio = in.readFloat();
        pictureWidthHeightRatio = in.readFloat();
        frameRate = in.readFloat();
        maxPlayoutRate = in.readFloat();
        codecs = in.readString();
        mimeType = in.readString();
        label = in.readString();
        // The DrmInitData class loader is passed so its own CREATOR can be found when
        // unparcelling.
        drmInitData = in.readParcelable(DrmInitData.class.getClassLoader());
        trackIndex = in.readInt();
        originalTrackIndex = in.readInt();
        originalGroupIndex = in.readInt();
        id = in.readString();
        // The two enums come last, each stored as its constant name, where a null string restores
        // null.
        drm = readDrm(in);
        drmKeyStatus = readKeyStatus(in);
    }

    /**
     * Copies every video field of the Format; trackIndex, the original indices, drm and
     * drmKeyStatus keep their defaults until set. The sample MIME type, not the container one,
     * becomes mimeType, and the DrmInitData reference is kept as is.
     */
    public VideoTrackQuality(@NonNull Format format) {
        this(format.bitrate);
        // Labels are sometimes null
        this.label = format.label;
        this.drmInitData = format.drmInitData;
        this.setId(format.id);
        this.setWidth(format.width);
        this.setHeight(format.height);
        this.setCodecs(format.codecs);
        this.setFrameRate(format.frameRate);
        this.setMaxPlayoutRate(format.maxPlayoutRate);
        this.setMimeType(format.sampleMimeType);
        this.setPixelWidthHeightRatio(format.pixelWidthHeightRatio);
        this.setPictureWidthHeightRatio(format.pictureWidthHeightRatio);
    }

    /**
     * Return true if this quality level is disabled.
     */
    public boolean isDisabled() {
        // Both arguments may be null, as they are for a quality built from a Format whose DRM
        // scheme and key status were never set.
        return DrmUtils.isDisabled(drm, drmKeyStatus);
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public Drm getDrm() {
        return drm;
    }

    public void setDrm(@Nullable Drm drm) {
        this.drm = drm;
    }

    @Nullable
    public KeyStatus getDrmKeyStatus() {
        return drmKeyStatus;
    }

    public void setDrmKeyStatus(@Nullable KeyStatus drmKeyStatus) {
        this.drmKeyStatus = drmKeyStatus;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setPixelWidthHeightRatio(float pixelWidthHeightRatio) {
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    public float getPixelWidthHeightRatio() {
        return pixelWidthHeightRatio;
    }

    public float getPictureWidthHeightRatio() {
        return pictureWidthHeightRatio;
    }

    public void setPictureWidthHeightRatio(float pictureWidthHeightRatio) {
        this.pictureWidthHeightRatio = pictureWidthHeightRatio;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public float getMaxPlayoutRate() {
        return maxPlayoutRate;
    }

    public void setMaxPlayoutRate(float maxPlayoutRate) {
        this.maxPlayoutRate = maxPlayoutRate;
    }

    @Nullable
    public String getCodecs() {
        return codecs;
    }

    public void setCodecs(@Nullable String codecs) {
        this.codecs = codecs;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    /**
     * Floats are compared with ==, so the ratios and rates must be exactly equal, not just close.
     * Id, label, DRM data and indices are ignored. The MIME check also passes whenever the
     * Format's container is an HLS playlist, whatever its sample type: a quality with a null
     * mimeType still matches a Format with sample type video/avc inside application/x-mpegURL.
     */
    public boolean matchesFormat(@NonNull Format format) {
        return bitrate == format.bitrate
                && width == format.width
                && height == format.height
                && pixelWidthHeightRatio == format.pixelWidthHeightRatio
                && pictureWidthHeightRatio == format.pictureWidthHeightRatio
                // Ignore drm
                && frameRate == format.frameRate
                && maxPlayoutRate == format.maxPlayoutRate
                && Util.areEqual(codecs, format.codecs)
                && (Util.areEqual(mimeType, format.sampleMimeType) ||
                "application/x-mpegURL".equals(format.containerMimeType));
    }

    @NonNull
    public Format getFormat() {
        // Only the stored video fields are passed; the other slots get null or 0, so DRM init
        // data, drm, key status and the track indices do not reach the resulting Format.
        return Format.createVideoContainerFormat(
                id, label, null, mimeType, codecs, null, bitrate,
                width, height, pixelWidthHeightRatio, pictureWidthHeightRatio,
                frameRate, maxPlayoutRate, null, 0, 0);
    }

    public String getLabel() {
        // A null or empty label falls back to the size: width 1280 and height 720 give "1280 x
        // 720", and unset sizes give "-1 x -1".
        if (label != null && !label.isEmpty()) {
            return label;
        } else {
            return width + " x " + height;
        }
    }

    @Nullable
    public DrmInitData getDrmInitData() {
        return drmInitData;
    }

    @Override
    public int compareTo(@NonNull VideoTrackQuality other) {
        // Descending by bitrate: comparing a 5000000 quality with a 3000000 one gives 3000000 -
        // 5000000, a negative value, so the 5000000 entry sorts first. Qualities with equal
        // bitrate compare as 0 even when equals is false.
        return other.bitrate - bitrate;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes; label and
        // the three indices are excluded from both.
        int result = 0;
        result = 31 * result + Integer.valueOf(bitrate).hashCode();
        result = 31 * result + Integer.valueOf(width).hashCode();
        result = 31 * result + Integer.valueOf(height).hashCode();
        result = 31 * result + Float.valueOf(pixelWidthHeightRatio).hashCode();
        result = 31 * result + Float.valueOf(pictureWidthHeightRatio).hashCode();
        result = 31 * result + Float.valueOf(frameRate).hashCode();
        result = 31 * result + Float.valueOf(maxPlayoutRate).hashCode();
        result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (drm != null ? drm.hashCode() : 0);
        result = 31 * result + (drmKeyStatus != null ? drmKeyStatus.hashCode() : 0);
        result = 31 * result + (drmInitData != null ? drmInitData.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance is never equal to a VideoTrackQuality.
        if (obj == null || VideoTrackQuality.class != obj.getClass()) {
            return false;
        }

        VideoTrackQuality other = (VideoTrackQuality) obj;
        return bitrate == other.bitrate
                && width == other.width
                && height == other.height
                && pixelWidthHeightRatio == other.pixelWidthHeightRatio
                && pictureWidthHeightRatio == other.pictureWidthHeightRatio
                && frameRate == other.frameRate
                && maxPlayoutRate == other.maxPlayoutRate
                && Util.areEqual(codecs, other.codecs)
                && Util.areEqual(mimeType, other.mimeType)
                && Util.areEqual(id, other.id)
                && Util.areEqual(drm, other.drm)
                && Util.areEqual(drmKeyStatus, other.drmKeyStatus)
                && Util.areEqual(drmInitData, other.drmInitData);
    }

    @Override
    public String toString() {
        // Leaves out label, drm, drmInitData and the indices; only the key status stands for DRM
        // here.
        return "VideoTrackQuality {" + "bitrate = " + bitrate + ", width = " + width
                + ", height = " + height + ", pixel ratio = " + pixelWidthHeightRatio
                + ", picture ratio = " + pictureWidthHeightRatio
                + ", frameRate = " + frameRate + ", maxPlayoutRate = " + maxPlayoutRate
                + ", codecs = " + codecs  + ", mimeType = " + mimeType
                + ", id = " + id + ", keyStatus = " + drmKeyStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeInt(bitrate);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(pixelWidthHeightRatio);
        dest.writeFloat(pictureWidthHeightRatio);
        dest.writeFloat(frameRate);
        dest.writeFloat(maxPlayoutRate);
        dest.writeString(codecs);
        dest.writeString(mimeType);
        dest.writeString(label);
        dest.writeParcelable(drmInitData, 0);
        dest.writeInt(trackIndex);
        dest.writeInt(originalTrackIndex);
        dest.writeInt(originalGroupIndex);
        dest.writeString(id);
        writeDrm(dest);
        writeKeyStatus(dest);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<VideoTrackQuality> CREATOR = new Creator<VideoTrackQuality>() {
        @Override
        public VideoTrackQuality createFromParcel(Parcel in) {
            return new VideoTrackQuality(in);
        }

        @Override
        public VideoTrackQuality[] newArray(int size) {
            return new VideoTrackQuality[size];
        }
    };

    @Nullable
    private Drm readDrm(Parcel in) {
        String drmString = in.readString();
        if (drmString != null) {
            // Enum valueOf throws IllegalArgumentException if the name matches no constant.
            return Drm.valueOf(drmString);
        } else {
            return null;
        }
    }

    @Nullable
    private KeyStatus readKeyStatus(Parcel in) {
        String keyStatusString = in.readString();
        if (keyStatusString != null) {
            return KeyStatus.valueOf(keyStatusString);
        } else {
            return null;
        }
    }

    private void writeDrm(Parcel dest) {
        // A null string marks an unset value, which readDrm turns back into null.
        dest.writeString(drm != null ? drm.name() : null);
    }

    private void writeKeyStatus(Parcel dest) {
        dest.writeString(drmKeyStatus != null ? drmKeyStatus.name() : null);
    }

}
