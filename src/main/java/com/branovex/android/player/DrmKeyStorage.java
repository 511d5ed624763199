/*
 * Holds a DRM key set id with timing data (a server-to-local clock offset, a key expiry, and a
 * local/elapsed time sync pair) plus a flag byte, and converts it to and from bytes. encode writes
 * the magic, the id length, the id, version 1, four longs and the flags byte. The array
 * constructor reads that layout back. An array whose magic or total length does not match is
 * treated as a bare key set id, with the timing fields set as in createWithoutTimingInfo.
 */
package com.branovex.android.player;

import com.branovex.utils.Log;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class DrmKeyStorage {

    private static final int MAGIC = -900261195;
    public final byte[] keySetId;
    public final long serverToLocalOffsetMs;
    public final long keyValidUntilMs;
    public final long syncLocalTime;
    public final long syncElapsedTime;
    public final byte flags;

    public DrmKeyStorage(final byte[] keySetId,
                         final long serverToLocalOffsetMs,
                         final long keyValidUntilMs,
                         final long syncLocalTime,
                         final long syncElapsedTime,
                         final byte flags) {
        this.keySetId = keySetId;
        this.serverToLocalOffsetMs = serverToLocalOffsetMs;
        this.keyValidUntilMs = keyValidUntilMs;
        this.syncLocalTime = syncLocalTime;
        this.syncElapsedTime = syncElapsedTime;
        this.flags = flags;
    }

    public DrmKeyStorage(final byte[] array) {
        final ByteBuffer buffer = ByteBuffer.wrap(array);
        final int magic = buffer.getInt();
        final int keySetIdLength = buffer.getInt();
        // The fixed part is 45 bytes (4 magic + 4 length + 4 version + 4×8 longs + 1 flag), so a
        // 16-byte id must give exactly 61 bytes. Arrays shorter than 8 bytes throw
        // BufferUnderflowException from getInt before this test is reached.
        if (magic != MAGIC || array.length != 45 + keySetIdLength) {
            // old format: the whole array is the key set id
            Log.i("DrmKeyStorage", "Magic not found or length not matching, assuming old format");
            keySetId = array;
            serverToLocalOffsetMs = 0;
            keyValidUntilMs = -1;
            syncLocalTime = -1;
            syncElapsedTime = -1;
            flags = 0x0;
        } else {
            keySetId = new byte[keySetIdLength];
            buffer.get(keySetId);
            final int version = buffer.getInt();
            // Versions above 1 are rejected; any version up to 1 is parsed with the same layout.
            if (version > 1) {
                throw new IllegalArgumentException("Unexpected version: " + version);
            }

            serverToLocalOffsetMs = buffer.getLong();
            keyValidUntilMs = buffer.getLong();
            syncLocalTime = buffer.getLong();
            syncElapsedTime = buffer.getLong();
            flags = buffer.get();
        }
    }

    @Override
    public String toString() {
        // The id is printed as unsigned hex and the flags as binary, both without leading zeros.
        return "DrmKeyStorage{" +
                "keySetId=" + new BigInteger(1, keySetId).toString(16) +
                ", serverToLocalOffsetMs=" + serverToLocalOffsetMs +
                ", keyValidUntilMs=" + keyValidUntilMs +
                ", syncLocalTime=" + syncLocalTime +
                ", syncElapsedTime=" + syncElapsedTime +
                ", flags=" + new BigInteger(1, new byte[]{flags}).toString(2) +
                '}';
    }

    public byte[] encode() {
        // ByteBuffer is big-endian by default, matching the reading constructor, and the allocated
        // size is filled exactly.
        return ByteBuffer
                .allocate(45 + keySetId.length)
                .putInt(MAGIC)
                .putInt(keySetId.length)
                .put(keySetId)
                .putInt(1) // version
                .putLong(serverToLocalOffsetMs)
                .putLong(keyValidUntilMs)
                .putLong(syncLocalTime)
                .putLong(syncElapsedTime)
                .put(flags)
                .array();
    }

    public static DrmKeyStorage createWithoutTimingInfo(final byte[] keySetId) {
        // Uses the same values the array constructor assigns to the old format.
        return new DrmKeyStorage(keySetId, 0, -1, -1, -1, (byte) 0x0);
    }
}
