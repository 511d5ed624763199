// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the container extractors (they parse nothing).
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new FragmentedMp4Extractor(), new MatroskaExtractor()};
  }
}
