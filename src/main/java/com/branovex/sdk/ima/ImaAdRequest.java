/*
 * Holds one IMA ad request's settings (ad tag URL, stall timeout and schedule delay) as an
 * immutable value whose equality covers all three fields. The Builder supplies the defaults, and
 * toAdRequest and fromAdRequest round-trip the values through the Bundle inside the SDK's generic
 * AdRequest under fixed string keys.
 */
package com.branovex.sdk.ima;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.AdRequest;
import com.google.android.exoplayer2.util.Util;

public final class ImaAdRequest {

    public static final int DEFAULT_STALL_AD_TIMEOUT_MS = 3000;
    public static final long SCHEDULE_DELAY_DEFAULT_MS = 1500;
    public static final long SCHEDULE_DELAY_MAXIMUM_MS = 5000;

    @Nullable
    public final String tagUrl;
    public final int stallAdTimeoutMs;
    public final long scheduleDelayMs;

    public ImaAdRequest(@Nullable String adTagUrl) {
        this(new Builder().tagUrl(adTagUrl));
    }
    public ImaAdRequest(@Nullable String adTagUrl, int stallTimeoutMs) {
        this(new Builder().tagUrl(adTagUrl).stallAdTimeoutMs(stallTimeoutMs));
    }

    private ImaAdRequest(Builder builder) {
        this.tagUrl = builder.tagUrl;
        this.stallAdTimeoutMs = builder.stallAdTimeoutMs;
        this.scheduleDelayMs = builder.scheduleDelayMs;
    }

    /**
     * The keys written here must match those read in fromAdRequest; renaming one on either side
     * makes that value fall back to its default when read back.
     */
    @NonNull
    public AdRequest toAdRequest() {
        Bundle b = new Bundle();
        b.putString("TAG_URL_KEY", tagUrl);
        b.putInt("TAG_STALL_TIMEOUT_KEY", stallAdTimeoutMs);
        b.putLong("SCHEDULE_DELAY_MS_KEY", scheduleDelayMs);
        return new AdRequest(b);
    }

    /**
     * A null request, or one whose bundle is null, yields all defaults (null tag, 3000 ms stall,
     * 1500 ms delay); otherwise each missing key falls back to the builder's current default, so a
     * bundle holding only a tag URL still gets 3000 and 1500.
     */
    @NonNull
    static ImaAdRequest fromAdRequest(@Nullable AdRequest request) {
        Builder builder = new Builder();
        if (request != null && request.request != null) {
            Bundle b = request.request;
            builder.tagUrl(b.getString("TAG_URL_KEY", builder.tagUrl))
                    .stallAdTimeoutMs(b.getInt("TAG_STALL_TIMEOUT_KEY", builder.stallAdTimeoutMs))
                    .scheduleDelayMs(b.getLong("SCHEDULE_DELAY_MS_KEY", builder.scheduleDelayMs));
        }
        return builder.get();
    }

    /**
     * Folds the same three fields that equals compares, starting from 0 with factor 31; for a null
     * tag, 3000 and 1500 it gives (0*31+3000)*31+1500 = 94500.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + ((tagUrl != null) ? tagUrl.hashCode() : 0);
        result = result * 31 + ((Integer) stallAdTimeoutMs).hashCode();
        result = result * 31 + ((Long) scheduleDelayMs).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            ImaAdRequest adRequest = (ImaAdRequest) obj;
            return Util.areEqual(tagUrl, adRequest.tagUrl) &&
                    stallAdTimeoutMs == adRequest.stallAdTimeoutMs &&
                    scheduleDelayMs == adRequest.scheduleDelayMs;
        }
    }

    /**
     * Mutable builder whose field initialisers are the values used for any setter not called; each
     * get makes a new request from the current values, so one builder can produce several.
     */
    public static final class Builder {
        @Nullable
        private String tagUrl = null;
        private int stallAdTimeoutMs = DEFAULT_STALL_AD_TIMEOUT_MS;
        private long scheduleDelayMs = SCHEDULE_DELAY_DEFAULT_MS;

        public Builder tagUrl(@Nullable String tagUrl) {
            this.tagUrl = tagUrl;
            return this;
        }

        public Builder stallAdTimeoutMs(int stallAdTimeoutMs) {
            this.stallAdTimeoutMs = stallAdTimeoutMs;
            return this;
        }

        public Builder scheduleDelayMs(long scheduleDelayMs) {
            this.scheduleDelayMs = scheduleDelayMs;
            return this;
        }

        public ImaAdRequest get() {
            return new ImaAdRequest(this);
        }
    }
}
