/*
 * Holds one subtitle image in the form it arrived in (Base64 text, raw bytes or a Bitmap) and
 * converts it to a Bitmap only when asked. getBitmap calls getData, which decodes Base64 into
 * bytes, then decodes those bytes into a Bitmap. Each earlier form is dropped once the next one
 * exists. Before each drop the matching hash is cached, so equals can still compare entries whose
 * source data is gone: it compares Base64 hashes when both sides have one, then byte hashes, then
 * the bitmaps.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.util.Arrays;

final class ImageEntry {
    @Nullable
    private String base64Data;
    @Nullable
    private byte[] data;
    @Nullable
    private Bitmap bitmap;
    /**
     * These flags tell "not computed" apart from a real hash of 0.
     */
    private boolean base64HashCalculated;
    private boolean dataHashCalculated;
    private int base64Hash;
    private int dataHash;

    public ImageEntry(@NonNull String base64Data) {
        this.base64Data = base64Data;
        this.data = null;
        base64HashCalculated = false;
        dataHashCalculated = false;
    }

    public ImageEntry(@NonNull byte[] data) {
        this.base64Data = null;
        this.data = data;
        base64HashCalculated = false;
        dataHashCalculated = false;
    }

    public ImageEntry(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        this.base64Data = null;
        this.data = null;
        base64HashCalculated = false;
        dataHashCalculated = false;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ImageEntry.class != obj.getClass()) {
            return false;
        }
        ImageEntry other = (ImageEntry) obj;
        // An entry built from bytes has no Base64 hash, so comparing it with a Base64 entry falls
        // to the byte hashes. getDataHash then decodes the Base64 side.
        if (getBase64Hash() != null && other.getBase64Hash() != null) {
            return getBase64Hash().equals(other.getBase64Hash());
        }
        if (getDataHash() != null && other.getDataHash() != null) {
            return getDataHash().equals(other.getDataHash());
        }
        return this.bitmap.sameAs(other.bitmap);
    }

    @Nullable
    public Bitmap getBitmap() {
        if (this.bitmap == null) {
            // Need the data for this
            getData();
            // Decode bitmap
            this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
            if (this.bitmap == null) {
                Log.e("ImageEntry", "getBitmap() - Image is null after decode!!");
            }
            // Create hash before releasing
            getDataHash();
            // Release data
            if (this.bitmap != null) {
                this.data = null;
            }
        }
        return this.bitmap;
    }

    @Nullable
    byte[] getData() {
        if (this.data == null) {
            // Need this to decode
            if (this.base64Data != null) {
                data = Base64.decode(this.base64Data, Base64.DEFAULT);
                // Create hash before releasing
                getBase64Hash();
                // Release Base64 data
                this.base64Data = null;
            }
        }
        return data;
    }

    @Nullable
    private Integer getBase64Hash() {
        if (!base64HashCalculated) {
            // Base64 data that was dropped without its hash being computed yields null, which
            // sends equals to the next check.
            if(base64Data == null) {
                return null;
            }
            base64HashCalculated = true;
            base64Hash = base64Data.hashCode();
        }
        return base64Hash;
    }

    @Nullable
    private Integer getDataHash() {
        if (!dataHashCalculated) {
            // getData may decode and drop Base64 data here; for an entry built from a Bitmap, data
            // stays null.
            if (data == null) {
                getData();
            }
            if (data == null) {
                return null;
            }
            dataHash = Arrays.hashCode(getData());
            dataHashCalculated = true;
        }
        return dataHash;
    }
}
