// Stand-in for the forked ExoPlayer API (plain engine, no decoding): receives an IPTV stream; its tracks are not parsed.
package com.google.android.exoplayer2.source.iptv;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.cas.CasSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;

final class IptvMediaPeriod implements MediaPeriod, Loader.Callback<IptvMediaPeriod.StreamLoadable> {

  /** Told what the stream turned out to be. */
  interface Listener {
    void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive);
  }

  private final Uri uri;
  private final DataSource dataSource;
  private final IptvTsExtractor extractor;
  private final Listener listener;
  private final Loader loader = new Loader("Loader:IptvMediaPeriod");
  @Nullable private IOException loadError;

  IptvMediaPeriod(Uri uri, boolean useEth0, DataSource dataSource, IptvTsExtractor extractor,
      DrmSessionManager<?> drmSessionManager, @Nullable CasSessionManager<?> casSessionManager,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher,
      Listener listener, Allocator allocator, @Nullable String customCacheKey, int continueLoadingCheckIntervalBytes) {
    this.uri = uri;
    this.dataSource = dataSource;
    this.extractor = extractor;
    this.listener = listener;
  }

  /** Starts receiving; the stream is live and its tracks are not parsed, so there are none to select. */
  @Override
  public void prepare(Callback callback, long positionUs) {
    loader.startLoading(new StreamLoadable(), this, new RetryCounter(0, 0, 1, 0, 0));
    listener.onSourceInfoRefreshed(C.TIME_UNSET, false, true);
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
    if (loadError != null) throw loadError;
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return TrackGroupArray.EMPTY;
  }

  @Override
  public void selectTracks(@Nullable TrackSelection[] selections, long positionUs) {}

  void release() {
    loader.release();
  }

  @Override
  public void onLoadCompleted(StreamLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter retryCounter) {}

  @Override
  public void onLoadCanceled(StreamLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released,
      RetryCounter retryCounter) {}

  @Override
  public Loader.LoadErrorAction onLoadError(StreamLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, RetryCounter retryCounter) {
    loadError = error;
    return null;
  }

  /** Reads the stream through the extractor until canceled. */
  final class StreamLoadable implements Loader.Loadable {
    private volatile boolean canceled;

    @Override
    public void cancelLoad() {
      canceled = true;
    }

    @Override
    public void load() throws IOException, InterruptedException {
      try {
        DefaultExtractorInput input = new DefaultExtractorInput(dataSource, 0, dataSource.open(new DataSpec(uri)));
        while (!canceled && extractor.read(input, null) == Extractor.RESULT_CONTINUE) {}
      } finally {
        Util.closeQuietly(dataSource);
      }
    }
  }
}
