// Stand-in for the forked ExoPlayer API (plain engine, no decoding): runs Loadables on a background thread.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

public final class Loader {

  /** Something that loads. */
  public interface Loadable {
    void cancelLoad();

    void load() throws IOException, InterruptedException;
  }

  /** Told, on the thread that started the load, how it ended. */
  public interface Callback<T extends Loadable> {
    void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter retryCounter);

    void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released,
        RetryCounter retryCounter);

    /** What to do next; this Loader does not retry by itself, so the answer is not used. */
    @Nullable
    LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
        RetryCounter retryCounter);
  }

  /** What to do after a failed load. */
  public static final class LoadErrorAction {
    private LoadErrorAction() {}
  }

  private final ExecutorService executor;
  @Nullable private Loadable current;
  private boolean released;

  public Loader(String threadName) {
    executor = Util.newSingleThreadExecutor(threadName);
  }

  /** Starts a load; the callback runs on the calling thread's looper. Returns the start time. */
  public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, RetryCounter retryCounter) {
    Handler handler = new Handler(Util.getLooper());
    long startMs = SystemClock.elapsedRealtime();
    current = loadable;
    executor.execute(() -> run(loadable, callback, retryCounter, handler, startMs));
    return startMs;
  }

  private <T extends Loadable> void run(T loadable, Callback<T> callback, RetryCounter retryCounter,
      Handler handler, long startMs) {
    IOException error = null;
    try {
      loadable.load();
    } catch (IOException e) {
      error = e;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (RuntimeException e) {
      error = new IOException(e);
    }
    final IOException loadError = error;
    handler.post(() -> {
      long nowMs = SystemClock.elapsedRealtime();
      if (released || current != loadable) {
        callback.onLoadCanceled(loadable, nowMs, nowMs - startMs, released, retryCounter);
      } else if (loadError == null) {
        current = null;
        callback.onLoadCompleted(loadable, nowMs, nowMs - startMs, retryCounter);
      } else {
        current = null;
        callback.onLoadError(loadable, nowMs, nowMs - startMs, loadError, retryCounter);
      }
    });
  }

  /** Cancels the current load, if any. */
  public void cancelLoading() {
    Loadable loadable = current;
    current = null;
    if (loadable != null) loadable.cancelLoad();
  }

  public void release() {
    released = true;
    cancelLoading();
    executor.shutdown();
  }
}
