// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the IPTV transport stream extractor; it parses nothing.
package com.google.android.exoplayer2.source.iptv;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import java.io.IOException;

public final class IptvTsExtractor implements Extractor {
  private final byte[] scratch = new byte[188 * 7];

  public IptvTsExtractor(int pmtId, @Nullable WvCasSessionManager<?> casSessionManager, boolean useHardwareDemux) {}

  @Override
  public void init(ExtractorOutput output) {
    output.endTracks();
  }

  /** Reads and drops transport packets. */
  @Override
  public int read(ExtractorInput input, @Nullable PositionHolder seekPosition) throws IOException, InterruptedException {
    return input.read(scratch, 0, scratch.length) == -1 ? RESULT_END_OF_INPUT : RESULT_CONTINUE;
  }
}
