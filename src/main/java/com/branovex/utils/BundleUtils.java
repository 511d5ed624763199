package com.branovex.utils;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class BundleUtils {

    /**
     * Returns whether two bundles contain only the same key-value pairs.
     * If both inputs are {@code null}, true is returned
     * If one of the inputs is {@code null}, false is returned
     */
    public static boolean equals(@Nullable Bundle b1, @Nullable Bundle b2) {
        if (b1 == null && b2 == null) {
            return true;
        }
        if (b1 == null || b2 == null) {
            return false;
        }
        // Cheap early exit. The key-union check below still catches bundles of the same size with
        // different keys.
        if (b1.size() != b2.size()) {
            return false;
        }
        final Set<String> keys = new HashSet<>(b1.keySet());
        keys.addAll(b2.keySet());
        for (String key : keys) {
            if (!b1.containsKey(key) || !b2.containsKey(key)) {
                return false;
            }
            final Object obj1 = b1.get(key);
            final Object obj2 = b2.get(key);
            // Nested bundles are compared recursively here instead of with equals().
            if (obj1 instanceof Bundle && obj2 instanceof Bundle) {
                if (!equals((Bundle) obj1, (Bundle) obj2)) {
                    return false;
                }
            } else {
                // A key mapped to null matches only another null.
                if (obj1 == null) {
                    if (obj2 != null) {
                        return false;
                    }
                } else if (!Objects.deepEquals(obj1, obj2)) {
                    return false;
                }
            }
        }
        return true;
    }

}
