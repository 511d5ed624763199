package com.branovex.utils;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Checks on values of unknown type.
 */
public class Validate {

    /**
     * Returns the first throwable in the cause chain of {@code throwable} (itself included) that
     * is an instance of {@code type}, or null if there is none.
     */
    @Nullable
    public static <T> T instanceOf(@Nullable Throwable throwable, Class<T> type) {
        Throwable current = throwable;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            current = current.getCause();
        }
        return null;
    }

    /**
     * Returns whether both bundles hold the same key-value pairs; two nulls are equal.
     */
    public static boolean areEqual(@Nullable Bundle first, @Nullable Bundle second) {
        return BundleUtils.equals(first, second);
    }
}
