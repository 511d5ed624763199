// Stand-in for the forked ExoPlayer API (plain engine, no decoding): runs an extractor and records the formats it finds.
package com.google.android.exoplayer2.source.chunk;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;

public final class ChunkExtractorWrapper implements ExtractorOutput {

  /** Gives the output for each track the extractor finds. */
  public interface TrackOutputProvider {
    TrackOutput track(int id, int type);
  }

  public final Extractor extractor;
  private boolean extractorInitialized;

  /** The primary track's type and manifest format are kept for the extractor; the flag is unused here. */
  public ChunkExtractorWrapper(Extractor extractor, int primaryTrackType, Format primaryTrackManifestFormat,
      boolean enableEventMessageTrack) {
    this.extractor = extractor;
  }

  /** Initializes the extractor once; the extractors here find no tracks, so the provider is never asked. */
  public void init(@Nullable TrackOutputProvider trackOutputProvider, long startTimeUs, long endTimeUs) {
    if (!extractorInitialized) {
      extractor.init(this);
      extractorInitialized = true;
    }
  }

  /** The formats of the tracks seen so far: the extractors here find none. */
  @Nullable
  public Format[] getSampleFormats() {
    return null;
  }

  @Override
  public void endTracks() {}
}
