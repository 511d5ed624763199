/*
 * Holds one manifest descriptor as four final fields and gives it value equality. equals compares
 * the type and the three strings, treating two nulls as equal. hashCode mixes the same four
 * fields, so equal descriptors always hash alike and can serve as set members or map keys.
 */
package com.branovex.android.player;

import androidx.annotation.Nullable;

/**
 * A descriptor of a DASH adaptation set (role, property, accessibility ...), as found in the
 * manifest.
 */
public class DashDescriptor {

    /**
     * 0 role, 1 essential property, 2 supplemental property, 3 accessibility, 4 viewpoint,
     * 5 rating, 6 inband event stream.
     */
    public final int type;
    @Nullable
    public final String schemeIdUri;
    @Nullable
    public final String value;
    @Nullable
    public final String id;

    public DashDescriptor(int type, @Nullable String schemeIdUri, @Nullable String value, @Nullable String id) {
        this.type = type;
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof means an instance of a subclass never equals a plain
        // DashDescriptor, even when all four fields match.
        if (o == null || getClass() != o.getClass()) return false;
        DashDescriptor that = (DashDescriptor) o;
        return type == that.type && equal(schemeIdUri, that.schemeIdUri)
                && equal(value, that.value) && equal(id, that.id);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 and counts a null string as 0; for example, type 0
        // with all three strings null hashes to 0.
        int result = type;
        result = 31 * result + (schemeIdUri != null ? schemeIdUri.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    private static boolean equal(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "DashDescriptor{type=" + type + ", schemeIdUri=" + schemeIdUri + ", value=" + value + ", id=" + id + "}";
    }
}
