// Stand-in for the forked ExoPlayer API (plain engine, no decoding): loads an initialization segment through its extractor.
package com.google.android.exoplayer2.source.chunk;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;

public final class InitializationChunk {
  private final DataSource dataSource;
  private final DataSpec dataSpec;
  private final ChunkExtractorWrapper extractorWrapper;

  /** The last argument is a fork extra that callers pass as null; it is not used. */
  public InitializationChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat,
      int trackSelectionReason, @Nullable Object trackSelectionData, ChunkExtractorWrapper extractorWrapper,
      @Nullable Object unused) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.extractorWrapper = extractorWrapper;
  }

  /** Opens the segment and lets the extractor read it until it stops. */
  public void load() throws IOException, InterruptedException {
    extractorWrapper.init(null, C.TIME_UNSET, C.TIME_UNSET);
    try {
      ExtractorInput input = new DefaultExtractorInput(dataSource, dataSpec.absoluteStreamPosition, dataSource.open(dataSpec));
      int result = Extractor.RESULT_CONTINUE;
      while (result == Extractor.RESULT_CONTINUE) {
        result = extractorWrapper.extractor.read(input, null);
      }
    } finally {
      Util.closeQuietly(dataSource);
    }
  }
}
