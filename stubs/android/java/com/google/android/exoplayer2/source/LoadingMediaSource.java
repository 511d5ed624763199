// Stand-in for the forked ExoPlayer API (plain engine, no decoding): loads (and refreshes) a source's manifest over a DataSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Failed loads are retried as the retry counter allows (not for parse errors or 4xx answers); then
 * the SourceErrorListener may name another manifest, else the error is thrown by
 * maybeThrowSourceInfoRefreshError.
 */
public abstract class LoadingMediaSource<M> extends BaseMediaSource implements Loader.Callback<LoadingMediaSource<M>.ManifestLoadable> {
  private final DataSource.Factory manifestDataSourceFactory;
  private final RetryCounter retryCounter;
  @Nullable private final MediaSource.SourceErrorListener sourceErrorListener;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;
  private Uri manifestUri;
  @Nullable private Loader loader;
  @Nullable private Handler handler;
  @Nullable private IOException fatalError;

  protected LoadingMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
      @Nullable RetryCounter retryCounter, @Nullable MediaSource.SourceErrorListener sourceErrorListener) {
    this.manifestUri = manifestUri;
    this.manifestDataSourceFactory = manifestDataSourceFactory;
    this.retryCounter = retryCounter != null ? retryCounter : new RetryCounter(3, 1000, 2f, 0f, 8000);
    this.sourceErrorListener = sourceErrorListener;
    this.eventDispatcher = createEventDispatcher(null);
  }

  /** Reads the manifest; called on the loading thread. */
  protected abstract M parse(Uri uri, InputStream inputStream) throws IOException;

  /** Takes a newly loaded manifest; called on the preparing thread. */
  protected abstract void onManifestLoaded(M manifest);

  /** How long until the manifest is loaded again, or 0 for never. */
  protected abstract long getRefreshIntervalMs(M manifest);

  /** The track type of the loaded data, for load events. */
  protected int getLoadTrackType() {
    return C.TRACK_TYPE_UNKNOWN;
  }

  /** Reads a further resource the manifest names, through the manifest DataSource; for use in parse. */
  protected final byte[] loadResource(Uri uri) throws IOException {
    DataSourceInputStream stream = new DataSourceInputStream(manifestDataSourceFactory.createDataSource(), new DataSpec(uri));
    try {
      return toByteArray(stream);
    } finally {
      stream.close();
    }
  }

  /** Reads the stream to its end. */
  protected static byte[] toByteArray(InputStream inputStream) throws IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int read;
    while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, read);
    return out.toByteArray();
  }

  /** The periods of these sources are TrackGroupsMediaPeriods. */
  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((TrackGroupsMediaPeriod) mediaPeriod).release();
  }

  protected final void setManifestUri(Uri manifestUri) {
    this.manifestUri = manifestUri;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    handler = new Handler(Util.getLooper());
    loader = new Loader("Loader:" + getClass().getSimpleName());
    startLoad();
  }

  private void startLoad() {
    if (loader == null) return;
    DataSpec dataSpec = new DataSpec(manifestUri);
    eventDispatcher.loadStarted(loadEventInfo(dataSpec, SystemClock.elapsedRealtime(), 0, 0), loadData());
    loader.startLoading(new ManifestLoadable(dataSpec), this, retryCounter);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (fatalError != null) throw fatalError;
  }

  @Override
  protected void releaseSourceInternal() {
    if (loader != null) loader.release();
    loader = null;
    if (handler != null) handler.removeCallbacksAndMessages(null);
    fatalError = null;
  }

  @Override
  public void onLoadCompleted(ManifestLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      RetryCounter retryCounter) {
    retryCounter.reset();
    eventDispatcher.loadCompleted(loadEventInfo(loadable.dataSpec, elapsedRealtimeMs, loadDurationMs,
        loadable.bytesLoaded), loadData());
    onManifestLoaded(loadable.result);
    long refreshMs = getRefreshIntervalMs(loadable.result);
    if (refreshMs > 0 && handler != null) handler.postDelayed(this::startLoad, refreshMs);
  }

  @Override
  public void onLoadCanceled(ManifestLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released,
      RetryCounter retryCounter) {}

  @Override
  @Nullable
  public Loader.LoadErrorAction onLoadError(ManifestLoadable loadable, long elapsedRealtimeMs, long loadDurationMs,
      IOException error, RetryCounter retryCounter) {
    eventDispatcher.loadError(loadEventInfo(loadable.dataSpec, elapsedRealtimeMs, loadDurationMs,
        loadable.bytesLoaded), loadData(), error, false);
    boolean retryable = !(error instanceof ParserException)
        && !(error instanceof HttpDataSource.InvalidResponseCodeException
            && ((HttpDataSource.InvalidResponseCodeException) error).responseCode / 100 == 4);
    long delayMs = retryable ? retryCounter.attempt() : -1;
    if (delayMs >= 0 && handler != null) {
      handler.postDelayed(this::startLoad, delayMs);
      return null;
    }
    MediaSource.SourceErrorListener.SourceData fallback =
        sourceErrorListener != null ? sourceErrorListener.onError(manifestUri.toString(), error, retryCounter) : null;
    if (fallback == null) {
      fatalError = error;
    } else if (error instanceof ParserException) {
      fatalError = new ManifestFallbackException(ManifestFallbackException.Type.Parsing, fallback.manifestUrl, error);
    } else if (fallback.switchType == MediaSource.SourceErrorListener.SwitchType.Restart) {
      fatalError = new ManifestFallbackException(ManifestFallbackException.Type.Restarting, fallback.manifestUrl, error);
    } else {
      manifestUri = Uri.parse(fallback.manifestUrl);
      retryCounter.reset();
      startLoad();
    }
    return null;
  }

  private MediaSourceEventListener.LoadEventInfo loadEventInfo(DataSpec dataSpec, long elapsedRealtimeMs,
      long loadDurationMs, long bytesLoaded) {
    return new MediaSourceEventListener.LoadEventInfo(dataSpec, elapsedRealtimeMs, loadDurationMs, bytesLoaded,
        retryCounter.getCurrentAttempt(), retryCounter.maxAttempts);
  }

  private MediaSourceEventListener.MediaLoadData loadData() {
    return new MediaSourceEventListener.MediaLoadData(C.DATA_TYPE_MANIFEST, getLoadTrackType(), null,
        C.SELECTION_REASON_UNKNOWN, C.TIME_UNSET, C.TIME_UNSET);
  }

  /** Loads and parses the manifest once. */
  final class ManifestLoadable implements Loader.Loadable {
    final DataSpec dataSpec;
    volatile long bytesLoaded;
    @Nullable M result;

    ManifestLoadable(DataSpec dataSpec) {
      this.dataSpec = dataSpec;
    }

    /**
     * The body is empty, so cancelling does not stop a load that is already running, and load
     * reads the manifest to its end; ExoPlayer's Loader.Loadable contract expects load to return
     * soon after cancelLoad is called.
     */
    @Override
    public void cancelLoad() {}

    @Override
    public void load() throws IOException {
      DataSource dataSource = manifestDataSourceFactory.createDataSource();
      DataSourceInputStream stream = new DataSourceInputStream(dataSource, dataSpec);
      try {
        stream.open();
        Uri uri = dataSource.getUri() != null ? dataSource.getUri() : dataSpec.uri;
        result = parse(uri, new FilterInputStream(stream) {
          @Override
          public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = super.read(buffer, offset, length);
            if (read > 0) bytesLoaded += read;
            return read;
          }
        });
      } finally {
        stream.close();
      }
    }
  }
}
