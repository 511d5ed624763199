/*
 * Metadata entry carrying a text track's URL and name through ExoPlayer's metadata pipeline, able
 * to be written to and rebuilt from a Parcel.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

class TextTrackMetadata implements Metadata.Entry {
    public final String url;
    public final String name;

    TextTrackMetadata(String url, String name) {
        this.url = url;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes, url then name; changing one order without the
     * other swaps the two values.
     */
    TextTrackMetadata(Parcel in) {
        this.url = in.readString();
        this.name = in.readString();
    }

    /**
     * Returning null for both wrapped format and bytes means this entry holds no embedded metadata
     * for another decoder to handle.
     */
    @Nullable
    @Override
    public Format getWrappedMetadataFormat() {
        return null;
    }

    @Nullable
    @Override
    public byte[] getWrappedMetadataBytes() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel rebuilds each entry through the Parcel constructor.
     */
    public static final Parcelable.Creator<TextTrackMetadata> CREATOR = new Parcelable.Creator<TextTrackMetadata>() {
        @Override
        public TextTrackMetadata createFromParcel(Parcel in) {
            return new TextTrackMetadata(in);
        }

        @Override
        public TextTrackMetadata[] newArray(int size) {
            return new TextTrackMetadata[size];
        }
    };
}
