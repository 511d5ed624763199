// Stand-in for the forked ExoPlayer API (plain engine, no decoding): DRM initialization data of a format.
package com.google.android.exoplayer2.drm;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DrmInitData implements Parcelable {

  /** Init data for one DRM scheme. */
  public static final class SchemeData {
    private final UUID uuid;
    @Nullable public final String licenseServerUrl;
    public final String mimeType;
    @Nullable public final byte[] data;
    /** The default key ids the manifest names, if any. */
    @Nullable public final UUID[] keyIds;

    public SchemeData(UUID uuid, String mimeType, @Nullable byte[] data) {
      this(uuid, null, mimeType, data, null);
    }

    public SchemeData(UUID uuid, @Nullable String licenseServerUrl, String mimeType, @Nullable byte[] data,
        @Nullable UUID[] keyIds) {
      this.uuid = uuid;
      this.licenseServerUrl = licenseServerUrl;
      this.mimeType = mimeType;
      this.data = data;
      this.keyIds = keyIds;
    }

    /** Whether this data is for the scheme, or (with the nil UUID) for every scheme. */
    public boolean matches(UUID schemeUuid) {
      return C.UUID_NIL.equals(uuid) || schemeUuid.equals(uuid);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (!(obj instanceof SchemeData)) return false;
      SchemeData other = (SchemeData) obj;
      return uuid.equals(other.uuid) && mimeType.equals(other.mimeType)
          && (licenseServerUrl == null ? other.licenseServerUrl == null : licenseServerUrl.equals(other.licenseServerUrl))
          && Arrays.equals(data, other.data) && Arrays.equals(keyIds, other.keyIds);
    }

    @Override
    public int hashCode() {
      return 31 * (31 * uuid.hashCode() + mimeType.hashCode()) + Arrays.hashCode(data);
    }
  }

  private final SchemeData[] schemeDatas;
  @Nullable public final String schemeType;
  public final int schemeDataCount;

  public DrmInitData(SchemeData... schemeDatas) {
    this(null, schemeDatas);
  }

  public DrmInitData(@Nullable String schemeType, SchemeData... schemeDatas) {
    this.schemeType = schemeType;
    // The caller's order is kept here, whereas the library sorts scheme data by UUID with the nil
    // UUID first, so get(int) and equals in this stub depend on the order passed in.
    this.schemeDatas = schemeDatas.clone();
    this.schemeDataCount = schemeDatas.length;
  }

  public DrmInitData(@Nullable String schemeType, List<SchemeData> schemeDatas) {
    this(schemeType, schemeDatas.toArray(new SchemeData[0]));
  }

  public SchemeData get(int index) {
    return schemeDatas[index];
  }

  /** Returns the first scheme data for the scheme, or null. */
  @Nullable
  public SchemeData get(UUID uuid) {
    for (SchemeData schemeData : schemeDatas) {
      if (schemeData.matches(uuid)) return schemeData;
    }
    return null;
  }

  /** Whether some scheme data of this and of the other init data have the same scheme and data. */
  public boolean hasMatchingSchemeData(DrmInitData other) {
    for (SchemeData mine : schemeDatas) {
      for (SchemeData theirs : other.schemeDatas) {
        if (mine.uuid.equals(theirs.uuid) && Arrays.equals(mine.data, theirs.data)) return true;
      }
    }
    return false;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(schemeType);
    dest.writeInt(schemeDatas.length);
    for (SchemeData schemeData : schemeDatas) {
      dest.writeString(schemeData.uuid.toString());
      dest.writeString(schemeData.licenseServerUrl);
      dest.writeString(schemeData.mimeType);
      dest.writeByteArray(schemeData.data);
      dest.writeInt(schemeData.keyIds == null ? -1 : schemeData.keyIds.length);
      if (schemeData.keyIds != null) {
        for (UUID keyId : schemeData.keyIds) dest.writeString(keyId.toString());
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<DrmInitData> CREATOR = new Parcelable.Creator<DrmInitData>() {
    @Override
    public DrmInitData createFromParcel(Parcel in) {
      String schemeType = in.readString();
      SchemeData[] schemeDatas = new SchemeData[in.readInt()];
      for (int i = 0; i < schemeDatas.length; i++) {
        UUID uuid = UUID.fromString(in.readString());
        String licenseServerUrl = in.readString();
        String mimeType = in.readString();
        byte[] data = in.createByteArray();
        int keyIdCount = in.readInt();
        UUID[] keyIds = keyIdCount < 0 ? null : new UUID[keyIdCount];
        for (int j = 0; j < keyIdCount; j++) keyIds[j] = UUID.fromString(in.readString());
        schemeDatas[i] = new SchemeData(uuid, licenseServerUrl, mimeType, data, keyIds);
      }
      return new DrmInitData(schemeType, schemeDatas);
    }

    @Override
    public DrmInitData[] newArray(int size) {
      return new DrmInitData[size];
    }
  };

  @Override
  public boolean equals(@Nullable Object obj) {
    if (!(obj instanceof DrmInitData)) return false;
    DrmInitData other = (DrmInitData) obj;
    return (schemeType == null ? other.schemeType == null : schemeType.equals(other.schemeType))
        && Arrays.equals(schemeDatas, other.schemeDatas);
  }

  @Override
  public int hashCode() {
    return 31 * (schemeType == null ? 0 : schemeType.hashCode()) + Arrays.hashCode(schemeDatas);
  }
}
