// Stand-in for the forked ExoPlayer API (plain engine, no decoding): runs an extractor and records the formats it finds.
package com.google.android.exoplayer2.source.chunk;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChunkExtractorWrapper implements ExtractorOutput {

  /** Gives the output for each track the extractor finds. */
  public interface TrackOutputProvider {
    TrackOutput track(int id, int type);
  }

  public final Extractor extractor;
  private final List<Format> sampleFormats = new ArrayList<>();
  @Nullable private TrackOutputProvider trackOutputProvider;
  private boolean extractorInitialized;

  /** The primary track's type and manifest format are kept for the extractor; the flag is unused here. */
  public ChunkExtractorWrapper(Extractor extractor, int primaryTrackType, Format primaryTrackManifestFormat,
      boolean enableEventMessageTrack) {
    this.extractor = extractor;
  }

  /** Routes the extractor's tracks to the provider (or only records their formats if it is null). */
  public void init(@Nullable TrackOutputProvider trackOutputProvider, long startTimeUs, long endTimeUs) {
    this.trackOutputProvider = trackOutputProvider;
    if (!extractorInitialized) {
      extractor.init(this);
      extractorInitialized = true;
    }
  }

  /** The formats of the tracks seen so far, or null if none. */
  @Nullable
  public Format[] getSampleFormats() {
    return sampleFormats.isEmpty() ? null : sampleFormats.toArray(new Format[0]);
  }

  @Override
  public TrackOutput track(int id, int type) {
    TrackOutput delegate = trackOutputProvider != null ? trackOutputProvider.track(id, type) : null;
    return new TrackOutput() {
      @Override
      public void format(Format format) {
        sampleFormats.add(format);
        if (delegate != null) delegate.format(format);
      }

      @Override
      public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
          throws IOException, InterruptedException {
        if (delegate != null) return delegate.sampleData(input, length, allowEndOfInput);
        return input.read(new byte[length], 0, length);
      }

      @Override
      public void sampleData(ParsableByteArray data, int length) {
        if (delegate != null) delegate.sampleData(data, length);
        else data.skipBytes(length);
      }

      @Override
      public void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable CryptoData cryptoData,
          @Nullable int[] subsampleSizes) {
        if (delegate != null) delegate.sampleMetadata(timeUs, flags, size, offset, cryptoData, subsampleSizes);
      }
    };
  }

  @Override
  public void endTracks() {}
}
