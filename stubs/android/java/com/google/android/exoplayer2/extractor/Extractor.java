// Stand-in for the forked ExoPlayer API (plain engine, no decoding): extracts samples from a container.
package com.google.android.exoplayer2.extractor;

import androidx.annotation.Nullable;
import java.io.IOException;

public interface Extractor {
  int RESULT_CONTINUE = 0;
  int RESULT_END_OF_INPUT = -1;

  void init(ExtractorOutput output);

  int read(ExtractorInput input, @Nullable PositionHolder seekPosition) throws IOException, InterruptedException;
}
