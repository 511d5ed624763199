// Stand-in for the forked ExoPlayer API (plain engine, no decoding): provides a timeline and its periods.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public interface MediaSource {

  /** Receives the source's timeline whenever it changes. */
  interface MediaSourceCaller {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
  }

  /** Asked for another source when loading from a manifest URL keeps failing. */
  interface SourceErrorListener {
    /** How a replacement source is taken into use. */
    enum SwitchType {
      /** The source switches to the new URL itself. */
      Auto,
      /** Playback is restarted with the new URL. */
      Restart
    }

    /** The replacement source. */
    final class SourceData {
      public final SwitchType switchType;
      public final String manifestUrl;

      public SourceData(String manifestUrl) {
        this(SwitchType.Auto, manifestUrl);
      }

      public SourceData(SwitchType switchType, String manifestUrl) {
        this.switchType = switchType;
        this.manifestUrl = manifestUrl;
      }
    }

    /** Returns the source to use instead of uri, or null to fail with the exception. */
    @Nullable
    SourceData onError(String uri, Exception exception, RetryCounter retryCounter);
  }

  /** Identifies a period of the timeline. */
  final class MediaPeriodId {
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    public MediaPeriodId(Object periodUid) {
      this(periodUid, C.INDEX_UNSET, C.INDEX_UNSET);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup) {
      this.periodUid = periodUid;
      this.adGroupIndex = adGroupIndex;
      this.adIndexInAdGroup = adIndexInAdGroup;
    }

    public boolean isAd() {
      return adGroupIndex != C.INDEX_UNSET;
    }

    public MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
      return new MediaPeriodId(newPeriodUid, adGroupIndex, adIndexInAdGroup);
    }
  }

  void addEventListener(Handler handler, MediaSourceEventListener eventListener);

  @Nullable
  Object getTag();

  /** Starts loading; the caller hears the timeline on the calling thread. */
  void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener);

  void maybeThrowSourceInfoRefreshError() throws IOException;

  MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

  void releasePeriod(MediaPeriod mediaPeriod);

  void releaseSource(MediaSourceCaller caller);

  /** The live edge position in the window in microseconds, or TIME_UNSET if not live. */
  long getLiveEdge(boolean includeUnreliable);
}
