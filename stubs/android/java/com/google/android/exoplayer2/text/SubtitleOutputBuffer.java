// Stand-in for the forked ExoPlayer API (plain engine, no decoding): decoded cues of a subtitle sample.
package com.google.android.exoplayer2.text;

import java.util.Collections;
import java.util.List;

public class SubtitleOutputBuffer {
  public long timeUs;

  /** The cues shown at the time; this engine decodes none. */
  public List<Cue> getCues(long timeUs) {
    return Collections.emptyList();
  }

  public void release() {}
}
