package com.branovex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bitmap helpers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes an image no wider than the target width (smaller images keep their size), keeping
     * the aspect ratio. Returns null if the data is no image.
     */
    @Nullable
    public static Bitmap downsizeBitmap(@NonNull byte[] content, int targetWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(content, 0, content.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that stays at least as wide as the target,
        // then scale the rest.
        int sampleSize = 1;
        while (targetWidth > 0 && bounds.outWidth / (sampleSize * 2) >= targetWidth) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length, options);
        if (bitmap == null || targetWidth <= 0 || bitmap.getWidth() <= targetWidth) {
            return bitmap;
        }
        int targetHeight = Math.max(1, Math.round(bitmap.getHeight() * (targetWidth / (float) bitmap.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
