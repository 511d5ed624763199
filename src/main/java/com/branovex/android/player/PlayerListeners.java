/*
 * Holds one copy-on-write list per kind of listener and turns each player event into a loop over
 * the matching list. Each fire and report method captures its arguments in an anonymous Runnable
 * and passes it to dispatch, which either runs it on the spot or queues it on the handler, so a
 * list is read when the Runnable runs, not when the event is fired. Registration goes through add,
 * which keeps a listener from being stored twice. Apart from the lists, the only shared state is
 * the connectivityLost flag, read and written under this object's monitor by the two connectivity
 * reports and reset, which together turn repeated reports into one event per change.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.network.HttpListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a {@link PlayerController}, by kind, and the dispatch of their events. Events
 * reach the listeners on the thread of the handler: at once when fired on it, otherwise posted.
 * The lists can be changed while events are dispatched.
 */
public class PlayerListeners {

    /**
     * Sets the thread of each listener call: dispatch compares its looper with the calling
     * thread's looper, and events fired from other threads are queued on it.
     */
    @NonNull
    private final Handler handler;

    /**
     * A CopyOnWriteArrayList copies its array on each add or remove and iterates over a snapshot,
     * so a dispatch loop sees the list as it was when the loop began. A listener that another
     * listener removes during dispatch still gets the current event, and one added then gets only
     * events whose loops start later. The same holds for each list below.
     */
    private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<DrmEventListener> drmEventListeners = new CopyOnWriteArrayList<>();
    private final List<StreamingEventListener> streamingEventListeners = new CopyOnWriteArrayList<>();
    private final List<FormatChangeListener> formatChangeListeners = new CopyOnWriteArrayList<>();
    private final List<MetadataListener> metadataListeners = new CopyOnWriteArrayList<>();
    private final List<TimelineListener> timelineListeners = new CopyOnWriteArrayList<>();
    private final List<TrackSelectionListener> trackSelectionListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the listeners told of release and destruction by fireOnRelease and fireOnDestroy; like
     * the other lists, it is emptied by clear.
     */
    private final List<PlayerControllerListener> playerControllerListeners = new CopyOnWriteArrayList<>();
    private final List<VideoRendererListener> videoRendererListeners = new CopyOnWriteArrayList<>();
    private final List<AudioRendererListener> audioRendererListeners = new CopyOnWriteArrayList<>();
    private final List<CatchupListener> catchupListeners = new CopyOnWriteArrayList<>();
    private final List<HttpListener> httpListeners = new CopyOnWriteArrayList<>();
    private final List<AdInterface.Listener> adsListeners = new CopyOnWriteArrayList<>();
    /**
     * These listeners are called on the handler thread from the three transfer fire methods, not
     * on the thread that called those methods when the two differ.
     */
    private final List<TransferListener> transferListeners = new CopyOnWriteArrayList<>();

    /**
     * Whether a loss of the network has been reported and not yet its return.
     */
    private boolean connectivityLost;

    /**
     * The lists start empty and connectivityLost starts false, so the first call to
     * reportConnectivityLost fires its event.
     */
    public PlayerListeners(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs the event synchronously when the caller is already on the handler's looper thread, so
     * its listeners have been called by the time the fire method returns; from any other thread it
     * only enqueues the event and returns at once. Example: with a handler built on the main
     * looper, fireStateChanged called on the main thread runs onStateChanged inside the call,
     * while from a loading thread it runs later on the main thread.
     */
    private void dispatch(@NonNull Runnable event) {
        // Looper.myLooper() is null on a thread without a looper, while a handler's looper is not
        // null, so such a thread takes the posting branch.
        if (Looper.myLooper() == handler.getLooper()) {
            // An exception thrown by a listener leaves run here and reaches the caller of the fire
            // method, and the listeners after it in the loop are skipped. Inline runs also
            // overtake events that another thread posted earlier and that still wait in the queue:
            // if a loader thread posts A and the handler thread then fires B, listeners see B
            // before A.
            event.run();
        } else {
            // Events posted from one thread run in the order they were posted. The boolean result
            // of post is not read; if the looper has quit, post returns false and the event never
            // reaches the listeners.
            handler.post(event);
        }
    }

    // --- Registration

    private static <T> void add(List<T> list, T listener) {
        // contains compares with equals, so a second add of the same listener, or of one equal to
        // it, changes nothing and the listener is still called once per event; without this check
        // a listener added twice would get each event twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Each overload below picks its list by the static type of the argument, so an object that
     * implements several listener interfaces has to be added once per interface, with a cast where
     * the call would otherwise be ambiguous.
     */
    public void addListener(@NonNull PlayerListener listener) {
        add(playerListeners, listener);
    }

    public void removeListener(@NonNull PlayerListener listener) {
        // remove also uses equals, and removing a listener that was never added does nothing. An
        // event already posted but not yet run reads the list at run time, so a listener removed
        // in between does not receive it.
        playerListeners.remove(listener);
    }

    public void addListener(@NonNull DrmEventListener listener) {
        add(drmEventListeners, listener);
    }

    public void removeListener(@NonNull DrmEventListener listener) {
        drmEventListeners.remove(listener);
    }

    public void addListener(@NonNull StreamingEventListener listener) {
        add(streamingEventListeners, listener);
    }

    public void removeListener(@NonNull StreamingEventListener listener) {
        streamingEventListeners.remove(listener);
    }

    public void addListener(@NonNull FormatChangeListener listener) {
        add(formatChangeListeners, listener);
    }

    public void removeListener(@NonNull FormatChangeListener listener) {
        formatChangeListeners.remove(listener);
    }

    public void addListener(@NonNull MetadataListener listener) {
        add(metadataListeners, listener);
    }

    public void removeListener(@NonNull MetadataListener listener) {
        metadataListeners.remove(listener);
    }

    public void addListener(@NonNull TimelineListener listener) {
        add(timelineListeners, listener);
    }

    public void removeListener(@NonNull TimelineListener listener) {
        timelineListeners.remove(listener);
    }

    public void addListener(@NonNull TrackSelectionListener listener) {
        add(trackSelectionListeners, listener);
    }

    public void removeListener(@NonNull TrackSelectionListener listener) {
        trackSelectionListeners.remove(listener);
    }

    public void addListener(@NonNull PlayerControllerListener listener) {
        add(playerControllerListeners, listener);
    }

    public void removeListener(@NonNull PlayerControllerListener listener) {
        playerControllerListeners.remove(listener);
    }

    public void addListener(@NonNull VideoRendererListener listener) {
        add(videoRendererListeners, listener);
    }

    public void removeListener(@NonNull VideoRendererListener listener) {
        videoRendererListeners.remove(listener);
    }

    public void addListener(@NonNull AudioRendererListener listener) {
        add(audioRendererListeners, listener);
    }

    public void removeListener(@NonNull AudioRendererListener listener) {
        audioRendererListeners.remove(listener);
    }

    public void addListener(@NonNull CatchupListener listener) {
        add(catchupListeners, listener);
    }

    public void removeListener(@NonNull CatchupListener listener) {
        catchupListeners.remove(listener);
    }

    public void addListener(@NonNull HttpListener listener) {
        add(httpListeners, listener);
    }

    public void removeListener(@NonNull HttpListener listener) {
        httpListeners.remove(listener);
    }

    public void addListener(@NonNull AdInterface.Listener listener) {
        add(adsListeners, listener);
    }

    public void removeListener(@NonNull AdInterface.Listener listener) {
        adsListeners.remove(listener);
    }

    public void addListener(@NonNull TransferListener listener) {
        add(transferListeners, listener);
    }

    public void removeListener(@NonNull TransferListener listener) {
        transferListeners.remove(listener);
    }

    /**
     * Removes every listener.
     */
    public void clear() {
        // Empties the lists one after another, not as one step, so an event running on the handler
        // thread while clear runs on another thread can still reach listeners in lists not yet
        // cleared. Events posted before clear but run after it find empty lists and reach no one.
        // The connectivityLost flag is left as it is; reset handles that.
        playerListeners.clear();
        drmEventListeners.clear();
        streamingEventListeners.clear();
        formatChangeListeners.clear();
        metadataListeners.clear();
        timelineListeners.clear();
        trackSelectionListeners.clear();
        playerControllerListeners.clear();
        videoRendererListeners.clear();
        audioRendererListeners.clear();
        catchupListeners.clear();
        httpListeners.clear();
        adsListeners.clear();
        transferListeners.clear();
    }

    /**
     * Forgets the state of the last playback (a reported network loss); the listeners stay.
     */
    public synchronized void reset() {
        // Sets the flag back without telling any listener, so a reportConnectivityGained after
        // reset is dropped and the next reportConnectivityLost fires again. Example: lost (fires),
        // reset, gained (silent), lost (fires again).
        connectivityLost = false;
    }

    @NonNull
    public List<PlayerListener> getPlayerListeners() {
        // The list itself is returned, not a copy, so iterating it gives a snapshot like the
        // dispatch loops do, and an add made through it takes effect at once but does not pass
        // through the duplicate check of add.
        return playerListeners;
    }

    @NonNull
    public List<DrmEventListener> getDrmEventListeners() {
        return drmEventListeners;
    }

    @NonNull
    public List<StreamingEventListener> getStreamingEventListeners() {
        return streamingEventListeners;
    }

    @NonNull
    public List<FormatChangeListener> getFormatChangeListeners() {
        return formatChangeListeners;
    }

    @NonNull
    public List<MetadataListener> getMetadataListeners() {
        return metadataListeners;
    }

    @NonNull
    public List<TimelineListener> getTimelineListeners() {
        return timelineListeners;
    }

    @NonNull
    public List<TrackSelectionListener> getTrackSelectionListeners() {
        return trackSelectionListeners;
    }

    @NonNull
    public List<PlayerControllerListener> getPlayerControllerListeners() {
        return playerControllerListeners;
    }

    @NonNull
    public List<VideoRendererListener> getVideoRendererListeners() {
        return videoRendererListeners;
    }

    @NonNull
    public List<CatchupListener> getCatchupListeners() {
        return catchupListeners;
    }

    @NonNull
    public List<HttpListener> getHttpListeners() {
        return httpListeners;
    }

    @NonNull
    public List<AdInterface.Listener> getAdsListeners() {
        return adsListeners;
    }

    @NonNull
    public List<TransferListener> getTransferListeners() {
        return transferListeners;
    }

    // --- Player

    public void fireStateChanged(@NonNull final PlayerController.State state) {
        // Each fire method follows this shape: its arguments are final so the anonymous Runnable
        // can capture them, and the captured values are what listeners see even when the event is
        // queued. For objects only the reference is captured, so a change made to such an object
        // before a queued event runs is visible to the listeners.
        dispatch(new Runnable() {
            @Override
            public void run() {
                // The loop runs over the snapshot described at the field, so listeners added or
                // removed inside onStateChanged do not change who gets this state.
                for (PlayerListener listener : playerListeners) {
                    // Listeners are called in the order they were added.
                    listener.onStateChanged(state);
                }
            }
        });
    }

    /**
     * fireError and fireFatalErrorOccurred are separate events with separate callbacks; firing one
     * does not fire the other, and neither changes any state held here.
     */
    public void fireError(@NonNull final BranovexPlayerException e) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onError(e);
                }
            }
        });
    }

    public void fireFatalErrorOccurred(@NonNull final BranovexPlayerException e) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onFatalErrorOccurred(e);
                }
            }
        });
    }

    /**
     * The speed is forwarded as given, with no range check.
     */
    public void fireSpeedChanged(final float speed) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSpeedChanged(speed);
                }
            }
        });
    }

    /**
     * The parameter names here carry Us and Ms suffixes, but no method in this class converts or
     * checks a unit, so each value reaches listeners exactly as the caller passed it.
     */
    public void fireSeekTo(final long positionUs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSeekTo(positionUs);
                }
            }
        });
    }

    public void fireSeekCompleted() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSeekCompleted();
                }
            }
        });
    }

    public void firePlayerModelChanged() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onPlayerModelChanged();
                }
            }
        });
    }

    public void firePlaybackPositionChanged(final long positionMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onPlaybackPositionChanged(positionMs);
                }
            }
        });
    }

    /**
     * Forwarded unchanged, like the positions above.
     */
    public void fireDurationChanged(final long durationUs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onDurationChanged(durationUs);
                }
            }
        });
    }

    /**
     * The two bounds are passed as they are; nothing checks that the minimum is not above the
     * maximum.
     */
    public void fireSeekRangeChanged(final long minimumSeekMs, final long maximumSeekMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onSeekRangeChanged(minimumSeekMs, maximumSeekMs);
                }
            }
        });
    }

    public void fireOnFullyBuffered() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onFullyBuffered();
                }
            }
        });
    }

    /**
     * displayInfo carries no null annotation and is handed on as it is, together with the
     * permitted flag.
     */
    public void fireDisplayChanged(final DisplayInfo displayInfo, final boolean permitted) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onDisplayChanged(displayInfo, permitted);
                }
            }
        });
    }

    public void fireTrackKeyStatusChanged() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : playerListeners) {
                    listener.onTrackKeyStatusChanged();
                }
            }
        });
    }

    // --- DRM

    public void fireLicenseKeysLoaded() {
        // DRM events go only to drmEventListeners; the player listeners are not told of them.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseKeysLoaded();
                }
            }
        });
    }

    public void fireLicenseKeysChanged() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseKeysChanged();
                }
            }
        });
    }

    /**
     * Nothing here relates currentAttempt to maxAttempts; listeners get both as given, and cause
     * may be null.
     */
    public void fireLicenseLoadError(final int currentAttempt, final int maxAttempts, @Nullable final DownloadException cause) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (DrmEventListener listener : drmEventListeners) {
                    listener.onLicenseLoadError(currentAttempt, maxAttempts, cause);
                }
            }
        });
    }

    // --- Streaming

    public void fireDownloadStarted(final DataSpec dataSpec, final int trackType, final int dataType, final int trigger,
                                    final Format format, final long mediaStartTimeMs, final long mediaEndTimeMs,
                                    final int currentAttempt, final int maxAttempts) {
        // No record of started downloads is kept, so this class neither pairs a start with a later
        // completion, cancel or error nor checks the order in which they arrive.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onDownloadStarted(dataSpec, trackType, dataType, trigger, format, mediaStartTimeMs,
                            mediaEndTimeMs, currentAttempt, maxAttempts);
                }
            }
        });
    }

    public void fireDownloadCompleted(final DataSpec dataSpec, final int trackType, final int dataType,
                                      final long bytesLoaded, final int trigger, final Format format,
                                      final long mediaStartTimeMs, final long mediaEndTimeMs,
                                      final long elapsedRealtimeMs, final long loadDurationMs,
                                      final int currentAttempt, final int maxAttempts) {
        // Completed and canceled take the same twelve arguments in the same order; the error event
        // adds the exception as a thirteenth.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onDownloadCompleted(dataSpec, trackType, dataType, bytesLoaded, trigger, format,
                            mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs,
                            currentAttempt, maxAttempts);
                }
            }
        });
    }

    public void fireDownloadCanceled(final DataSpec dataSpec, final int trackType, final int dataType,
                                     final long bytesLoaded, final int trigger, final Format format,
                                     final long mediaStartTimeMs, final long mediaEndTimeMs,
                                     final long elapsedRealtimeMs, final long loadDurationMs,
                                     final int currentAttempt, final int maxAttempts) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onDownloadCanceled(dataSpec, trackType, dataType, bytesLoaded, trigger, format,
                            mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs,
                            currentAttempt, maxAttempts);
                }
            }
        });
    }

    public void fireDownloadError(final DataSpec dataSpec, final int trackType, final int dataType,
                                  final long bytesLoaded, final int trigger, final Format format,
                                  final long mediaStartTimeMs, final long mediaEndTimeMs,
                                  final long elapsedRealtimeMs, final long loadDurationMs,
                                  final int currentAttempt, final int maxAttempts,
                                  final DownloadException exception) {
        // exception carries no null annotation and is passed on as given.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onDownloadError(dataSpec, trackType, dataType, bytesLoaded, trigger, format,
                            mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs,
                            currentAttempt, maxAttempts, exception);
                }
            }
        });
    }

    /**
     * Unlike the download events, this one carries no data spec or format, only the track type and
     * a media time range.
     */
    public void fireUpstreamDiscarded(final int trackType, final long mediaStartTimeMs, final long mediaEndTimeMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onUpstreamDiscarded(trackType, mediaStartTimeMs, mediaEndTimeMs);
                }
            }
        });
    }

    /**
     * Reports a loss of the network once, until {@link #reportConnectivityGained()}.
     */
    public synchronized void reportConnectivityLost() {
        // A loss report while the flag is set returns here without any event, so three calls in a
        // row give one onConnectivityLost.
        if (connectivityLost) {
            return;
        }
        // The flag is set before the event is dispatched and inside the monitor, so a concurrent
        // second call waits for the lock, then sees true and returns.
        connectivityLost = true;
        // On the handler thread the listeners run inside this synchronized method while holding
        // this object's monitor; from another thread only the post happens under the lock and the
        // listeners run later without it.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onConnectivityLost();
                }
            }
        });
    }

    /**
     * Reports the return of the network after a reported loss.
     */
    public synchronized void reportConnectivityGained() {
        // A gain is reported only after a reportConnectivityLost that set the flag and no reset
        // since; otherwise this returns without any event.
        if (!connectivityLost) {
            return;
        }
        // Clearing the flag re-arms reportConnectivityLost: lost, gained, lost gives three events,
        // while lost, lost, gained, gained gives two.
        connectivityLost = false;
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (StreamingEventListener listener : streamingEventListeners) {
                    listener.onConnectivityGained();
                }
            }
        });
    }

    // --- Formats and tracks

    public void fireVideoFormatChanged(@NonNull final Format format, final int trigger, final long mediaTimeMs,
                                       @Nullable final VideoTrackQuality quality) {
        // quality may be null and is handed on as such; the format, trigger and media time go to
        // each format-change listener unchanged.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (FormatChangeListener listener : formatChangeListeners) {
                    listener.onVideoFormatChange(format, trigger, mediaTimeMs, quality);
                }
            }
        });
    }

    /**
     * The audio variant has no quality argument; both variants go to the same
     * formatChangeListeners.
     */
    public void fireAudioFormatChanged(@NonNull final Format format, final int trigger, final long mediaTimeMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (FormatChangeListener listener : formatChangeListeners) {
                    listener.onAudioFormatChange(format, trigger, mediaTimeMs);
                }
            }
        });
    }

    /**
     * Quality changes go to the track-selection listeners, not to the format-change listeners, and
     * unlike the format events they carry the controller passed in.
     */
    public void fireVideoQualityChanged(@NonNull final PlayerController controller, final int qualityIndex,
                                        final int reason, final String reasonDescription,
                                        final long bufferedDurationUs, final long bitrateEstimate) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TrackSelectionListener listener : trackSelectionListeners) {
                    listener.onVideoQualityChanged(controller, qualityIndex, reason, reasonDescription,
                            bufferedDurationUs, bitrateEstimate);
                }
            }
        });
    }

    // --- Timeline

    public void fireTimelineChanged(@NonNull final Timeline timeline, @Nullable final Object manifest) {
        // manifest may be null and is passed through as it is.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TimelineListener listener : timelineListeners) {
                    listener.onTimelineChanged(timeline, manifest);
                }
            }
        });
    }

    /**
     * A null period is handed on unchanged.
     */
    public void firePeriodChanged(@Nullable final Timeline.Period period) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TimelineListener listener : timelineListeners) {
                    listener.onPeriodChanged(period);
                }
            }
        });
    }

    // --- Controller

    public void fireOnRelease(@NonNull final PlayerController controller) {
        // Release does not empty any list here, so the same listeners stay registered if the
        // controller is opened again.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerControllerListener listener : playerControllerListeners) {
                    listener.onRelease(controller);
                }
            }
        });
    }

    /**
     * If clear is called right after this from a thread other than the handler's, the posted event
     * may run after the lists are empty and reach no listener; fired on the handler thread, it is
     * delivered before clear can run there.
     */
    public void fireOnDestroy(@NonNull final PlayerController controller) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (PlayerControllerListener listener : playerControllerListeners) {
                    listener.onDestroy(controller);
                }
            }
        });
    }

    // --- Video renderer

    public void fireVideoEnabled(final DecoderCounters counters) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onVideoEnabled(counters);
                }
            }
        });
    }

    public void fireVideoDecoderInitialized(final String decoderName, final long initializedTimestampMs,
                                            final long initializationDurationMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                }
            }
        });
    }

    public void fireOnVideoInputFormatChanged(final Format format) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onVideoInputFormatChanged(format);
                }
            }
        });
    }

    /**
     * count and elapsedMs are forwarded unchanged; nothing here sums dropped frames across calls.
     */
    public void fireDroppedFrames(final int count, final long elapsedMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onDroppedFrames(count, elapsedMs);
                }
            }
        });
    }

    /**
     * Goes to the video renderer listeners and to the player listeners.
     */
    public void fireVideoSizeChanged(final int width, final int height, final float pixelWidthHeightRatio) {
        // One Runnable serves both lists, so all video renderer listeners are called before any
        // player listener, and both see the same width, height and ratio.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                }
                // This second loop runs only if the first finishes without an exception; a
                // throwing video renderer listener leaves the player listeners without this event.
                for (PlayerListener listener : playerListeners) {
                    listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                }
            }
        });
    }

    /**
     * surface carries no null annotation and is handed on as given.
     */
    public void fireRenderedFirstFrame(final Surface surface) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onRenderedFirstFrame(surface);
                }
            }
        });
    }

    public void fireVideoDisabled(final DecoderCounters counters) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VideoRendererListener listener : videoRendererListeners) {
                    listener.onVideoDisabled(counters);
                }
            }
        });
    }

    // --- Audio renderer

    public void fireAudioEnabled(final DecoderCounters counters) {
        // Audio renderer events mirror the video ones, but none of them also reaches the player
        // listeners.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioEnabled(counters);
                }
            }
        });
    }

    /**
     * The session id is forwarded but not stored, so a listener added later does not learn the
     * current id from this class.
     */
    public void fireAudioSessionId(final int audioSessionId) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioSessionId(audioSessionId);
                }
            }
        });
    }

    public void fireAudioDecoderInitialized(final String decoderName, final long initializedTimestampMs,
                                            final long initializationDurationMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                }
            }
        });
    }

    public void fireOnAudioInputFormatChanged(final Format format) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioInputFormatChanged(format);
                }
            }
        });
    }

    /**
     * The three underrun values are forwarded unchanged.
     */
    public void fireAudioSinkUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                }
            }
        });
    }

    public void fireAudioDisabled(final DecoderCounters counters) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AudioRendererListener listener : audioRendererListeners) {
                    listener.onAudioDisabled(counters);
                }
            }
        });
    }

    // --- Catch-up

    public void fireCatchupStarted(final float speed) {
        // The catch-up speed is forwarded unchanged.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CatchupListener listener : catchupListeners) {
                    listener.onCatchupStarted(speed);
                }
            }
        });
    }

    /**
     * Start and end are not paired here: this fires even if no start was fired before it.
     */
    public void fireCatchupEnded() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CatchupListener listener : catchupListeners) {
                    listener.onCatchupEnded();
                }
            }
        });
    }

    public void fireCatchupSeek(@NonNull final CatchupConfiguration.Type type) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CatchupListener listener : catchupListeners) {
                    listener.onCatchupSeek(type);
                }
            }
        });
    }

    // --- HTTP and transfers

    public void fireOnHttpRedirect(final int originalStatusCode, final int finalStatusCode,
                                   @NonNull final URL originalUrl, @NonNull final URL finalUrl) {
        // Both status codes and both URLs go out as given; nothing here follows or checks the
        // redirect.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (HttpListener listener : httpListeners) {
                    listener.onRedirect(originalStatusCode, finalStatusCode, originalUrl, finalUrl);
                }
            }
        });
    }

    /**
     * Each call from a thread other than the handler's posts a Runnable of its own, so a stream of
     * transfer calls queues one message per call.
     */
    public void fireOnTransferStart(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onTransferStart(source, dataSpec, isNetwork);
                }
            }
        });
    }

    /**
     * bytesTransferred is passed as given; nothing here adds the counts up across calls.
     */
    public void fireOnBytesTransferred(final DataSource source, final DataSpec dataSpec, final boolean isNetwork,
                                       final int bytesTransferred) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
                }
            }
        });
    }

    public void fireOnTransferEnd(final DataSource source, final DataSpec dataSpec, final boolean isNetwork) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (TransferListener listener : transferListeners) {
                    listener.onTransferEnd(source, dataSpec, isNetwork);
                }
            }
        });
    }

    // --- Ads

    public void fireOnAdStarted(@NonNull final Ad ad) {
        // Ad events go only to adsListeners; the player listeners are not told of them.
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdStarted(ad);
                }
            }
        });
    }

    public void fireOnAdCompleted() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdCompleted();
                }
            }
        });
    }

    /**
     * Calls onAdPlaybackPositionChanged on each ad listener with the position exactly as given.
     */
    public void fireOnAdSetPlaybackPosition(final long positionMs) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (AdInterface.Listener listener : adsListeners) {
                    listener.onAdPlaybackPositionChanged(positionMs);
                }
            }
        });
    }
}
