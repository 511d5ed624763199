package com.branovex.android.adverts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.BundleUtils;

/**
 * Wraps a Bundle of ad parameters. TAG_URL_KEY and SCHEDULE_DELAY_MS_KEY name entries inside that
 * Bundle.
 */
public final class AdRequest implements Parcelable {

    public static final String TAG_URL_KEY = "TAG_URL_KEY";
    public static final String SCHEDULE_DELAY_MS_KEY = "SCHEDULE_DELAY_MS_KEY";

    /**
     * This is nullable even though the constructor takes a non-null Bundle. A null written to a
     * parcel is read back as null.
     */
    @Nullable
    public final Bundle request;

    public AdRequest(@NonNull Bundle request) {
        this.request = request;
    }

    /**
     * Writes the Ad request to the specified parcel
     *
     * @param dest  the parcel to which we write the request
     * @param flags eventual flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(request);
    }

    /**
     * Reads an Ad request from the parcel
     *
     * @param parcel the parcel at the current read position
     */
    private AdRequest(Parcel parcel) {
        // Must read exactly what writeToParcel wrote, which is a single Bundle.
        request = parcel.readBundle(Bundle.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel parcel) {
            return new AdRequest(parcel);
        }

        @Override
        public AdRequest[] newArray(int i) {
            return new AdRequest[i];
        }
    };

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        AdRequest that = (AdRequest) obj;

        // Equality depends only on the Bundle contents as compared by BundleUtils, not on Bundle
        // identity.
        return BundleUtils.equals(this.request, that.request);
    }

    @Override
    public int hashCode() {
        // Equal requests hold the same keys, so the key set gives a hash consistent with equals.
        return request == null ? 0 : request.keySet().hashCode();
    }
}
