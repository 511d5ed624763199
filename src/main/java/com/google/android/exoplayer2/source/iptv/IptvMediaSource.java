package com.google.android.exoplayer2.source.iptv;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.cas.CasSessionManager;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;

/**
 * This class plays MPEG-TS streams.
 */
public final class IptvMediaSource extends BaseMediaSource implements IptvMediaPeriod.Listener {
  /** Factory for creating {@link IptvMediaSource}s. */
  public static final class Factory implements MediaSourceFactory {
    private final DataSource.Factory dataSourceFactory;

    private ExtractorsFactory extractorsFactory;
    private DrmSessionManager<?> drmSessionManager;
    private LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    @Nullable private String customCacheKey;
    private int continueLoadingCheckIntervalBytes;
    @Nullable private Object tag;
    /**
     * Set by createMediaSource(). Once it is true, every setter below throws
     * IllegalStateException, so a built source never sees later settings.
     */
    private boolean isCreateCalled;
    @Nullable private RetryCounter retryCounter;
    private long windowStartPositionOverride;
    /**
     * Passed unchanged to the IptvTsExtractor. -1 is what the extractor receives when setTsPmtId
     * is never called.
     */
    private int tsPmtId = -1;
    private boolean useEth0 = false;
    private boolean useHWDMX = false;
    /**
     * Stays null unless setCasSessionManager is called. The source checks for null before
     * releasing it.
     */
    private WvCasSessionManager<?> casSessionManager;

    /**
     * Creates an {@link Factory} for {@link IptvMediaSource}s.
     *
     * @param dataSourceFactory A data source factory used by the created {@link IptvMediaSource}s.
     */
    public Factory(DataSource.Factory dataSourceFactory) {
      this(dataSourceFactory, new DefaultExtractorsFactory());
    }

    /**
     * Creates an {@link Factory} for {@link IptvMediaSource}s.
     *
     * @param dataSourceFactory A data source factory used by the created {@link
     *     MediaSource IptvMediaSources}.
     * @param extractorsFactory A factory for extractors used to extract media
     *     samples from the source stream.
     */
    public Factory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
      this.dataSourceFactory = dataSourceFactory;
      this.extractorsFactory = extractorsFactory;
      drmSessionManager = DrmSessionManager.DUMMY;
      loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
      continueLoadingCheckIntervalBytes = DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
    }

    /**
     * @deprecated Pass the {@link ExtractorsFactory} to {@link
     *     #Factory(DataSource.Factory, ExtractorsFactory)}.
     */
    @Deprecated
    public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
      Assertions.checkState(!isCreateCalled);
      this.extractorsFactory = extractorsFactory;
      return this;
    }

    /**
     * Sets the key to be used for caching the source's content.
     *
     * @param customCacheKey The custom cache key.
     * @return This factory, for convenience.
     * @throws IllegalStateException If one of the {@code create} methods has already been called.
     */
    public Factory setCustomCacheKey(@Nullable String customCacheKey) {
      Assertions.checkState(!isCreateCalled);
      this.customCacheKey = customCacheKey;
      return this;
    }

    /**
     * Sets the tag for custom attributes.
     *
     * @param tag A tag for custom attributes.
     * @return This factory, for convenience.
     * @throws IllegalStateException If one of the {@code create} methods has already been called.
     */
    public Factory setTag(Object tag) {
      Assertions.checkState(!isCreateCalled);
      this.tag = tag;
      return this;
    }

    /**
     * Sets the {@link LoadErrorHandlingPolicy}. The default value is created by calling {@link
     * DefaultLoadErrorHandlingPolicy#DefaultLoadErrorHandlingPolicy()}.
     *
     * @param loadErrorHandlingPolicy Custom {@link LoadErrorHandlingPolicy}.
     * @return This factory, for convenience.
     * @throws IllegalStateException If one of the {@code create} methods has already been called.
     */
    public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
      Assertions.checkState(!isCreateCalled);
      this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
      return this;
    }

    /**
     * Sets the number of bytes passed to created periods as their loading check interval.
     *
     * @param continueLoadingCheckIntervalBytes The loading check interval in bytes.
     * @return This factory, for convenience.
     * @throws IllegalStateException If one of the {@code create} methods has already been called.
     */
    public Factory setContinueLoadingCheckIntervalBytes(int continueLoadingCheckIntervalBytes) {
      Assertions.checkState(!isCreateCalled);
      this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
      return this;
    }

    @Override
    public Factory setDrmSessionManager(DrmSessionManager<?> drmSessionManager) {
      Assertions.checkState(!isCreateCalled);
      // Null maps to DUMMY, so drmSessionManager is never null. The source can call prepare() and
      // release() on it without a check.
      this.drmSessionManager =
          drmSessionManager == null
              ? DrmSessionManager.DUMMY
              : drmSessionManager;
      return this;
    }

    public Factory setTsPmtId(int pmtId) {
      Assertions.checkState(!isCreateCalled);
      this.tsPmtId = pmtId;
      return this;
    }

    public Factory setToUseEth0(boolean val) {
      Assertions.checkState(!isCreateCalled);
      this.useEth0 = val;
      return this;
    }

    public Factory setToUseHWDMX(boolean val) {
      Assertions.checkState(!isCreateCalled);
      this.useHWDMX = val;
      return this;
    }

    public Factory setCasSessionManager(WvCasSessionManager<FrameworkMediaDescrambler> sessionManager) {
      Assertions.checkState(!isCreateCalled);
      this.casSessionManager = sessionManager;
      return this;
    }

    @Override
    public IptvMediaSource createMediaSource(Uri uri) {
      // This is set before construction, so the setters stay locked even if constructing the
      // source throws.
      isCreateCalled = true;
      return new IptvMediaSource(
          uri,
          dataSourceFactory,
          extractorsFactory,
          tsPmtId,
          useEth0,
          useHWDMX,
          drmSessionManager,
          casSessionManager,
          loadErrorHandlingPolicy,
          customCacheKey,
          continueLoadingCheckIntervalBytes,
          tag);
    }

    @Override
    public int[] getSupportedTypes() {
      // Only TYPE_OTHER is reported, so this factory is picked only for streams that are not DASH,
      // HLS or SmoothStreaming.
      return new int[] {C.TYPE_OTHER};
    }
  }

  /**
   * The default number of bytes used as the loading check interval of created periods.
   */
  public static final int DEFAULT_LOADING_CHECK_INTERVAL_BYTES = 1024 * 1024;

  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;
  private final ExtractorsFactory extractorsFactory;
  private final DrmSessionManager<?> drmSessionManager;
  private final CasSessionManager<?> casSessionManager;
  private final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy;
  @Nullable private final String customCacheKey;
  private final int continueLoadingCheckIntervalBytes;
  private boolean timelineIsSeekable;
  private boolean timelineIsLive;
  private long timelineDurationUs;
  @Nullable private TransferListener transferListener;
  @Nullable private final Object tag;
  private int tsPmtId;
  private boolean useEth0;
  private boolean useHWDMX;

  /**
   * One extractor per source, shared by every period that createPeriod() builds.
   */
  private final IptvTsExtractor tsExtractor;

  IptvMediaSource(
          Uri uri,
          DataSource.Factory dataSourceFactory,
          ExtractorsFactory extractorsFactory,
          int tsPmtId,
          boolean useEth0,
          boolean useHWDMX,
          DrmSessionManager<?> drmSessionManager,
          WvCasSessionManager<?> casSessionManager,
          LoadErrorHandlingPolicy loadErrorHandlingPolicy,
          @Nullable String customCacheKey,
          int continueLoadingCheckIntervalBytes,
          @Nullable Object tag) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
    this.extractorsFactory = extractorsFactory;
    this.tsPmtId = tsPmtId;
    this.useEth0 = useEth0;
    this.useHWDMX = useHWDMX;
    this.drmSessionManager = drmSessionManager;
    this.casSessionManager = casSessionManager;
    this.loadableLoadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.customCacheKey = customCacheKey;
    this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
    // Until a period reports otherwise, the timeline has an unset duration and is neither seekable
    // nor live.
    this.timelineDurationUs = C.TIME_UNSET;
    this.tag = tag;
    // Built here, so it uses the PMT id, CAS manager and HWDMX flag that the factory held when
    // createMediaSource() was called.
    this.tsExtractor = new IptvTsExtractor(this.tsPmtId, casSessionManager, useHWDMX);
  }

  @Override
  @Nullable
  public Object getTag() {
    return tag;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    transferListener = mediaTransferListener;
    drmSessionManager.prepare();
    // A timeline is published right away from the current fields, so preparation does not wait for
    // any period. Later updates come through onSourceInfoRefreshed().
    notifySourceInfoRefreshed(timelineDurationUs, timelineIsSeekable, timelineIsLive);
  }

  /**
   * Never throws, because the timeline is built locally and nothing is loaded to produce it.
   */
  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
  }

  @Override
  public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // Each period gets its own DataSource. The transfer listener is attached only if prepare
    // supplied one.
    DataSource dataSource = dataSourceFactory.createDataSource();
    if (transferListener != null) {
      dataSource.addTransferListener(transferListener);
    }
    return new IptvMediaPeriod(
            uri,
            useEth0,
            dataSource,
            tsExtractor,
            drmSessionManager,
            casSessionManager,
            loadableLoadErrorHandlingPolicy,
            createEventDispatcher(id),
            this,
            allocator,
            customCacheKey,
            continueLoadingCheckIntervalBytes);
  }

  /**
   * Every period this source hands out comes from createPeriod(), so the cast holds.
   */
  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((IptvMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    // The DRM manager is always released. The CAS manager is released after it, only when one was
    // set.
    drmSessionManager.release();
    if (casSessionManager != null) {
      casSessionManager.release();
    }
  }

  // IptvMediaPeriod.Listener implementation.

  @Override
  public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
    // An unknown duration keeps the current timeline duration.
    if (durationUs == C.TIME_UNSET) {
      durationUs = timelineDurationUs;
    }
    // Guard against multiple calls to onSourceInfoRefreshed with the same timeline.
    if (timelineDurationUs == durationUs
            && timelineIsSeekable == isSeekable
            && timelineIsLive == isLive) {
      return;
    }
    // Only a change in duration, seekability or liveness gets here. A TIME_UNSET duration with
    // unchanged flags was dropped above.
    notifySourceInfoRefreshed(durationUs, isSeekable, isLive);
  }

  // Internal methods.

  private void notifySourceInfoRefreshed(
          long timelineDurationUs, boolean isSeekable, boolean isLive) {
    // The fields are stored before publishing, so the next onSourceInfoRefreshed() compares
    // against the timeline just sent.
    this.timelineDurationUs = timelineDurationUs;
    this.timelineIsSeekable = isSeekable;
    this.timelineIsLive = isLive;
    refreshSourceInfo(
            new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable,
                    /* isDynamic= */ false, timelineIsLive, /* manifest= */ null, tag));
  }
}
