// Stand-in for the forked ExoPlayer API (plain engine, no decoding): builds and reads 'pssh' boxes.
package com.google.android.exoplayer2.extractor.mp4;

import androidx.annotation.Nullable;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {
  private static final int TYPE_PSSH = 0x70737368;

  private PsshAtomUtil() {}

  public static byte[] buildPsshAtom(UUID systemId, @Nullable byte[] data) {
    return buildPsshAtom(systemId, null, data);
  }

  /** Builds a version 1 box when key ids are given, else a version 0 box. */
  public static byte[] buildPsshAtom(UUID systemId, @Nullable UUID[] keyIds, @Nullable byte[] data) {
    int dataLength = data != null ? data.length : 0;
    int size = 32 + dataLength + (keyIds != null ? 4 + keyIds.length * 16 : 0);
    ByteBuffer atom = ByteBuffer.allocate(size);
    atom.putInt(size);
    atom.putInt(TYPE_PSSH);
    atom.putInt(keyIds != null ? 0x01000000 : 0);
    atom.putLong(systemId.getMostSignificantBits());
    atom.putLong(systemId.getLeastSignificantBits());
    if (keyIds != null) {
      atom.putInt(keyIds.length);
      for (UUID keyId : keyIds) {
        atom.putLong(keyId.getMostSignificantBits());
        atom.putLong(keyId.getLeastSignificantBits());
      }
    }
    atom.putInt(dataLength);
    if (dataLength != 0) atom.put(data);
    return atom.array();
  }

  /** Returns the system id of a pssh box, or null if the data is no valid box. */
  @Nullable
  public static UUID parseUuid(byte[] atom) {
    ByteBuffer box = parse(atom);
    if (box == null) return null;
    return new UUID(box.getLong(12), box.getLong(20));
  }

  /** Returns the box's data if it is a pssh box for the given system, else null. */
  @Nullable
  public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
    ByteBuffer box = parse(atom);
    if (box == null || !uuid.equals(new UUID(box.getLong(12), box.getLong(20)))) return null;
    int offset = 28;
    if ((box.getInt(8) >>> 24) == 1) offset += 4 + box.getInt(28) * 16;
    if (offset + 4 > atom.length) return null;
    int dataSize = box.getInt(offset);
    if (offset + 4 + dataSize > atom.length) return null;
    byte[] data = new byte[dataSize];
    System.arraycopy(atom, offset + 4, data, 0, dataSize);
    return data;
  }

  @Nullable
  private static ByteBuffer parse(@Nullable byte[] atom) {
    if (atom == null || atom.length < 32) return null;
    ByteBuffer box = ByteBuffer.wrap(atom);
    if (box.getInt(0) != atom.length || box.getInt(4) != TYPE_PSSH) return null;
    int version = box.getInt(8) >>> 24;
    return version > 1 ? null : box;
  }
}
