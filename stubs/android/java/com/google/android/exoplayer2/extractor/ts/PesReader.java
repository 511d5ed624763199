// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads PES packets for a stream reader; it parses nothing.
package com.google.android.exoplayer2.extractor.ts;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class PesReader implements TsPayloadReader {
  public PesReader(@Nullable ElementaryStreamReader reader) {}

  @Override
  public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {}

  @Override
  public void seek() {}

  /** Skips the payload. */
  @Override
  public void consume(ParsableByteArray data, int flags) {
    data.skipBytes(data.bytesLeft());
  }
}
