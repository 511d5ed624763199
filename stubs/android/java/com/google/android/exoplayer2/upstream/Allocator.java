// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the media buffer pool.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
  int getTotalBytesAllocated();
}
