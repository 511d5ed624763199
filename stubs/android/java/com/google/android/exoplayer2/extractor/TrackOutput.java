// Stand-in for the forked ExoPlayer API (plain engine, no decoding): receives a track's format and samples.
package com.google.android.exoplayer2.extractor;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.io.IOException;

public interface TrackOutput {

  /** How a sample is encrypted. */
  final class CryptoData {}

  void format(Format format);

  int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

  void sampleData(ParsableByteArray data, int length);

  /** Ends a sample; subsampleSizes gives the sizes of its sub-samples, if it has several. */
  void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable CryptoData cryptoData,
      @Nullable int[] subsampleSizes);
}
