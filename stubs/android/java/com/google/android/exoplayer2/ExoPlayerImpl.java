// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the player state machine behind ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a MediaSource without decoding: the source's timeline and the period's tracks are loaded
 * and selected as usual, and a clock moves the position while the player is READY and
 * playWhenReady is set. State: IDLE, BUFFERING while the manifest or a period is prepared (and
 * briefly after a seek), READY, ENDED at the end of the last window. Listeners and renderer
 * messages run on the application looper; calls from other threads are handed over to it.
 */
final class ExoPlayerImpl implements ExoPlayer, Player.AudioComponent, MediaSource.MediaSourceCaller,
    MediaPeriod.Callback, TrackSelector.InvalidationListener {
  private static final String TAG = "ExoPlayerImpl";
  private static final long BUFFERING_POLL_MS = 100;
  private static final long PLAYING_TICK_MS = 1000;

  private final Renderer[] renderers;
  private final TrackSelector trackSelector;
  private final LoadControl loadControl;
  private final BandwidthMeter bandwidthMeter;
  private final Looper looper;
  private final Handler handler;
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final Runnable tick = this::tick;

  private volatile int playbackState = STATE_IDLE;
  private volatile boolean playWhenReady;
  private volatile PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  private volatile AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
  private volatile Timeline timeline = Timeline.EMPTY;
  @Nullable private volatile Object manifest;
  private volatile int windowIndex;
  private volatile int periodIndex;
  private boolean released;

  @Nullable private MediaSource mediaSource;
  @Nullable private MediaPeriod mediaPeriod;
  @Nullable private MediaSource.MediaPeriodId mediaPeriodId;
  private boolean periodPrepared;
  private boolean seekToProcess;
  private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
  @Nullable private TrackSelectorResult selectorResult;
  private int pendingWindowIndex = C.INDEX_UNSET;
  private long pendingPositionUs = C.TIME_UNSET;

  // Guarded by this: the position in the window at baseElapsedMs, and whether the clock runs.
  private long basePositionUs;
  private long baseElapsedMs;
  private boolean clockRunning;

  ExoPlayerImpl(Renderer[] renderers, TrackSelector trackSelector, LoadControl loadControl,
      BandwidthMeter bandwidthMeter, Looper looper) {
    this.renderers = renderers;
    this.trackSelector = trackSelector;
    this.loadControl = loadControl;
    this.bandwidthMeter = bandwidthMeter;
    this.looper = looper;
    this.handler = new Handler(looper);
    trackSelector.init(this);
  }

  void setAudioAttributes(AudioAttributes audioAttributes) {
    this.audioAttributes = audioAttributes;
  }

  private void runOnPlayerThread(Runnable runnable) {
    if (Looper.myLooper() == looper) {
      runnable.run();
    } else {
      handler.post(runnable);
    }
  }

  // Player and ExoPlayer.

  @Override
  public void addListener(EventListener listener) {
    listeners.addIfAbsent(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void prepare(MediaSource source) {
    runOnPlayerThread(() -> {
      if (released) return;
      releaseMediaSource();
      mediaSource = source;
      timeline = Timeline.EMPTY;
      manifest = null;
      windowIndex = 0;
      periodIndex = 0;
      setClock(0, false);
      setState(STATE_BUFFERING);
      for (EventListener listener : listeners) listener.onLoadingChanged(true);
      loadControl.onPrepared();
      source.prepareSource(this, bandwidthMeter.getTransferListener());
      scheduleTick();
    });
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    runOnPlayerThread(() -> {
      if (released || this.playWhenReady == playWhenReady) return;
      this.playWhenReady = playWhenReady;
      updateClock();
      for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
    });
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public void seekTo(long positionMs) {
    seekTo(windowIndex, positionMs);
  }

  @Override
  public void seekTo(int windowIndex, long positionMs) {
    Timeline current = timeline;
    if (windowIndex < 0 || (!current.isEmpty() && windowIndex >= current.getWindowCount())) {
      throw new IllegalSeekPositionException(current, windowIndex, positionMs);
    }
    runOnPlayerThread(() -> {
      if (released) return;
      long positionUs = C.msToUs(positionMs);
      seekToProcess = true;
      if (timeline.isEmpty()) {
        pendingWindowIndex = windowIndex;
        pendingPositionUs = positionUs;
        return;
      }
      Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
      positionUs = clampToWindow(window, positionUs == C.TIME_UNSET ? window.defaultPositionUs : positionUs);
      int newPeriodIndex = periodIndexAt(windowIndex, positionUs);
      this.windowIndex = windowIndex;
      setClock(positionUs, false);
      for (EventListener listener : listeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
      if (mediaPeriod == null || newPeriodIndex != periodIndex) {
        switchToPeriod(newPeriodIndex, true);
      } else {
        setState(STATE_BUFFERING);
        maybeProcessSeek();
        handler.post(() -> {
          if (!released && periodPrepared && playbackState == STATE_BUFFERING) setState(STATE_READY);
        });
      }
    });
  }

  @Override
  public void setPlaybackParameters(@Nullable PlaybackParameters parameters) {
    PlaybackParameters newParameters = parameters == null ? PlaybackParameters.DEFAULT : parameters;
    runOnPlayerThread(() -> {
      if (released || newParameters.equals(playbackParameters)) return;
      synchronized (this) {
        basePositionUs = currentPositionUs();
        baseElapsedMs = SystemClock.elapsedRealtime();
        playbackParameters = newParameters;
      }
      scheduleTick();
      for (EventListener listener : listeners) listener.onPlaybackParametersChanged(newParameters);
    });
  }

  @Override
  public void release() {
    runOnPlayerThread(() -> {
      if (released) return;
      released = true;
      handler.removeCallbacksAndMessages(null);
      releaseMediaSource();
      loadControl.onReleased();
      playbackState = STATE_IDLE;
      listeners.clear();
    });
  }

  @Override
  public PlayerMessage createMessage(PlayerMessage.Target target) {
    return new PlayerMessage(target, looper);
  }

  /** Nothing is rendered, so there is nothing to refresh at any interval. */
  @Override
  public void setRenderingInterval(int intervalMs) {}

  @Override
  public Timeline getCurrentTimeline() {
    return timeline;
  }

  @Override
  @Nullable
  public Object getCurrentManifest() {
    return manifest;
  }

  @Override
  public int getCurrentPeriodIndex() {
    return periodIndex;
  }

  @Override
  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  @Override
  public int getNextWindowIndex() {
    // Only the plain next index is returned, because this player has no repeat or shuffle mode.
    // ExoPlayer instead asks the timeline for the next window using the player's repeat mode and
    // shuffle setting, so on the last window this gives INDEX_UNSET even where ExoPlayer would
    // wrap around.
    return windowIndex + 1 < timeline.getWindowCount() ? windowIndex + 1 : C.INDEX_UNSET;
  }

  @Override
  public int getPreviousWindowIndex() {
    // Like the next index, the previous one ignores repeat and shuffle: window 0 always gives
    // INDEX_UNSET here, whereas ExoPlayer can wrap to the last window when repeating all.
    return windowIndex > 0 && windowIndex <= timeline.getWindowCount() ? windowIndex - 1 : C.INDEX_UNSET;
  }

  @Override
  public long getDuration() {
    Timeline current = timeline;
    int index = windowIndex;
    return index < current.getWindowCount() ? current.getWindow(index, new Timeline.Window()).getDurationMs() : C.TIME_UNSET;
  }

  @Override
  public long getContentDuration() {
    return getDuration();
  }

  @Override
  public long getCurrentPosition() {
    return C.usToMs(currentPositionUs());
  }

  @Override
  public long getContentPosition() {
    return getCurrentPosition();
  }

  @Override
  public long getPositionInPeriod() {
    Timeline current = timeline;
    int index = periodIndex;
    if (index >= current.getPeriodCount()) return getCurrentPosition();
    return C.usToMs(currentPositionUs() - current.getPeriod(index, new Timeline.Period(), false).getPositionInWindowUs());
  }

  /** Nothing is loaded ahead, so the buffer ends where playback is. */
  @Override
  public long getBufferedPosition() {
    return getCurrentPosition();
  }

  @Override
  public long getBackBufferedPosition() {
    return getCurrentPosition();
  }

  @Override
  public int getBufferedPercentage() {
    long duration = getDuration();
    return duration == C.TIME_UNSET || duration == 0 ? 0
        : (int) Math.max(0, Math.min(100, getBufferedPosition() * 100 / duration));
  }

  @Override
  public boolean isCurrentWindowDynamic() {
    Timeline current = timeline;
    int index = windowIndex;
    return index < current.getWindowCount() && current.getWindow(index, new Timeline.Window()).isDynamic;
  }

  @Override
  public boolean isPlayingAd() {
    // This stub never plays ads, so this is fixed at false. ExoPlayer reports true while an ad
    // group from an ads-capable source is playing, and then its content duration and content
    // position also differ from the plain duration and position.
    return false;
  }

  @Override
  public AudioComponent getAudioComponent() {
    return this;
  }

  @Override
  public AudioAttributes getAudioAttributes() {
    return audioAttributes;
  }

  // Source and period callbacks, on the player thread.

  @Override
  public void onSourceInfoRefreshed(MediaSource source, Timeline newTimeline) {
    if (released || source != mediaSource || newTimeline.isEmpty()) return;
    boolean first = timeline.isEmpty();
    timeline = newTimeline;
    Timeline.Window window = newTimeline.getWindow(0, new Timeline.Window());
    manifest = window.manifest;
    if (first) {
      int index = pendingWindowIndex == C.INDEX_UNSET ? 0 : Math.min(pendingWindowIndex, newTimeline.getWindowCount() - 1);
      newTimeline.getWindow(index, window);
      long positionUs = pendingWindowIndex == C.INDEX_UNSET || pendingPositionUs == C.TIME_UNSET
          ? window.defaultPositionUs : pendingPositionUs;
      windowIndex = index;
      pendingWindowIndex = C.INDEX_UNSET;
      pendingPositionUs = C.TIME_UNSET;
      setClock(clampToWindow(window, positionUs), false);
      periodIndex = periodIndexAt(index, currentPositionUs());
    } else if (mediaPeriodId != null) {
      int index = newTimeline.getIndexOfPeriod(mediaPeriodId.periodUid);
      if (index != C.INDEX_UNSET) periodIndex = index;
    }
    for (EventListener listener : listeners) {
      listener.onTimelineChanged(newTimeline, manifest,
          first ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC);
    }
    if (mediaPeriod == null) {
      switchToPeriod(periodIndexAt(windowIndex, currentPositionUs()), true);
    } else if (newTimeline.getIndexOfPeriod(mediaPeriodId.periodUid) == C.INDEX_UNSET) {
      switchToPeriod(periodIndexAt(windowIndex, currentPositionUs()), true);
    }
    scheduleTick();
  }

  @Override
  public void onPrepared(MediaPeriod period) {
    if (released || period != mediaPeriod) return;
    periodPrepared = true;
    trackGroups = period.getTrackGroups();
    if (!selectAndActivateTracks()) return;
    for (EventListener listener : listeners) listener.onLoadingChanged(false);
    for (EventListener listener : listeners) listener.onPeriodPrepared(period, selectorResult.selections);
    maybeProcessSeek();
    // READY follows as soon as the period is prepared and tracks are selected.
    // LoadControl.shouldStartPlayback and shouldContinueLoading are never called by this stub,
    // unlike ExoPlayer, which stays BUFFERING until the load control reports enough buffered
    // media.
    if (playbackState == STATE_BUFFERING) setState(STATE_READY);
    scheduleTick();
  }

  @Override
  public void onTrackSelectionsInvalidated() {
    runOnPlayerThread(() -> {
      if (!released && periodPrepared) selectAndActivateTracks();
    });
  }

  // Internals, on the player thread.

  /** Runs the track selector on the current period; returns false if it failed. */
  private boolean selectAndActivateTracks() {
    TrackSelectorResult result;
    try {
      result = trackSelector.selectTracks(renderers, trackGroups, mediaPeriodId, timeline, manifest);
    } catch (ExoPlaybackException e) {
      handleError(e);
      return false;
    }
    if (selectorResult != null) {
      for (TrackSelection selection : selectorResult.selections.getAll()) {
        if (selection != null && !Arrays.asList(result.selections.getAll()).contains(selection)) selection.disable();
      }
    }
    for (TrackSelection selection : result.selections.getAll()) {
      if (selection != null && (selectorResult == null
          || !Arrays.asList(selectorResult.selections.getAll()).contains(selection))) {
        selection.enable();
      }
    }
    selectorResult = result;
    trackSelector.onSelectionActivated(result.info);
    loadControl.onTracksSelected(renderers, trackGroups, result.selections);
    // The period receives the selections, but no renderer is ever enabled or fed a sample stream.
    // The renderers array only reaches the track selector and the load control. ExoPlayer instead
    // hands each enabled renderer a stream and decodes from it.
    mediaPeriod.selectTracks(result.selections.getAll(), periodPositionUs());
    for (EventListener listener : listeners) listener.onTracksChanged(trackGroups, result.selections);
    return true;
  }

  /** Creates and prepares the period; a seek or start shows BUFFERING until it is prepared. */
  private void switchToPeriod(int newPeriodIndex, boolean buffering) {
    releasePeriod();
    periodIndex = newPeriodIndex;
    Object uid = timeline.getPeriod(newPeriodIndex, new Timeline.Period(), true).uid;
    mediaPeriodId = new MediaSource.MediaPeriodId(uid);
    mediaPeriod = mediaSource.createPeriod(mediaPeriodId, loadControl.getAllocator(), periodPositionUs());
    if (buffering) setState(STATE_BUFFERING);
    mediaPeriod.prepare(this, periodPositionUs());
  }

  private void releasePeriod() {
    if (selectorResult != null) {
      for (TrackSelection selection : selectorResult.selections.getAll()) {
        if (selection != null) selection.disable();
      }
      selectorResult = null;
    }
    if (mediaPeriod != null) {
      mediaSource.releasePeriod(mediaPeriod);
      mediaPeriod = null;
      mediaPeriodId = null;
    }
    periodPrepared = false;
    trackGroups = TrackGroupArray.EMPTY;
  }

  private void releaseMediaSource() {
    if (mediaSource == null) return;
    releasePeriod();
    mediaSource.releaseSource(this);
    mediaSource = null;
    loadControl.onStopped();
  }

  private void maybeProcessSeek() {
    if (seekToProcess && periodPrepared) {
      seekToProcess = false;
      for (EventListener listener : listeners) listener.onSeekProcessed();
    }
  }

  private void setState(int state) {
    if (playbackState == state) return;
    playbackState = state;
    updateClock();
    for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
  }

  private void handleError(ExoPlaybackException error) {
    Log.e(TAG, "Playback error", error);
    setClock(currentPositionUs(), false);
    releaseMediaSource();
    for (EventListener listener : listeners) listener.onPlayerError(error);
    setState(STATE_IDLE);
  }

  /** Checks for source errors, moves to the next period or window, ends, and lets selections adapt. */
  private void tick() {
    if (released || mediaSource == null) return;
    try {
      mediaSource.maybeThrowSourceInfoRefreshError();
      if (mediaPeriod != null && !periodPrepared) mediaPeriod.maybeThrowPrepareError();
    } catch (IOException e) {
      handleError(ExoPlaybackException.createForSource(e));
      return;
    } catch (RuntimeException e) {
      handleError(ExoPlaybackException.createForUnexpected(e));
      return;
    }
    if (clockRunning && periodPrepared) {
      long positionUs = currentPositionUs();
      Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
      Timeline.Period period = timeline.getPeriod(periodIndex, new Timeline.Period(), false);
      long periodEndUs = period.durationUs == C.TIME_UNSET ? C.TIME_UNSET : period.getPositionInWindowUs() + period.durationUs;
      boolean windowEnded = !window.isDynamic && window.durationUs != C.TIME_UNSET && positionUs >= window.durationUs;
      if (periodIndex < window.lastPeriodIndex && periodEndUs != C.TIME_UNSET && positionUs >= periodEndUs) {
        switchToPeriod(periodIndex + 1, false);
        for (EventListener listener : listeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
      } else if (windowEnded && windowIndex + 1 < timeline.getWindowCount()) {
        windowIndex++;
        Timeline.Window next = timeline.getWindow(windowIndex, window);
        setClock(next.defaultPositionUs, clockRunning);
        switchToPeriod(periodIndexAt(windowIndex, next.defaultPositionUs), false);
        for (EventListener listener : listeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
      } else if (windowEnded) {
        setClock(window.durationUs, false);
        setState(STATE_ENDED);
      } else {
        updateSelections(positionUs);
      }
    }
    scheduleTick();
  }

  /** Lets adaptive selections choose again; a changed choice is handed to the period. */
  private void updateSelections(long positionUs) {
    if (selectorResult == null || mediaPeriod == null) return;
    TrackSelection[] selections = selectorResult.selections.getAll();
    boolean changed = false;
    for (TrackSelection selection : selections) {
      if (selection == null || selection.length() < 2) continue;
      Format before = selection.getSelectedFormat();
      MediaChunkIterator[] iterators = new MediaChunkIterator[selection.length()];
      Arrays.fill(iterators, MediaChunkIterator.EMPTY);
      try {
        selection.updateSelectedTrack(periodPositionUs(), 0, C.TIME_UNSET, Collections.emptyList(), iterators);
      } catch (RuntimeException e) {
        Log.w(TAG, "Track selection update failed", e);
      }
      changed |= selection.getSelectedFormat() != before;
    }
    if (changed) mediaPeriod.selectTracks(selections, periodPositionUs());
  }

  private void scheduleTick() {
    handler.removeCallbacks(tick);
    if (released || mediaSource == null || playbackState == STATE_IDLE || playbackState == STATE_ENDED) return;
    long delayMs = PLAYING_TICK_MS;
    if (!periodPrepared) {
      delayMs = BUFFERING_POLL_MS;
    } else if (clockRunning) {
      long untilBoundaryUs = untilNextBoundaryUs();
      if (untilBoundaryUs != C.TIME_UNSET) {
        float speed = Math.abs(playbackParameters.speed) > 0 ? Math.abs(playbackParameters.speed) : 1f;
        delayMs = Math.max(1, Math.min(delayMs, (long) (untilBoundaryUs / 1000 / speed) + 1));
      }
    }
    handler.postDelayed(tick, delayMs);
  }

  /** Time to the end of the current period or window, or TIME_UNSET if unknown. */
  private long untilNextBoundaryUs() {
    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
    Timeline.Period period = timeline.getPeriod(periodIndex, new Timeline.Period(), false);
    long boundaryUs = period.durationUs != C.TIME_UNSET ? period.getPositionInWindowUs() + period.durationUs
        : window.isDynamic ? C.TIME_UNSET : window.durationUs;
    return boundaryUs == C.TIME_UNSET ? C.TIME_UNSET : Math.max(0, boundaryUs - currentPositionUs());
  }

  private int periodIndexAt(int windowIndex, long positionUs) {
    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
    Timeline.Period period = new Timeline.Period();
    for (int i = window.firstPeriodIndex; i < window.lastPeriodIndex; i++) {
      timeline.getPeriod(i, period, false);
      if (period.durationUs == C.TIME_UNSET || positionUs < period.getPositionInWindowUs() + period.durationUs) return i;
    }
    return window.lastPeriodIndex;
  }

  private long periodPositionUs() {
    return currentPositionUs() - timeline.getPeriod(periodIndex, new Timeline.Period(), false).getPositionInWindowUs();
  }

  private static long clampToWindow(Timeline.Window window, long positionUs) {
    positionUs = Math.max(0, positionUs);
    return window.durationUs == C.TIME_UNSET ? positionUs : Math.min(positionUs, window.durationUs);
  }

  // The clock.

  private synchronized void setClock(long positionUs, boolean running) {
    basePositionUs = positionUs;
    baseElapsedMs = SystemClock.elapsedRealtime();
    clockRunning = running;
  }

  /** Starts or stops the clock as state and playWhenReady require. */
  private void updateClock() {
    setClock(currentPositionUs(), playbackState == STATE_READY && playWhenReady);
    scheduleTick();
  }

  /**
   * The position comes from the elapsed wall-clock time scaled by speed. For example, 2 s after a
   * start at 5,000,000 us at speed 1.5, it is 8,000,000 us, capped at a static window's duration.
   * ExoPlayer instead takes the position from a renderer's media clock, usually the audio output,
   * so there it stalls when output does.
   */
  private synchronized long currentPositionUs() {
    if (!clockRunning) return basePositionUs;
    long elapsedUs = (SystemClock.elapsedRealtime() - baseElapsedMs) * 1000;
    long positionUs = Math.max(0, basePositionUs + (long) (elapsedUs * playbackParameters.speed));
    Timeline current = timeline;
    if (windowIndex < current.getWindowCount()) {
      Timeline.Window window = current.getWindow(windowIndex, new Timeline.Window());
      if (!window.isDynamic && window.durationUs != C.TIME_UNSET) positionUs = Math.min(positionUs, window.durationUs);
    }
    return positionUs;
  }
}
