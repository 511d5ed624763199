// Stand-in for the forked ExoPlayer API (plain engine, no decoding): bit reader over a byte array.
package com.google.android.exoplayer2.util;

public final class ParsableBitArray {
  private byte[] data;
  private int bitPosition;

  public ParsableBitArray() {
    this(new byte[0]);
  }

  public ParsableBitArray(byte[] data) {
    this.data = data;
  }

  public void reset(byte[] data) {
    this.data = data;
    bitPosition = 0;
  }

  public int readBits(int numBits) {
    int value = 0;
    for (int i = 0; i < numBits; i++) {
      int byteIndex = bitPosition >> 3;
      int bit = byteIndex < data.length ? (data[byteIndex] >> (7 - (bitPosition & 7))) & 1 : 0;
      value = (value << 1) | bit;
      bitPosition++;
    }
    return value;
  }

  public void skipBits(int numBits) {
    bitPosition += numBits;
  }

  int readUnsignedExpGolomb() {
    int leadingZeros = 0;
    while (readBits(1) == 0 && leadingZeros < 32) leadingZeros++;
    return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
  }
}
