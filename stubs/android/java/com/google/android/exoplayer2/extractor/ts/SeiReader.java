// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads caption SEI messages (here: nothing).
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.Format;
import java.util.List;

public final class SeiReader {
  public SeiReader(List<Format> closedCaptionFormats) {}
}
