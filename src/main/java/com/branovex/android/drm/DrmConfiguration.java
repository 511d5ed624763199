package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

public class DrmConfiguration implements Parcelable {

    @NonNull
    public SecurityLevel getSecurityLevel() {
        // DrmUtils may report no level for the resolved DRM, or the resolved DRM may be null.
        // Either way the result falls back to SOFTWARE, so this never returns null.
        final SecurityLevel level = DrmUtils.getDeviceSecurityLevel(resolvedDrm());
        return level == null ? SecurityLevel.SOFTWARE : level;
    }

    /**
     * The url of the DRM license server
     */
    @NonNull
    public final String url;
    /**
     * If set to true, the player will start playing video even if the license was not
     * acquired
     */
    public final boolean playClearSamplesWithoutKeys;
    @NonNull
    public final Drm drm;

    /**
     * The DRM type used for audio tracks. Defaults to {@link #drm}.
     */
    @NonNull
    public final Drm audioDrm;
    /**
     * The custom identifier for offline licensing. It identifies the downloaded DRM session.
     */
    @Nullable
    public final String offlineId;

    /**
     * Additional parameters that you want to send to the license server.
     */
    @NonNull
    public final Bundle requestParameters;

    /**
     * Set to true if the license should be acquired again when downloading this stream to get
     * a fresh key.
     */
    public final boolean keyRotation;

    /**
     * Set to true to allow using Widevine Level 3 on the device even if it supports L1
     * decryption.
     */
    public final boolean forceWidevineL3;

    /**
     * The threshold limit in milliseconds when the SDK should fetch a new license
     * before the current license expires.
     * <p>
     * The value can be set to {@link com.google.android.exoplayer2.C#TIME_UNSET} to disable the
     * license renewal. Any other negative value is rejected.
     */
    public final long renewalThresholdMs;


    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys) {
        // The cast selects the offlineId overload; a bare null would be ambiguous with the Drm
        // overload.
        this(
                url,
                playClearSamplesWithoutKeys,
                (String) null
        );
    }

    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final String offlineId) {
        this(
                url,
                playClearSamplesWithoutKeys,
                null,
                offlineId
        );
    }

    /**
     * Constructs an instance.
     *
     * @param url                          The url of the DRM license server
     * @param playClearSamplesWithoutKeys  If set to true, the player will start playing video even
     *                                     if the license was not acquired
     * @param drm                          The required drm type. {@code null} selects
     *                                     {@link Drm#BestAvailable}
     */
    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final Drm drm) {
        this(
                url,
                playClearSamplesWithoutKeys,
                drm,
                null
        );
    }

    /**
     * Constructs an instance.
     *
     * @param url                          The url of the DRM license server
     * @param playClearSamplesWithoutKeys  If set to true, the player will start playing video even
     *                                     if the license was not acquired
     * @param drm                          The required drm type. {@code null} selects
     *                                     {@link Drm#BestAvailable}
     * @param offlineId                    The custom offline identifier. This offline identifier is only
     *                                     used if you want to cache the license for offline usage
     */
    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final Drm drm,
            @Nullable final String offlineId) {
        this(
                url,
                playClearSamplesWithoutKeys,
                drm,
                null,
                offlineId
        );
    }

    /**
     * Constructs an instance.
     *
     * @param url                          The url of the DRM license server
     * @param playClearSamplesWithoutKeys  If set to true, the player will start playing video even
     *                                     if the license was not acquired
     * @param drm                          The required drm type. {@code null} selects
     *                                     {@link Drm#BestAvailable}
     * @param audioDrm                     The required drm type for the audio track.
     * @param offlineId                    The custom offline identifier. This offline identifier is only
     *                                     used if you want to cache the license for offline usage
     */
    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final Drm drm,
            @Nullable final Drm audioDrm,
            @Nullable final String offlineId) {
        this(
                url,
                playClearSamplesWithoutKeys,
                drm,
                audioDrm,
                offlineId,
                new Bundle()
        );
    }

    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final Drm drm,
            @Nullable final Drm audioDrm,
            @Nullable final String offlineId,
            @NonNull Bundle requestParameters) {
        // Defaults applied by the shorter constructors: no key rotation, no forced Widevine L3,
        // and renewal disabled.
        this(
                url,
                playClearSamplesWithoutKeys,
                drm,
                audioDrm,
                offlineId,
                requestParameters,
                false,
                false,
                C.TIME_UNSET
        );
    }

    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable final Drm drm,
            @Nullable final Drm audioDrm,
            @Nullable final String offlineId,
            @NonNull Bundle requestParameters,
            boolean keyRotation,
            boolean forceWidevineL3) {
        this(url, playClearSamplesWithoutKeys, drm, audioDrm, offlineId, requestParameters, keyRotation, forceWidevineL3, C.TIME_UNSET);
    }

    /**
     * Constructs an instance.
     *
     * @param url                           The url of the DRM license server
     * @param playClearSamplesWithoutKeys   If set to true, the player will start playing video even
     *                                      if the license was not acquired
     * @param drm                           The required drm type. {@code null} selects
     *                                      {@link Drm#BestAvailable}
     * @param audioDrm                      Optional drm type for audio tracks. {@code null} uses
     *                                      the video drm type
     * @param offlineId                     The custom offline identifier. This offline identifier is only
     *                                      used if you want to cache the license for offline usage
     * @param requestParameters             Additional parameters for the license server. {@code null}
     *                                      is replaced by an empty bundle
     * @param keyRotation                   If set to true the license is acquired again to get
     *                                      a fresh set of keys
     * @param forceWidevineL3               If set to true, Widevine Level 3 may be used even if
     *                                      the device supports L1
     * @param renewalThresholdMs            The threshold limit in milliseconds when the SDK should fetch a new license
     *                                      before the current license expires. The value can
     *                                      be set to {@link com.google.android.exoplayer2.C#TIME_UNSET} to
     *                                      disable the license renewal.
     */
    public DrmConfiguration(
            @NonNull final String url,
            final boolean playClearSamplesWithoutKeys,
            @Nullable Drm drm,
            @Nullable Drm audioDrm,
            @Nullable final String offlineId,
            @NonNull Bundle requestParameters,
            boolean keyRotation,
            boolean forceWidevineL3,
            long renewalThresholdMs) {
        this.url = url;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        // Order matters: audioDrm falls back to the already defaulted drm. If both are null, both
        // become BestAvailable.
        this.drm = drm == null ? Drm.BestAvailable : drm;
        this.audioDrm = audioDrm == null ? this.drm : audioDrm;
        this.offlineId = offlineId;
        // A null bundle passed despite the annotation becomes an empty bundle, so
        // requestParameters is never null after this constructor.
        this.requestParameters = requestParameters == null ? new Bundle() : requestParameters;
        this.keyRotation = keyRotation;
        this.forceWidevineL3 = forceWidevineL3;

        // TIME_UNSET is itself negative, so it is exempted before the sign check. For example, 0
        // is accepted and means renew at expiry, while -1 throws.
        if(renewalThresholdMs != C.TIME_UNSET && renewalThresholdMs < 0) {
            throw new IllegalArgumentException("renewalThresholdMs = " + renewalThresholdMs + " is not permitted");
        }
        this.renewalThresholdMs = renewalThresholdMs;
    }

    @Nullable
    public Drm resolvedDrm() {
        return DrmUtils.selectBestDrm(drm);
    }

    @Nullable
    public Drm resolvedAudioDrm() {
        // Resolves audio against the already resolved video DRM rather than the raw drm field.
        return DrmUtils.selectAudioDrm(resolvedDrm(), audioDrm);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made to
     * both. Values are not validated here, so the renewal threshold check and the null defaults of
     * the public constructor are skipped.
     */
    protected DrmConfiguration(final Parcel in) {
        url = in.readString();
        playClearSamplesWithoutKeys = in.readByte() != 0;
        // DRM types travel as enum ordinals. Reordering or inserting Drm constants changes the
        // mapping, and an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        drm = Drm.values()[in.readInt()];
        audioDrm = Drm.values()[in.readInt()];
        offlineId = in.readString();
        requestParameters = in.readBundle(getClass().getClassLoader());
        keyRotation = in.readInt() == 1;
        forceWidevineL3 = in.readInt() == 1;
        renewalThresholdMs = in.readLong();
    }

    @Override
    public String toString() {
        // Calls resolvedDrm, so the text can change with device capabilities even for an unchanged
        // configuration.
        return "DrmConfiguration {" +
                "drm=" + drm + "resolved drm=" + resolvedDrm() +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // The first flag is written as a byte and the later two as ints. The reader mirrors these
        // widths exactly.
        dest.writeByte((byte) (playClearSamplesWithoutKeys ? 1 : 0));
        dest.writeInt(drm.ordinal());
        dest.writeInt(audioDrm.ordinal());
        dest.writeString(offlineId);
        dest.writeBundle(requestParameters);
        dest.writeInt(keyRotation ? 1 : 0);
        dest.writeInt(forceWidevineL3 ? 1 : 0);
        dest.writeLong(renewalThresholdMs);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, each mixed in with the usual multiply-by-31 chain.
        int result = 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(playClearSamplesWithoutKeys).hashCode();
        result = 31 * result + Integer.valueOf(drm.ordinal()).hashCode();
        result = 31 * result + Integer.valueOf(audioDrm.ordinal()).hashCode();
        result = 31 * result + (offlineId != null ? offlineId.hashCode() : 0);
        result = 31 * result + (requestParameters != null ? requestParameters.keySet().hashCode() : 0);
        result = 31 * result + Boolean.valueOf(keyRotation).hashCode();
        result = 31 * result + Boolean.valueOf(forceWidevineL3).hashCode();
        result = 31 * result + Long.valueOf(renewalThresholdMs).hashCode();
        return result;
    }

    public boolean renewalEnabled() {
        // Any value other than TIME_UNSET enables renewal, including 0.
        return renewalThresholdMs != C.TIME_UNSET;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact class comparison means a subclass instance never equals a plain DrmConfiguration,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        final DrmConfiguration that = (DrmConfiguration) o;
        // DRM types compare by identity, which is safe for enum constants. Bundles are compared
        // through Validate.areEqual rather than Bundle.equals.
        return !(!Util.areEqual(this.url, that.url)
                || this.playClearSamplesWithoutKeys != that.playClearSamplesWithoutKeys
                || this.drm != that.drm
                || this.audioDrm != that.audioDrm
                || !Util.areEqual(this.offlineId, that.offlineId)
                || !Validate.areEqual(this.requestParameters, that.requestParameters)
                || this.keyRotation != that.keyRotation
                || this.forceWidevineL3 != that.forceWidevineL3
                || this.renewalThresholdMs != that.renewalThresholdMs);
    }

    public static final Creator<DrmConfiguration> CREATOR = new Creator<DrmConfiguration>() {
        @Override
        public DrmConfiguration createFromParcel(final Parcel in) {
            return new DrmConfiguration(in);
        }

        @Override
        public DrmConfiguration[] newArray(final int size) {
            return new DrmConfiguration[size];
        }
    };
}
