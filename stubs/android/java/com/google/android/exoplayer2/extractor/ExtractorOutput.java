// Stand-in for the forked ExoPlayer API (plain engine, no decoding): where an extractor puts its tracks.
package com.google.android.exoplayer2.extractor;

public interface ExtractorOutput {
  void endTracks();
}
