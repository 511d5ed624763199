/*
 * Holds the metadata an analytics session is started with (asset identifier, live flag, optional
 * viewer identifier, duration in seconds and a bundle of extra values) and makes it Parcelable so
 * it can travel inside Android Parcels and Bundles. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must always be changed together.
 */
package com.branovex.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AnalyticsMetaData implements Parcelable {
    @NonNull
    public final String assetId;
    public final boolean live;
    @Nullable
    public String viewerId;
    /**
     * Duration of the content.
     */
    public int durationSeconds;
    @NonNull
    public final Bundle extra;

    /**
     * @param live    Indicates whether the stream is live or not.
     * @param assetId Identifier of the asset, must not be null.
     */
    public AnalyticsMetaData(boolean live, @NonNull String assetId) {
        if (assetId == null) {
            throw new NullPointerException("NULL asset ID not permitted!");
        }
        this.live = live;
        this.assetId = assetId;
        extra = new Bundle();
    }

    protected AnalyticsMetaData(Parcel in) {
        // The live flag is sent as a single byte, 1 for true and 0 for false; any other byte reads
        // back as false.
        live = in.readByte() == 1;
        assetId = in.readString();
        viewerId = in.readString();
        durationSeconds = in.readInt();
        // Passing this class's loader lets the bundle unmarshal Parcelable values whose classes
        // that loader can see.
        extra = in.readBundle(AnalyticsMetaData.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(assetId);
        dest.writeString(viewerId);
        dest.writeInt(durationSeconds);
        dest.writeBundle(extra);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<AnalyticsMetaData> CREATOR = new Parcelable.Creator<AnalyticsMetaData>() {
        @Override
        public AnalyticsMetaData createFromParcel(Parcel in) {
            return new AnalyticsMetaData(in);
        }

        @Override
        public AnalyticsMetaData[] newArray(int size) {
            return new AnalyticsMetaData[size];
        }
    };
}
