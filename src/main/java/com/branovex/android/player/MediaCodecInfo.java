/*
 * Pairs a mime type with an optional codec name in an immutable value. It can be written to and
 * restored from a Parcel, with mimeType before codecName on both sides. equals and hashCode
 * compare both fields and tolerate nulls.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

/**
 * Information about the {@link MediaCodec} used to decode video or audio samples.
 */
public class MediaCodecInfo implements Parcelable {

    /**
     * The mime type handled by the codec, for example {@link MimeTypes#VIDEO_H264}.
     */
    @NonNull
    public final String mimeType;

    /**
     * The name of the primary codec.
     */
    @Nullable
    public final String codecName;

    public MediaCodecInfo(@NonNull String mimeType, @Nullable String codecName) {
        this.mimeType = mimeType;
        this.codecName = codecName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side requires changing
     * the other.
     */
    protected MediaCodecInfo(Parcel in) {
        mimeType = in.readString();
        codecName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(codecName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Combines mimeType, then codecName, with multiplier 31; when both are null the result is
        // 0.
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (codecName != null ? codecName.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is compared, so an instance of a subclass never equals a MediaCodecInfo.
        if (obj == null || MediaCodecInfo.class != obj.getClass()) {
            return false;
        }
        final MediaCodecInfo other = (MediaCodecInfo) obj;
        // True only when both fields match under Util.areEqual, which treats two nulls as equal.
        return !(!Util.areEqual(this.mimeType, other.mimeType) || !Util.areEqual(this.codecName, other.codecName));
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<MediaCodecInfo> CREATOR = new Creator<MediaCodecInfo>() {
        @Override
        public MediaCodecInfo createFromParcel(Parcel in) {
            return new MediaCodecInfo(in);
        }

        @Override
        public MediaCodecInfo[] newArray(int size) {
            return new MediaCodecInfo[size];
        }
    };
}
