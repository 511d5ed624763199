// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a PES reader that also takes CAS data.
package com.google.android.exoplayer2.source.iptv;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

public abstract class PesReaderScramble implements TsPayloadReader {
  /** The C.TRACK_TYPE_* of the stream. */
  public abstract int getTrackType();

  /** Takes the latest ECM of the stream. */
  public abstract void setEcmData(byte[] ecmData);

  /** Takes the CA descriptor's private data. */
  public abstract void setCaPrivateData(byte[] caPrivateData);
}
