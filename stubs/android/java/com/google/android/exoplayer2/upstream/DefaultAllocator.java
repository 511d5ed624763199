// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a buffer pool; nothing loads media, so it stays empty.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {
  public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {}

  /** The size the buffer may grow to; nothing is ever allocated here. */
  public void setTargetBufferSize(int targetBufferSize) {}

  public void reset() {}

  @Override
  public int getTotalBytesAllocated() {
    return 0;
  }
}
