// Stand-in for the forked ExoPlayer API (plain engine, no decoding): walks the segments ahead of a track.
package com.google.android.exoplayer2.source.chunk;

public interface MediaChunkIterator {
  /** An iterator without segments. */
  MediaChunkIterator EMPTY = new MediaChunkIterator() {
    @Override
    public boolean next() {
      return false;
    }

    @Override
    public long getChunkStartTimeUs() {
      throw new java.util.NoSuchElementException();
    }

    @Override
    public long getChunkEndTimeUs() {
      throw new java.util.NoSuchElementException();
    }
  };

  boolean next();

  long getChunkStartTimeUs();

  long getChunkEndTimeUs();
}
