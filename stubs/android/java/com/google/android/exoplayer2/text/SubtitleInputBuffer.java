// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a subtitle sample.
package com.google.android.exoplayer2.text;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class SubtitleInputBuffer extends DecoderInputBuffer {
  public long subsampleOffsetUs;
  /** Sizes of the sample's sub-samples, when it has several. */
  @Nullable public int[] subsamples;
}
