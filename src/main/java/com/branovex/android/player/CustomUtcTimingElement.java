/*
 * Immutable value object for a UTC timing element, made of a scheme URI, a value and a force flag,
 * which can travel through an Android Parcel and is compared by value.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

public final class CustomUtcTimingElement implements Parcelable {

    /**
     * The scheme_id_uri that identifies the scheme.
     */
    public final String schemeIdUri;
    /**
     * The value for this element.
     */
    public final String value;

    /**
     * Whether this element is forced.
     */
    public final boolean force;

    public CustomUtcTimingElement(String schemeIdUri, String value, boolean force) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.force = force;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: schemeIdUri, value, then
     * force as a byte, where any non-zero byte means true.
     */
    protected CustomUtcTimingElement(Parcel in) {
        schemeIdUri = in.readString();
        value = in.readString();
        force = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return schemeIdUri + ", " + value + ", force=" + force;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeIdUri);
        dest.writeString(value);
        // The flag is stored as one byte, 1 or 0, to match the byte the Parcel constructor reads
        // back.
        dest.writeByte((byte) (force ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier and treats null strings as 0. For
        // example, with both strings null and force true, every step stays 0 until the last one
        // adds Boolean.hashCode(true), giving 1231.
        int result = 0;
        result = 31 * result + (schemeIdUri != null ? schemeIdUri.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(force).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class; Util.areEqual below treats two null strings as equal.
        if (CustomUtcTimingElement.class != obj.getClass()) {
            return false;
        }

        CustomUtcTimingElement castObj = (CustomUtcTimingElement) obj;
        return Util.areEqual(this.schemeIdUri, castObj.schemeIdUri) && Util.areEqual(this.value, castObj.value) && force == castObj.force;
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<CustomUtcTimingElement> CREATOR = new Creator<CustomUtcTimingElement>() {
        @Override
        public CustomUtcTimingElement createFromParcel(Parcel in) {
            return new CustomUtcTimingElement(in);
        }

        @Override
        public CustomUtcTimingElement[] newArray(int size) {
            return new CustomUtcTimingElement[size];
        }
    };
}
