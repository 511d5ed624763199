// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the Matroska extractor; it parses nothing.
package com.google.android.exoplayer2.extractor.mkv;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

public final class MatroskaExtractor implements Extractor {
  @Override
  public void init(ExtractorOutput output) {
    output.endTracks();
  }

  @Override
  public int read(ExtractorInput input, @Nullable PositionHolder seekPosition) {
    return RESULT_END_OF_INPUT;
  }
}
