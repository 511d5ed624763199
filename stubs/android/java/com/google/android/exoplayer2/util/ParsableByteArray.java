// Stand-in for the forked ExoPlayer API (plain engine, no decoding): big-endian reader over a byte array.
package com.google.android.exoplayer2.util;

import java.nio.charset.Charset;

public final class ParsableByteArray {
  public byte[] data;
  private int position;
  private int limit;

  public ParsableByteArray() {
    data = new byte[0];
  }

  public ParsableByteArray(byte[] data) {
    this.data = data;
    limit = data.length;
  }

  public void reset(byte[] data, int limit) {
    this.data = data;
    this.limit = limit;
    position = 0;
  }

  public int bytesLeft() { return limit - position; }

  public int getPosition() { return position; }

  public void setPosition(int position) { this.position = position; }

  public void skipBytes(int bytes) { position += bytes; }

  public int readUnsignedByte() { return data[position++] & 0xFF; }

  public int readInt() {
    return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
  }

  public String readString(int length) {
    String result = new String(data, position, length, Charset.forName("UTF-8"));
    position += length;
    return result;
  }
}
