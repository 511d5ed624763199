/*
 * Holds the DRMtoday license settings on top of the common DRM configuration, and is built only
 * through the nested Builder, whose private constructor copies its fields in one step. The parent
 * constructor receives the generic fields (url, DRM systems, offline id, request parameters, key
 * rotation, renewal threshold), and this class adds the DRMtoday user, session, merchant, asset,
 * variant, auth token, request id and mobile flag. Instances cross process boundaries as
 * Parcelables, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order, after the parent's. A Builder can also be seeded from an existing configuration to change
 * a few values.
 */
package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

/**
 * DRM configuration for the DRMtoday license service, built through {@link Builder}. Besides the
 * license server url it carries the DRMtoday customer data sent with every license request.
 */
public class DrmTodayConfiguration extends DrmConfiguration {

    /**
     * Must be non-null: equals and hashCode call methods on userId, sessionId and merchant
     * directly, so a null here throws there.
     */
    @NonNull
    public final String userId;
    @NonNull
    public final String sessionId;
    @NonNull
    public final String merchant;
    @Nullable
    public final String assetId;
    @Nullable
    public final String variantId;
    /**
     * Upfront authorization token, sent instead of the callback authorization.
     */
    @Nullable
    public final String authToken;
    /**
     * Identifier of the license requests, reported to the license service for logging.
     */
    @Nullable
    public final String requestId;
    /**
     * If true, the license url is used as given (the mobile proxy), without the Widevine proxy
     * path.
     */
    public final boolean isDRMTodayMobile;

    /**
     * Only reachable through Builder.get(). The builder's url, DRM and request settings go to the
     * parent first, then the DRMtoday fields are copied.
     */
    private DrmTodayConfiguration(@NonNull Builder b) {
        super(b.url, b.playClearSamplesWithoutKeys, b.drm, b.audioDrm, b.offlineId, b.requestParameters,
                b.keyRotation, b.forceWidevineL3, b.renewalThresholdMs);
        this.userId = b.userId;
        this.sessionId = b.sessionId;
        this.merchant = b.merchant;
        this.assetId = b.assetId;
        this.variantId = b.variantId;
        this.authToken = b.authToken;
        this.requestId = b.requestId;
        this.isDRMTodayMobile = b.isDRMTodayMobile;
    }

    /**
     * Reads the parcel written by writeToParcel. The reads after super(in) must follow the writes'
     * order exactly, and nothing checks it, so a new field has to be added at the same position in
     * both methods.
     */
    protected DrmTodayConfiguration(Parcel in) {
        // The parent fields come first, in the parent's order.
        super(in);
        userId = in.readString();
        sessionId = in.readString();
        merchant = in.readString();
        assetId = in.readString();
        variantId = in.readString();
        authToken = in.readString();
        requestId = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false; any non-zero value reads back
        // as true.
        isDRMTodayMobile = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first because the Parcel constructor calls super(in) before
        // reading the DRMtoday strings.
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        // Nullable strings can be written directly, since Parcel.writeString records null and
        // readString returns null again.
        dest.writeString(assetId);
        dest.writeString(variantId);
        dest.writeString(authToken);
        dest.writeString(requestId);
        dest.writeInt(isDRMTodayMobile ? 1 : 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel and to create
     * typed arrays of them.
     */
    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel in) {
            return new DrmTodayConfiguration(in);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // The cast below is only reached when the parent's equals returned true for o.
        if (!super.equals(o)) return false;
        DrmTodayConfiguration that = (DrmTodayConfiguration) o;
        // userId, sessionId and merchant use equals directly, while the four nullable strings go
        // through equal(), so two nulls match. For example, assetId null on both sides is equal,
        // but null against "a" is not.
        return userId.equals(that.userId)
                && sessionId.equals(that.sessionId)
                && merchant.equals(that.merchant)
                && equal(assetId, that.assetId)
                && equal(variantId, that.variantId)
                && equal(authToken, that.authToken)
                && equal(requestId, that.requestId)
                && isDRMTodayMobile == that.isDRMTodayMobile;
    }

    @Override
    public int hashCode() {
        // Mixes in only userId, sessionId, merchant and three of the nullable strings, leaving out
        // requestId and isDRMTodayMobile. Equal objects still get equal hashes, because equals
        // compares all of these fields and more.
        int result = super.hashCode();
        result = 31 * result + userId.hashCode();
        result = 31 * result + sessionId.hashCode();
        result = 31 * result + merchant.hashCode();
        result = 31 * result + (assetId != null ? assetId.hashCode() : 0);
        result = 31 * result + (variantId != null ? variantId.hashCode() : 0);
        result = 31 * result + (authToken != null ? authToken.hashCode() : 0);
        return result;
    }

    /**
     * Null-tolerant comparison: true when both are null, otherwise the result of a.equals(b).
     */
    private static boolean equal(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Prints only the DRM system, url, merchant, asset id and variant id; the user, session,
        // token and request id are not included.
        return "DrmTodayConfiguration {drm=" + drm + ", url='" + url + "', merchant=" + merchant
                + ", assetId=" + assetId + ", variantId=" + variantId + "}";
    }

    /**
     * Builder for a {@link DrmTodayConfiguration}.
     */
    public static class Builder {
        /**
         * Only authToken, drm and audioDrm have setters. variantId, requestId, isDRMTodayMobile
         * and the generic settings keep their defaults unless the second constructor copies them
         * from an existing configuration.
         */
        private final String url;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        @Nullable
        private String assetId;
        @Nullable
        private String variantId;
        @Nullable
        private String authToken;
        @Nullable
        private String requestId;
        private boolean isDRMTodayMobile;
        @Nullable
        private Drm drm;
        @Nullable
        private Drm audioDrm;
        private boolean playClearSamplesWithoutKeys;
        @Nullable
        private String offlineId;
        /**
         * Starts as an empty Bundle, so get() never passes null request parameters to the parent.
         */
        @NonNull
        private Bundle requestParameters = new Bundle();
        private boolean keyRotation;
        private boolean forceWidevineL3;
        /**
         * C.TIME_UNSET marks that no renewal threshold was chosen.
         */
        private long renewalThresholdMs = C.TIME_UNSET;

        /**
         * @param url       the DRMtoday license server url
         * @param userId    the DRMtoday user
         * @param sessionId the DRMtoday session
         * @param merchant  the DRMtoday merchant
         * @param assetId   the asset id, may be null
         * @param drm       the DRM system, null for the best available
         */
        public Builder(@NonNull String url, @NonNull String userId, @NonNull String sessionId,
                       @NonNull String merchant, @Nullable String assetId, @Nullable Drm drm) {
            this.url = url;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.drm = drm;
        }

        /**
         * Copies every field of c, so calling get() with no further changes rebuilds an equal
         * configuration. requestParameters takes the same Bundle reference that c holds.
         */
        public Builder(@NonNull DrmTodayConfiguration c) {
            url = c.url;
            userId = c.userId;
            sessionId = c.sessionId;
            merchant = c.merchant;
            assetId = c.assetId;
            variantId = c.variantId;
            authToken = c.authToken;
            requestId = c.requestId;
            isDRMTodayMobile = c.isDRMTodayMobile;
            drm = c.drm;
            audioDrm = c.audioDrm;
            playClearSamplesWithoutKeys = c.playClearSamplesWithoutKeys;
            offlineId = c.offlineId;
            requestParameters = c.requestParameters;
            keyRotation = c.keyRotation;
            forceWidevineL3 = c.forceWidevineL3;
            renewalThresholdMs = c.renewalThresholdMs;
        }

        /**
         * Each setter returns this for chaining, for example new Builder(c).authToken(t).get().
         */
        public Builder authToken(@Nullable String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder drm(@Nullable Drm drm) {
            this.drm = drm;
            return this;
        }

        public Builder audioDrm(@Nullable Drm audioDrm) {
            this.audioDrm = audioDrm;
            return this;
        }

        /**
         * Each call creates a new configuration from the builder's current values.
         */
        public DrmTodayConfiguration get() {
            return new DrmTodayConfiguration(this);
        }
    }
}
