/*
 * Immutable holder for conditional access settings: two URL strings, a CAS ID, an ECM start delay,
 * an age restriction, optional provisioning bytes and optional request properties, carried between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order with matching types, otherwise every later field reads shifted data.
 */
package com.branovex.android.cas;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CasConfiguration implements Parcelable {
    @NonNull
    public final String url;
    @NonNull
    public final String googleProvisionURL;
    public final int casID;
    public final int ecmDelayStart;
    public final int ageRestriction;
    @Nullable
    public final byte[] provisioningBytes;
    @Nullable
    public final Bundle requestProperties;

    /**
     * Stores each argument as given; the provisioningBytes array is kept by reference, so changes
     * to the caller's array are visible here.
     */
    public CasConfiguration(String url, String googleProvisionURL, int casID,
                            int ecmDelayStart, int ageRestriction, byte[] provisioningBytes, Bundle requestProperties) {
        this.url = url;
        this.googleProvisionURL = googleProvisionURL;
        this.casID = casID;
        this.ecmDelayStart = ecmDelayStart;
        this.ageRestriction = ageRestriction;
        this.provisioningBytes = provisioningBytes;
        this.requestProperties = requestProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(googleProvisionURL);
        dest.writeInt(casID);
        dest.writeInt(ecmDelayStart);
        dest.writeInt(ageRestriction);
        // writeByteArray accepts null and createByteArray then returns null, so absent
        // provisioning bytes survive the round trip.
        dest.writeByteArray(provisioningBytes);
        dest.writeParcelable(requestProperties, flags);
    }

    protected CasConfiguration(Parcel in) {
        url = in.readString();
        googleProvisionURL = in.readString();
        casID = in.readInt();
        ecmDelayStart = in.readInt();
        ageRestriction = in.readInt();
        provisioningBytes = in.createByteArray();
        // Read with Bundle's own class loader to match the writeParcelable call that wrote it.
        requestProperties = (Bundle) in.readParcelable(Bundle.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances and typed
     * arrays from a parcel.
     */
    public static final Creator<CasConfiguration> CREATOR = new Creator<CasConfiguration>() {
        @Override
        public CasConfiguration createFromParcel(Parcel in) {
            return new CasConfiguration(in);
        }

        @Override
        public CasConfiguration[] newArray(int size) {
            return new CasConfiguration[size];
        }
    };
}
