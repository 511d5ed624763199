// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a progressive file; opened to check it, not parsed.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RetryCounter;
import java.io.InputStream;
import java.util.Locale;

public final class ExtractorMediaSource extends LoadingMediaSource<Uri> {

  /** Builds ExtractorMediaSources. */
  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    @Nullable private RetryCounter retryCounter;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
      return this;
    }

    public Factory setRetryCounter(RetryCounter retryCounter) {
      this.retryCounter = retryCounter;
      return this;
    }

    /** The start position; the player seeks there itself, so nothing is kept. */
    public Factory setWindowStartPositionOverride(long positionUs) {
      return this;
    }

    public ExtractorMediaSource createMediaSource(Uri uri) {
      return new ExtractorMediaSource(uri, dataSourceFactory, retryCounter);
    }
  }

  private final Uri uri;

  private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, @Nullable RetryCounter retryCounter) {
    super(uri, dataSourceFactory, retryCounter, null);
    this.uri = uri;
  }

  /** Opening the file is the check; its samples are not read. */
  @Override
  protected Uri parse(Uri uri, InputStream inputStream) {
    return uri;
  }

  /** The duration is unknown without parsing, and the file cannot be sought in. */
  @Override
  protected void onManifestLoaded(Uri loadedUri) {
    refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET, false, false, false, null, null));
  }

  @Override
  protected long getRefreshIntervalMs(Uri loadedUri) {
    return 0;
  }

  /** One track whose container type is named by the file extension, if it names one. */
  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    String path = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase(Locale.US);
    String containerMimeType = path.endsWith(".mp4") || path.endsWith(".m4v") ? "video/mp4"
        : path.endsWith(".webm") || path.endsWith(".mkv") ? "video/webm"
        : path.endsWith(".ts") ? "video/mp2t"
        : path.endsWith(".mp3") ? "audio/mpeg"
        : path.endsWith(".m4a") || path.endsWith(".aac") ? "audio/mp4" : null;
    TrackGroupArray groups = containerMimeType == null ? TrackGroupArray.EMPTY
        : new TrackGroupArray(new TrackGroup(Format.createContainerFormat("0", null, containerMimeType, null, null,
            Format.NO_VALUE, 0, 0, null)));
    return new TrackGroupsMediaPeriod(groups, createEventDispatcher(id));
  }
}
