// Stand-in for the forked ExoPlayer API (plain engine, no decoding): consumes the payload of one TS PID.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public interface TsPayloadReader {

  /** What the PMT says about an elementary stream. */
  final class EsInfo {
    public final int streamType;
    public final String language;
    public final byte[] descriptorBytes;

    public EsInfo(int streamType, String language, byte[] descriptorBytes) {
      this.streamType = streamType;
      this.language = language;
      this.descriptorBytes = descriptorBytes;
    }
  }

  /** Hands out track ids for a program; no tracks are created here. */
  final class TrackIdGenerator {}

  void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator idGenerator);

  void seek();

  void consume(ParsableByteArray data, int flags) throws ParserException;
}
