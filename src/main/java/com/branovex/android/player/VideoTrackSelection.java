/*
 * Picks which video track of an adaptive ExoPlayer track group to download by handing the decision
 * to one of several pluggable ABR strategies. It then applies manual selections, disabled tracks
 * and blacklisting to the strategy's result. The constructor chooses the strategy from the
 * configured method number, wraps it for trickplay when the player is in trickplay mode, and
 * computes an initial selection. Afterwards ExoPlayer calls updateSelectedTrack and
 * evaluateQueueSize; both may run the strategy and store its result in one shared AbrSelection
 * value, and a flag lets a run made during queue evaluation stand in for later regular updates
 * until queue evaluation clears it. Each updateSelectedTrack call is logged and, when a player
 * controller exists, reported to its listeners, and the Factory passes the chosen bandwidth meter
 * from one created selection to the next.
 */
package com.branovex.android.player;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.abr.gen.BitrateInfo;
import com.branovex.abr.gen.CommonAbr;
import com.branovex.abr.gen.Configuration;
import com.branovex.abr.gen.State;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Single video track selection.
 */
class VideoTrackSelection extends BaseTrackSelection {
    private static final String TAG = "VideoTrackSelection";
    /**
     * Method number in AbrConfiguration.method that selects NetworkCommonAdaptation; 2 selects
     * IteratingAdaptation, 3 selects FlipAdaptation, and any other value selects
     * NetworkBasedAdaptation.
     */
    private static final int ABR_ALGORITHM_COMMON_NBA = 4;

    /**
     * Source of the player controller, renderer and configuration. Its getters read live values
     * from the controller when one exists, so configuration changes show up on the next call.
     */
    @NonNull
    private final ConfigurationWrapper configurationWrapper;
    /**
     * Strategy consulted for every non-manual selection. It is fixed at construction and may be a
     * TrickPlayAdaptation wrapping the method-specific strategy.
     */
    @NonNull
    private final AbrAlgorithm algorithm;
    /**
     * Per-position flags parallel to this selection's track indices; true marks a track excluded
     * by disableTrack. Its length equals tracks.length, which bounds the index checks below.
     */
    @NonNull
    private final boolean[] disabledTracksIndexArray;
    /**
     * Number of false entries in disabledTracksIndexArray. disableTrack changes it only when a
     * flag actually flips, so it stays between 0 and tracks.length.
     */
    private int enabledTracksCount;
    /**
     * Current decision, returned through getSelectedIndex and getSelectionReason. It starts at
     * index -1 with an unknown reason, so the constructor can tell that no manual match was found,
     * and the network strategies treat a negative index as having no previous track for
     * hysteresis.
     */
    @NonNull
    private AbrSelection abrSelection = new AbrSelection(-1, C.SELECTION_REASON_UNKNOWN, "", -1);
    /**
     * Set when evaluateQueueSize ran the strategy itself. While it is true, updateSelectedTrack
     * reuses abrSelection instead of asking the strategy again. Only evaluateQueueSize clears it,
     * on its early exit or when it decides not to re-evaluate.
     */
    private boolean updatedInQueueSizeEvaluation = false;

    /**
     * Builds the strategy and the initial selection before ExoPlayer asks for anything, so
     * getSelectedIndex has a value right after construction. The order matters: the strategy must
     * exist before the first call to it, and the manual lookup runs first so that the strategy is
     * consulted only when no manual format matches.
     */
    private VideoTrackSelection(TrackGroup group, int[] tracks, @NonNull ConfigurationWrapper configurationWrapper,
                                @Nullable BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.configurationWrapper = configurationWrapper;
        disabledTracksIndexArray = new boolean[tracks.length];
        enabledTracksCount = tracks.length;

        AbrAlgorithm abrAlgorithm;
        final AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
        // Methods 2 and 3 are fixed patterns that ignore the network. The bandwidth meter is
        // passed only to the two network strategies, which build their own when the given one is
        // missing or of another type.
        switch (abrConfiguration.method) {
            case 2:
                abrAlgorithm = new IteratingAdaptation(this);
                break;
            case 3:
                abrAlgorithm = new FlipAdaptation(this);
                break;
            case ABR_ALGORITHM_COMMON_NBA:
                abrAlgorithm = new NetworkCommonAdaptation(this, bandwidthMeter);
                break;
            default:
                abrAlgorithm = new NetworkBasedAdaptation(this, bandwidthMeter);
        }

        // Non-null only when a controller is present and in trickplay mode. In that case the
        // trickplay wrapper decides the first track, and the manual-selection and keep-initial
        // settings are not applied here.
        final TrickplayConfiguration trickplayConfiguration = configurationWrapper.getTrickplayConfiguration();
        if (trickplayConfiguration != null) {
            algorithm = new TrickPlayAdaptation(this, trickplayConfiguration, abrAlgorithm);
            abrSelection = ((TrickPlayAdaptation) algorithm).selectInitialTrack();
        } else {
            algorithm = abrAlgorithm;
            // Initial Selection
            if (abrConfiguration.manualSelection != null) {
                // Yields -1 when no track matches; that leaves abrSelection.index negative, so the
                // strategy below is consulted.
                final int index = findManuallySelectedTrack(abrConfiguration);
                abrSelection = new AbrSelection(index, C.SELECTION_REASON_MANUAL, "", -1);
            }
            if (abrSelection.index < 0) {
                // First strategy run, with zero position and buffer, Long.MIN_VALUE as the clock
                // and no chunk iterators. Only the strategies' initial-estimate logic has
                // meaningful input here.
                abrSelection = algorithm.updateSelectedTrack(0, 0, Long.MIN_VALUE, null);
            }
            // Relabelling the first pick as manual freezes it. From then on updateSelectedTrack
            // returns early on every call and evaluateQueueSize keeps the whole queue, because
            // both check for the manual reason.
            if (abrConfiguration.keepInitialSelection) {
                abrSelection = abrSelection.copyWithReason(C.SELECTION_REASON_MANUAL, "Keep-Initial");
            }
        }
    }

    /**
     * The index refers to this selection's track list, which the network strategies assume is
     * sorted by descending bitrate.
     */
    @Override
    public int getSelectedIndex() {
        return abrSelection.index;
    }

    @Override
    public int getSelectionReason() {
        return abrSelection.reason;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    /**
     * Called by ExoPlayer before chunk loads. A manual selection is only reported. Otherwise the
     * strategy's result, or the one already computed in evaluateQueueSize, is checked against
     * blacklisting and disabled tracks and moved to the nearest usable track if needed, then
     * logged and sent to the listeners.
     */
    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {

        final AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
        // A manual reason alone is not enough: it must still be backed by a configured manual
        // format or by the keep-initial flag. A manual label that remains after both settings are
        // cleared lets the strategy run again.
        if (abrSelection.reason == C.SELECTION_REASON_MANUAL
                && (abrConfiguration.manualSelection != null || abrConfiguration.keepInitialSelection)) {
            logFormatChange(bufferedDurationUs);
            final PlayerController playerController = configurationWrapper.playerController;
            if (playerController != null) {
                // Manual selections carry no estimate of their own, so the controller's current
                // estimate is reported instead.
                final long bitrateEstimate = configurationWrapper.playerController.getBitrateEstimate();
                playerController.getPlayerListeners().fireVideoQualityChanged(
                        playerController, abrSelection.index, abrSelection.reason, "Manual Selection",
                        bufferedDurationUs, bitrateEstimate);
            }
            return;
        }
        final long nowMs = SystemClock.elapsedRealtime();
        // Skipping the strategy here keeps the selection made while evaluating the queue, so a
        // chunk discard and the next load agree on the track.
        if (!updatedInQueueSizeEvaluation) {
            abrSelection = algorithm.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, nowMs, mediaChunkIterators);
        }

        // Searches toward index 0 first, then toward the end. Example with four tracks, selection
        // 2 and tracks 2, 1 and 0 blacklisted: the first loop ends at -1, the second loop starts
        // again at 2 and stops at 3, and the description records the move from 2 to 3. If no track
        // is usable, the selection stays as it was.
        if (isBlacklisted(abrSelection.index, nowMs) || isTrackDisabled(abrSelection.index)) {
            // find better track.
            int newIndex;
            // Try a higher quality
            for (newIndex = abrSelection.index; newIndex >= 0
                    && (isBlacklisted(newIndex, nowMs) || isTrackDisabled(newIndex)); newIndex--) {
            }
            // Try a lower quality
            if (newIndex < 0) {
                // Restarts from the original index rather than from where the first loop ended, so
                // every index above it is tried.
                for (newIndex = abrSelection.index; newIndex < length()
                        && (isBlacklisted(newIndex, nowMs) || isTrackDisabled(newIndex)); newIndex++) {
                }
            }
            // Select the new index
            if (newIndex >= 0 && newIndex < length()) {
                // The reason code is kept; only the index and the description change.
                abrSelection = abrSelection.copyWithIndex(newIndex,
                        "Current selection blacklisted switch from " + abrSelection.index + " to " + newIndex);
            }
        }
        // Logged on every non-manual call, whether or not the track changed.
        logFormatChange(bufferedDurationUs);
        final PlayerController playerController = configurationWrapper.playerController;
        if (playerController != null) {
            final PlayerListeners playerListener = playerController.getPlayerListeners();
            // Fix for estimate if downloads haven't started yet.
            final long bitrateEstimate = abrSelection.bitrateEstimate < 0 ? abrConfiguration.maxInitialBitrate : abrSelection.bitrateEstimate;
            playerListener.fireVideoQualityChanged(
                    playerController, abrSelection.index, abrSelection.reason, abrSelection.reasonDescription,
                    bufferedDurationUs, bitrateEstimate);
        }
    }

    /**
     * Decides how many queued chunks to keep; a smaller return value makes ExoPlayer discard the
     * queued chunks from that position onward. The strategy is re-run here, its result stored in
     * abrSelection and updatedInQueueSizeEvaluation set, when enough media would remain after a
     * discard or when only some tracks are disabled. The method is synchronized on the selection,
     * like disableTrack, so the disabled flags and their count are read together.
     */
    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        synchronized (this) {
            // Need to adjust the algorithm for smooth transition otherwise changing to a
            // different format when the buffer is still full of the old format but beyond the cutoff
            // can cause a transition that looks like it oscillates back to the old format
            // in some cases.
            int queueSize = queue.size();
            // Nothing to discard, or a manual choice that must not change. Clearing the flag lets
            // the next updateSelectedTrack run the strategy normally.
            if (queue.isEmpty() || abrSelection.reason == C.SELECTION_REASON_MANUAL) {
                updatedInQueueSizeEvaluation = false;
                return queue.size();
            }
            final AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
            final float playbackSpeed = configurationWrapper.getPlaybackSpeed();
            final MediaChunk mediaChunk = queue.get(queueSize - 1);
            // Playout time until the end of the last queued chunk. Example: the chunk ends at 30
            // s, playback is at 10 s and the speed is 2.0, which gives 20 s of media and 10 s of
            // playout.
            final long bufferDuration= Util.getPlayoutDurationForMediaDuration(mediaChunk.endTimeUs
                    - playbackPositionUs, playbackSpeed);

            // Below this threshold a discard could leave too little buffered, so the SD-chunk rule
            // further down is skipped.
            boolean retainEnoughMedia = bufferDuration >= abrConfiguration.minDurationToRetainAfterDiscardUs;
            boolean trackDisabled = false;
            // True only when some, but not all, tracks are disabled. With every track disabled
            // there is nowhere to switch, so no discard is made for that reason.
            if (enabledTracksCount != 0 && enabledTracksCount != tracks.length) {
                trackDisabled = true;
            }
            if (retainEnoughMedia || trackDisabled) {
                // The queue-based buffer duration replaces the one ExoPlayer gives
                // updateSelectedTrack, and the null iterators make NetworkCommonAdaptation reset
                // its evaluation counter.
                abrSelection = algorithm.updateSelectedTrack(playbackPositionUs, bufferDuration,
                        SystemClock.elapsedRealtime(), null);
                updatedInQueueSizeEvaluation = true;
                Format currentFormat = getFormat(abrSelection.index);
                if (abrSelection.reason != C.SELECTION_REASON_MANUAL) {
                    // Scans the queue from oldest to newest and returns at the first chunk that
                    // qualifies, so that chunk and every later one are discarded while the earlier
                    // ones are kept.
                    for (int i = 0; i < queueSize; i++) {
                        MediaChunk chunk = queue.get(i);
                        Format format = chunk.trackFormat;
                        // Only chunks that start after the current playback position can be discarded
                        if (playbackPositionUs < chunk.startTimeUs) {
                            // A queued chunk of a disabled track is dropped only when at least one
                            // track is both enabled and not blacklisted, so there is a track to
                            // reload it with.
                            if (trackDisabled) {
                                int index = indexOf(format);
                                if (index != -1 && isTrackDisabled(index)) {
                                    final long nowMs = SystemClock.elapsedRealtime();
                                    for (int j = 0; j < disabledTracksIndexArray.length; j++) {
                                        if (!disabledTracksIndexArray[j] && !isBlacklisted(j, nowMs)) {
                                            Log.d(TAG, "Disabled track: reduced queue size from " + queueSize + " to " + i);
                                            return i;
                                        }
                                    }
                                }
                            }
                            // Requires a second enabled track to switch to and enough buffer left
                            // after the discard.
                            if (retainEnoughMedia && enabledTracksCount > 1) {
                                // Playout time from now until this chunk starts, compared against
                                // the same retain threshold as the whole buffer. Example with a 15
                                // s threshold, playback at 0 and a current track of 1080p at 5
                                // Mbps: a 480p, 1.5 Mbps chunk starting at 20 s qualifies, so the
                                // chunks before it are kept and it and the later ones are
                                // discarded.
                                long startTimeUs = chunk.startTimeUs - playbackPositionUs;
                                long playoutDurationMs = Util.getPlayoutDurationForMediaDuration(startTimeUs, playbackSpeed);
                                // If we have enough media remaining check for mediachunks that satisfy following conditions
                                if (playoutDurationMs >= abrConfiguration.minDurationToRetainAfterDiscardUs
                                        // Chunk format is < than the current format
                                        && format.bitrate < currentFormat.bitrate
                                        // Only SD chunks are discarded
                                        && format.height != Format.NO_VALUE && format.height < 720
                                        && format.width != Format.NO_VALUE && format.width < 1280
                                        // If it is clearly lower quality then discard.
                                        && format.height < currentFormat.height) {
                                    Log.d(TAG, "SD track: reduced queue size from " + queueSize + " to " + i);
                                    return i;
                                }
                            }
                        }
                    }
                }
            } else {
                // Neither reason applies, so the next updateSelectedTrack runs the strategy
                // itself.
                updatedInQueueSizeEvaluation = false;
            }
            return queue.size();
        }
    }

    /**
     * After the base class is enabled, the strategy may register its bandwidth meter with the
     * controller's wrapper; disable removes it again in the same order.
     */
    @Override
    public void enable() {
        super.enable();
        algorithm.enable();
    }

    @Override
    public void disable() {
        super.disable();
        algorithm.disable();
    }

    /**
     * Out-of-range indices, and requests that would not change the flag, are ignored, which keeps
     * enabledTracksCount equal to the number of false flags. Example: disabling track 1 twice in a
     * three-track selection lowers the count from 3 to 2 only once.
     */
    synchronized void disableTrack(int index, boolean disable) {
        if ((index < 0) || (index >= disabledTracksIndexArray.length) || (disabledTracksIndexArray[index] == disable)) {
            return;
        }
        disabledTracksIndexArray[index] = disable;
        if (disable) {
            enabledTracksCount--;
        } else {
            enabledTracksCount++;
        }
    }

    /**
     * Out-of-range indices, including the -1 used before any selection exists, count as disabled.
     */
    boolean isTrackDisabled(final int index) {
        if (index < 0 || index >= disabledTracksIndexArray.length) {
            return true;
        }
        return disabledTracksIndexArray[index];
    }

    /**
     * Tells the caller whether a manual selection should be dropped. It returns false when the
     * current choice is not manual. When a new manual format is given, it returns true only if
     * that format differs from the selected one by Format equality; in every other case it returns
     * true.
     */
    boolean resetTrackOnManualSelection(@Nullable Format newFormat, int type) {
        if (getSelectionReason() != C.SELECTION_REASON_MANUAL) {
            return false;
        }
        if (newFormat != null && type == C.SELECTION_REASON_MANUAL) {
            final Format currentFormat = getSelectedFormat();
            return !Util.areEqual(newFormat, currentFormat);
        }
        return true;
    }

    /**
     * Returns the first track whose format matches the configured manual format by matches(),
     * which compares only size, bitrate, codecs and frame rate. Returns -1, with a warning, when
     * no track matches.
     */
    private int findManuallySelectedTrack(AbrConfiguration abrConfiguration) {
        if (abrConfiguration.manualSelection == null) {
            return -1;
        }
        for (int index = 0; index < length; index++) {
            Format selectedFormat = getFormat(index);
            if (matches(abrConfiguration.manualSelection, selectedFormat)) {
                return index;
            }
        }
        Log.w(TAG, "No format matches manual format selection: " + formatToString(abrConfiguration.manualSelection));
        return -1;
    }

    /**
     * Writes one info line with the reason, the buffer level against the load control's minimum
     * and maximum, the allocator fill, the bitrate estimate, the two switching thresholds, the
     * index over the track count, and the selected format.
     */
    private void logFormatChange(final long bufferedDuration) {
        final AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
        final BranovexLoadControl loadControl = configurationWrapper.getLoadControl();
        Log.i(TAG, StringUtils.format(Locale.ENGLISH,
                "Track selection [T: %s (%s)] [BT: %s] [BM: %s] [BE: %s] [SB: %s/%s] [I: %d/%d] [F: %s]",
                SdkConsts.selectionReasonToString(abrSelection.reason),
                abrSelection.reasonDescription,
                bufferTimesToString(bufferedDuration, loadControl),
                loadControlToString(loadControl),
                bitrateToString(abrSelection.bitrateEstimate, abrConfiguration),
                StringUtils.stringForTime(abrConfiguration.minDurationForQualityIncreaseUs, TimeUnit.MICROSECONDS),
                StringUtils.stringForTime(abrConfiguration.maxDurationForQualityDecreaseUs, TimeUnit.MICROSECONDS),
                abrSelection.index,
                tracks.length,
                formatToString(getSelectedFormat())
        ));
    }

    /**
     * Exact equality on width, height, bitrate, codecs (null-safe) and frame rate. Other Format
     * fields, such as id or language, are ignored, so tracks that differ only in those fields
     * match.
     */
    static boolean matches(Format a, Format b) {
        return a.width == b.width && a.height == b.height && a.bitrate == b.bitrate && Util.areEqual(a.codecs, b.codecs) && a.frameRate == b.frameRate;
    }

    /**
     * Times are in microseconds; without a load control only the current buffer is shown.
     */
    @NonNull
    private static String bufferTimesToString(long current, @Nullable BranovexLoadControl loadControl) {
        if (loadControl != null) {
            return String.format("C:%s|Min:%s|Max:%s",
                    StringUtils.stringForTime(current, TimeUnit.MICROSECONDS),
                    StringUtils.stringForTime(loadControl.getMinBufferUs(), TimeUnit.MICROSECONDS),
                    StringUtils.stringForTime(loadControl.getMaxBufferUs(), TimeUnit.MICROSECONDS)
            );
        }
        return String.format("C:%s", StringUtils.stringForTime(current, TimeUnit.MICROSECONDS));
    }

    @NonNull
    private static String loadControlToString(BranovexLoadControl loadControl) {
        String description = null;
        if (loadControl != null && loadControl.getAllocator() != null) {
            int target = loadControl.getTargetBufferSize();
            // Fill level of the allocator against the target size. Example: 6 MB allocated with a
            // 12 MB target gives 50.00%.
            double currentSizePercentage = loadControl.getAllocator().getTotalBytesAllocated()
                    / (double) target * 100;
            description = StringUtils.format(Locale.ENGLISH, "%.2f%% C:%s|T:%s",
                    currentSizePercentage,
                    StringUtils.stringForComputerSize(loadControl.getAllocator().getTotalBytesAllocated()),
                    StringUtils.stringForComputerSize(target)
            );
        }
        // Empty string when there is no load control or no allocator.
        return description == null ? "" : description;
    }

    /**
     * Shows size, bitrate, codecs and frame rate; a null format yields Format{null}.
     */
    private static String formatToString(final Format format) {
        if (format == null) {
            return "Format{null}";
        }
        String formatDescription = StringUtils.format(Locale.ENGLISH, "%dx%d @ %s %s %.2f fps",
                format.width, format.height,
                StringUtils.stringForBitrate(format.bitrate),
                format.codecs, format.frameRate);
        return formatDescription == null ? "" : formatDescription;
    }

    /**
     * A negative estimate marks a selection made before any measurement, so the configured initial
     * bitrate is shown with an Initial suffix.
     */
    private static String bitrateToString(final long bitrateEstimate, final AbrConfiguration abrConfiguration) {
        final String bitrateDescription;
        if (bitrateEstimate < 0) {
            bitrateDescription = StringUtils.stringForBitrate(abrConfiguration.maxInitialBitrate) + " (Initial)";
        } else {
            // Scales the estimate by 2 minus the bandwidth fraction. Example: a 4 Mbps estimate
            // with fraction 0.75 prints 5 Mbps first, followed by the raw 4 Mbps after the
            // Effective label.
            String effectiveBitrateDescription = StringUtils.stringForBitrate((long) (bitrateEstimate * (1.0 - abrConfiguration.bandwidthFraction + 1.0)));
            String bitrateEstimateDescription = StringUtils.stringForBitrate(bitrateEstimate);
            bitrateDescription = StringUtils.format(Locale.ENGLISH, "%s (Effective: %s Fraction: %.2f)",
                    effectiveBitrateDescription, bitrateEstimateDescription,
                    abrConfiguration.bandwidthFraction);
            return bitrateDescription == null ? "UNKNOWN" : bitrateDescription;
        }
        return bitrateDescription;
    }

    /**
     * The meter the strategy ended up using; the Factory reads it after construction and passes it
     * to the next selection.
     */
    @Nullable
    private BandwidthMeter getBandwidthMeter() {
        return algorithm.getBandwidthMeter();
    }

    /**
     * ABR logic that is specific to network bandwidth ABR algorithm.
     */
    private class NetworkBasedAdaptation extends AbrAlgorithm {
        /**
         * Source of the throughput estimate; it is set on every constructor path because the last
         * branch builds a new meter.
         */
        @NonNull
        private final BandwidthMeter bandwidthMeter;

        NetworkBasedAdaptation(@NonNull VideoTrackSelection videoTrackSelection,
                               @Nullable BandwidthMeter bandwidthMeter) {
            super(videoTrackSelection);
            // Preference order: first the meter already set as delegate on the controller's
            // wrapper, which lets selections created for the same controller share one estimate;
            // then a DefaultBandwidthMeter handed in by the factory; otherwise a new meter seeded
            // with the configured initial bitrate and percentile weight.
            if (configurationWrapper.playerController != null
                    && configurationWrapper.playerController.getBandwidthMeterWrapper().getDelegate() != null) {
                this.bandwidthMeter = configurationWrapper.playerController.getBandwidthMeterWrapper().getDelegate();
            } else if (bandwidthMeter instanceof DefaultBandwidthMeter) {
                this.bandwidthMeter = bandwidthMeter;
            } else {
                this.bandwidthMeter = new DefaultBandwidthMeter.Builder(PlayerSDK.getContext())
                        .setSlidingWindowMaxWeight(configurationWrapper.getAbrConfiguration().percentileWeight)
                        .setInitialBitrateEstimate(configurationWrapper.getAbrConfiguration().maxInitialBitrate)
                        .build();
            }
        }

        /**
         * Maps the bandwidth estimate to a track, assuming the tracks are sorted by descending
         * bitrate, then applies buffer-based hysteresis against the current track.
         */
        @Override
        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] mediaChunkIterators) {
            // Reads the outer selection's current index. It is -1 during the constructor's first
            // call, which disables the hysteresis below.
            int currentSelectedIndex = abrSelection.index;
            final AbrConfiguration abrConfiguration = videoTrackSelection.configurationWrapper.getAbrConfiguration();
            final long bitrateEstimate = bandwidthMeter.getBitrateEstimate();
            // An estimate exactly equal to the configured initial bitrate is taken to mean that no
            // download has been measured yet.
            boolean initialEstimate = bitrateEstimate == abrConfiguration.maxInitialBitrate;

            final long effectiveBitrate;

            // If current bitrate == maxInitialBitrate -> will be the initial selection
            if (initialEstimate) {
                effectiveBitrate = abrConfiguration.maxInitialBitrate;
            } else {
                // Example: a 4 Mbps estimate with fraction 0.75 leaves 3 Mbps to fit tracks into.
                effectiveBitrate = (long) (bitrateEstimate * abrConfiguration.bandwidthFraction);
            }

            // The configured initial index is used only while no measurement exists or when
            // keep-initial is set. Any other initialTrackSelection value falls through to the
            // bandwidth search.
            if (initialEstimate || abrConfiguration.keepInitialSelection) {
                // -1000 requests the lowest, -2000 the highest quality
                if (abrConfiguration.initialTrackSelection == -1000) {
                    return new AbrSelection(videoTrackSelection.tracks.length - 1, C.SELECTION_REASON_INITIAL, "Manual initial Lowest Quality", -1);
                } else if (abrConfiguration.initialTrackSelection == -2000) {
                    return new AbrSelection(0, C.SELECTION_REASON_INITIAL, "Manual initial Highest Quality", -1);
                } else if (abrConfiguration.initialTrackSelection >= 0) {
                    return new AbrSelection(abrConfiguration.initialTrackSelection, C.SELECTION_REASON_INITIAL,
                            "Manual initial Index " + abrConfiguration.initialTrackSelection, -1);
                }
            }

            // Find highest matching format
            // NOTE: the assumption is that the track formats are sorted by descending bitrate!
            int bestMatchingIndex = 0;
            float playbackSpeed = configurationWrapper.getPlaybackSpeed();
            // Picks the first, and so highest, track whose bitrate scaled by playback speed fits,
            // or the last track if none fits. Example with 5, 3 and 1 Mbps tracks, speed 1.0 and
            // 2.5 Mbps effective: indices 0 and 1 are too high and index 2 is chosen. At speed 3.0
            // the 1 Mbps track needs 3 Mbps, nothing fits, and index 2 is still returned as the
            // last track.
            for (int i = 0; i < videoTrackSelection.length; i++) {
                Format format = videoTrackSelection.getFormat(i);
                int bitrate = Math.round(format.bitrate * playbackSpeed);
                if (bitrate <= effectiveBitrate) {
                    bestMatchingIndex = i;
                    break;
                }
                bestMatchingIndex = i;
            }

            // Hysteresis. An upgrade waits until the buffer reaches the quality-increase
            // threshold, and a downgrade is skipped while the buffer is at or above the
            // quality-decrease threshold. Both checks compare format bitrates, so a switch between
            // equal bitrates passes through.
            if (currentSelectedIndex >= 0) {
                final Format currentFormat = getFormat(currentSelectedIndex);
                final Format newFormat = getFormat(bestMatchingIndex);
                if (newFormat.bitrate > currentFormat.bitrate
                        && bufferedDurationUs < abrConfiguration.minDurationForQualityIncreaseUs) {
                    return new AbrSelection(currentSelectedIndex, C.SELECTION_REASON_ADAPTIVE,
                            "Unchanged because Buffer < Min-Duration-For-Quality-Increase", effectiveBitrate);
                }
                if (newFormat.bitrate < currentFormat.bitrate
                        && bufferedDurationUs >= abrConfiguration.maxDurationForQualityDecreaseUs) {
                    return new AbrSelection(currentSelectedIndex, C.SELECTION_REASON_ADAPTIVE,
                            "Unchanged because Buffer >= Max-Duration-For-Quality-Decrease", effectiveBitrate);
                }
            }
            int reason = initialEstimate ? C.SELECTION_REASON_INITIAL : C.SELECTION_REASON_ADAPTIVE;
            String description = "Bandwidth Based";
            // Initial selections report Format.NO_VALUE. The outer class treats that as having no
            // estimate and reports the configured initial bitrate instead.
            long bitrate = reason == C.SELECTION_REASON_INITIAL ? Format.NO_VALUE : effectiveBitrate;
            return new AbrSelection(bestMatchingIndex, reason, description, bitrate);
        }

        /**
         * This strategy never aborts a running download.
         */
        @Override
        public boolean abortDownload(long bytesLoaded, long chunkLength, long nowMs) {
            return false;
        }

        @Override
        @Nullable
        BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }

        /**
         * Installs this meter as the delegate of the controller's wrapper; skipped when the meter
         * is itself a BandwidthMeterWrapper or when there is no controller.
         */
        @Override
        public void enable() {
            if (!(bandwidthMeter instanceof BandwidthMeterWrapper) && configurationWrapper.playerController != null) {
                configurationWrapper.playerController
                        .getBandwidthMeterWrapper()
                        .setDelegate(bandwidthMeter);
            }
        }

        /**
         * Clears the wrapper's delegate under the same conditions as enable.
         */
        @Override
        public void disable() {
            if (!(bandwidthMeter instanceof BandwidthMeterWrapper) && configurationWrapper.playerController != null) {
                configurationWrapper.playerController
                        .getBandwidthMeterWrapper()
                        .setDelegate(null);
            }
        }
    }

    /**
     * ABR logic that is specific to common network bandwidth ABR algorithm,
     * that uses C ABR library.
     */
    private class NetworkCommonAdaptation extends AbrAlgorithm {

        /**
         * The native evaluation and abort calls take this meter together with the state.
         */
        @NonNull
        private final BranovexBandwidthMeter bandwidthMeter;
        /**
         * Native ABR engine. It is set to null when creation fails; from then on selection falls
         * back to index 0 and abortDownload keeps the current index, so nothing is aborted.
         */
        @Nullable
        private CommonAbr commonAbr;
        /**
         * Duration of the most recently seen chunk, kept between calls and copied into the state
         * on every evaluation and abort check. It stays 0 until an iterator yields a chunk with
         * valid times.
         */
        long chunkLengthMs = 0;
        /**
         * Library index chosen by a download abort and waiting for the next updateSelectedTrack;
         * -1 when nothing is pending.
         */
        private long abortIndex = -1;
        /**
         * Snapshot handed to the native engine on each call. Its formats are in the reverse order
         * of the track list, so library index k corresponds to track length - 1 - k.
         */
        @NonNull
        private State state = new State();

        NetworkCommonAdaptation(@NonNull VideoTrackSelection videoTrackSelection,
                                @Nullable BandwidthMeter bandwidthMeter) {
            super(videoTrackSelection);
            // Adds formats from the last track to the first, producing the reversed order that
            // fromCommonAbrIndex undoes.
            for (int i = videoTrackSelection.length - 1; i >= 0; i--) {
                state.addFormat(toCommonAbrFormat(videoTrackSelection.getFormat(i)));
            }
            // A meter of the right type from the factory is reused, so selections created by one
            // factory share measurements.
            if (bandwidthMeter instanceof BranovexBandwidthMeter) {
                this.bandwidthMeter = (BranovexBandwidthMeter) bandwidthMeter;
            } else {
                this.bandwidthMeter = new BranovexBandwidthMeter.Builder()
                        .setDefaultBitrateEstimate(configurationWrapper.getAbrConfiguration().maxInitialBitrate)
                        .setEstimateFraction(configurationWrapper.getAbrConfiguration().bandwidthFraction)
                        .setPercentileWeight(configurationWrapper.getAbrConfiguration().percentileWeight)
                        .setPercentile(configurationWrapper.getAbrConfiguration().percentile)
                        .setBytesThreshold(configurationWrapper.getAbrConfiguration().bytesThreshold)
                        .setTimeThresholdMs(configurationWrapper.getAbrConfiguration().timeThresholdMs)
                        .setMinSampledBytes(configurationWrapper.getAbrConfiguration().minSampledBytes)
                        .setPlayerController(configurationWrapper.playerController)
                        .setDownloadProgressListener(new BranovexBandwidthMeter.DownloadProgressListener() {
                            // Runs on download progress. Unless a configured manual selection is
                            // active, it asks the current strategy whether to abort and, if so,
                            // cancels loading on the renderer's current sample stream.
                            @Override
                            public void onDownloadProgress(long elapsedMs, long bytesTotal, long bytesLoaded) {
                                AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
                                if ((abrSelection.reason == C.SELECTION_REASON_MANUAL && abrConfiguration != null) && abrConfiguration.manualSelection != null) {
                                    return;
                                }
                                // Goes through the outer algorithm field, so under trickplay the
                                // call may pass through TrickPlayAdaptation before reaching this
                                // class.
                                final boolean abort = algorithm.abortDownload(bytesLoaded, bytesTotal, elapsedMs);
                                if (abort && configurationWrapper.renderer != null) {
                                    SampleStream stream = configurationWrapper.renderer.getStream();
                                    if (stream != null) {
                                        stream.cancelLoading();
                                    }
                                }
                            }
                        }).build();

            }
            // The string keys and values below become the native engine's configuration; the two
            // duration settings are converted from microseconds to milliseconds.
            this.commonAbr = new CommonAbr();
            Configuration commonAbrConfig = new Configuration();
            commonAbrConfig.put("minDurationQualityIncreaseMs",
                    String.valueOf(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().minDurationForQualityIncreaseUs)));
            commonAbrConfig.put("maxDurationQualityDecreaseMs",
                    String.valueOf(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().maxDurationForQualityDecreaseUs)));
            commonAbrConfig.put("abortedDownloadPenalty", "0.2");
            commonAbrConfig.put("abortedDownloadRecovery", "0.05");
            commonAbrConfig.put("bufferDegradationPenalty", String.valueOf(configurationWrapper.getAbrConfiguration().degradationPenalty));
            commonAbrConfig.put("bufferDegradationRecovery", String.valueOf(configurationWrapper.getAbrConfiguration().degradationRecovery));
            commonAbrConfig.put("bufferDegradationSampleSize", String.valueOf(configurationWrapper.getAbrConfiguration().minDegradationSamples));
            commonAbrConfig.put("bufferDegregationSlope", "-0.05");
            commonAbrConfig.put("bandwidthFractionWhenBelowMinDuration", "1.0");
            commonAbrConfig.put("permitMultipleAborts", "false");

            // Without an engine the strategy still answers calls, but with the fixed fallbacks in
            // updateSelectedTrack and abortDownload.
            if (!commonAbr.create("NBA", commonAbrConfig)) {
                Log.e(TAG, "Can't create common NBA algorithm, the ABR will not work");
                commonAbr = null;
            }
        }

        @Nullable
        @Override
        BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }

        /**
         * Order of precedence: a missing engine, then an initial or keep-initial index, then a
         * pending abort decision, then a full evaluation by the engine. Apart from the
         * missing-engine case, each path records the chosen track in the state as the library's
         * current index, so the next evaluation starts from it.
         */
        @Override
        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] mediaChunkIterators) {
            if (commonAbr == null) {
                return new AbrSelection(0, C.SELECTION_REASON_UNKNOWN, "No C-ABR library loaded", -1);
            }
            final BitrateInfo bitrateInfo = bandwidthMeter.getEstimateBitrateInfo();
            // The meter flags an estimate that is still its default value; that, or keep-initial,
            // lets a configured initial index take precedence.
            boolean initialEstimate = bitrateInfo.getIsDefault();
            if (initialEstimate || videoTrackSelection.configurationWrapper.getAbrConfiguration().keepInitialSelection) {
                // Locking this strategy keeps state changes from interleaving with abortDownload,
                // which updates the same State object under the same monitor.
                synchronized (this) {
                    int initialTrackSelection = videoTrackSelection.configurationWrapper.getAbrConfiguration().initialTrackSelection;
                    // -1000 requests the lowest, -2000 the highest quality
                    if (initialTrackSelection == -1000) {
                        state.setCurrentBitrateIdx(0);
                        return new AbrSelection(videoTrackSelection.tracks.length - 1, C.SELECTION_REASON_INITIAL,
                                "Manual initial Lowest Quality", -1);
                    } else if (initialTrackSelection == -2000) {
                        state.setCurrentBitrateIdx(videoTrackSelection.tracks.length - 1);
                        return new AbrSelection(0, C.SELECTION_REASON_INITIAL, "Manual initial Highest Quality", -1);
                    } else if (initialTrackSelection >= 0) {
                        if (initialTrackSelection < videoTrackSelection.tracks.length) {
                            // Converts the track index to the library's reversed index. Example
                            // with four tracks: track 1 becomes library index 2. An index past the
                            // end is still returned as the track index, while the library index is
                            // set to 0.
                            state.setCurrentBitrateIdx(videoTrackSelection.tracks.length - 1 - initialTrackSelection);
                        } else {
                            Log.w(TAG, "Can not translate initial track selection " + initialTrackSelection + " to valid format. Using index 0 for internal selection");
                            state.setCurrentBitrateIdx(0);
                        }
                        return new AbrSelection(initialTrackSelection, C.SELECTION_REASON_INITIAL,
                                "Manual initial Index " + initialTrackSelection, -1);
                    }
                }
            }
            long bitrate = bitrateInfo.getBitrate();
            // A pending abort decision is applied once. The state records it and the switch count,
            // abortIndex returns to -1, and the selection uses reason code 10100 instead of the
            // adaptive reason.
            if (abortIndex >= 0) {
                synchronized (this) {
                    final long newIndex = abortIndex;
                    if (newIndex != state.getCurrentBitrateIdx()) {
                        state.setQualitySwitchCount(state.getQualitySwitchCount() + 1);
                    }
                    state.setPreviousBitrateIdx(state.getCurrentBitrateIdx());
                    state.setCurrentBitrateIdx((int) newIndex);
                    abortIndex = -1;
                    return new AbrSelection(fromCommonAbrIndex(newIndex), 10100, "C-ABR " +
                            state.getTriggerReason(), bitrate);
                }
            }

            // Only the first iterator that advances to a chunk with non-negative start and end
            // times sets the chunk length. Calling next moves each inspected iterator forward.
            if (mediaChunkIterators != null) {
                for (MediaChunkIterator mediaChunkIterator : mediaChunkIterators) {
                    if (mediaChunkIterator != null && mediaChunkIterator.next()) {
                        final long chunkStartTimeUs = mediaChunkIterator.getChunkStartTimeUs();
                        final long chunkEndTimeUs = mediaChunkIterator.getChunkEndTimeUs();
                        if (chunkStartTimeUs >= 0 && chunkEndTimeUs >= 0) {
                            chunkLengthMs = (chunkEndTimeUs - chunkStartTimeUs) / 1000;
                            break;
                        }
                    }
                }
            }
            // Refreshes every state field before the engine evaluates. With no controller the
            // defaults are not seeking, no seek range, not buffering and playing.
            synchronized (this) {
                boolean isSeeking = false;
                long seekRangeEndMs = 0;
                boolean isBufferingOrBlocked = false;
                boolean isPlaying = true;
                if (configurationWrapper.playerController != null) {
                    isSeeking = configurationWrapper.playerController.isSeeking();
                    seekRangeEndMs = configurationWrapper.playerController.getSeekRangeEndUs() / 1000;
                    // isPlaying is true for both the Playing and the Pausing controller states.
                    isBufferingOrBlocked = configurationWrapper.playerController.getPlayerState() == PlayerController.State.Buffering;
                    isPlaying = configurationWrapper.playerController.getPlayerState() == PlayerController.State.Pausing
                            || configurationWrapper.playerController.getPlayerState() == PlayerController.State.Playing;
                }
                state.setIsSeeking(isSeeking);
                state.setPlaybackSpeed(configurationWrapper.getPlaybackSpeed());
                state.setMaxBufferSizeMs(configurationWrapper.getBufferConfiguration().highMediaTimeMs);
                state.setSeekRangeEndMs(seekRangeEndMs);
                state.setSafeBufferSizeMs(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().safeBufferSizeUs));
                state.setChunkLengthMs(chunkLengthMs);
                state.setDownloadTimeFactor(configurationWrapper.getAbrConfiguration().downloadTimeFactor);
                state.setNowMs(nowMs);
                state.setPlayheadMs(TimeUtils.us2ms(playbackPositionUs));
                // Saved before the current size is overwritten, so the engine receives both the
                // previous and the new buffer level.
                state.setLastBufferSizeMs(state.getCurrentBufferSizeMs());
                state.setIsPlaying(isPlaying);
                // A buffering player reports a zero buffer to the engine, whatever
                // bufferedDurationUs says.
                if (isBufferingOrBlocked) {
                    state.setCurrentBufferSizeMs(0);
                } else {
                    state.setCurrentBufferSizeMs(TimeUtils.us2ms(bufferedDurationUs));
                }
                state.setLastSegmentDownloadMs(bandwidthMeter.getLastSegmentDownloadMs());
                // The engine returns a library index, which fromCommonAbrIndex converts back to a
                // track index.
                final long bitrateIdx = commonAbr.evaluate(state, bandwidthMeter);
                // Null iterators come from evaluateQueueSize and from the constructor; in those
                // calls the evaluation counter is reset.
                if (mediaChunkIterators == null) {
                    state.setEvaluationCounter(0L);
                }
                // Reset the aborted download counter
                state.setAbortedDownloadCount(0);
                // Counts switches and keeps the previous and current indices in the state for the
                // next evaluation.
                if (bitrateIdx != state.getCurrentBitrateIdx()) {
                    state.setQualitySwitchCount(state.getQualitySwitchCount() + 1);
                }
                state.setPreviousBitrateIdx(state.getCurrentBitrateIdx());
                state.setCurrentBitrateIdx((int) bitrateIdx);
                // The same default-estimate test as above picks the initial or adaptive reason,
                // and initial selections report NO_VALUE instead of a bitrate.
                final int reason = bitrateInfo.getIsDefault() ? C.SELECTION_REASON_INITIAL : C.SELECTION_REASON_ADAPTIVE;
                return new AbrSelection(fromCommonAbrIndex(bitrateIdx), reason, "C-ABR " +
                        state.getTriggerReason(), bitrateInfo.getIsDefault() ? Format.NO_VALUE : bitrate);
            }
        }

        /**
         * Called from download progress to decide whether to cancel the running chunk. It
         * refreshes the state much like updateSelectedTrack, then lets the engine propose a new
         * library index. A different index with a trigger reason is stored in abortIndex for the
         * next update and the method returns true. A negative controller buffer size means no
         * abort.
         */
        @Override
        public boolean abortDownload(long bytesLoaded, long chunkLength, long nowMs) {
            long localBufferSizeUs = 0L;
            if (configurationWrapper.playerController != null) {
                final long bufferSizeUs = configurationWrapper.playerController.getBufferSizeTime();
                if (bufferSizeUs < 0) {
                    return false;
                } else {
                    localBufferSizeUs = bufferSizeUs;
                }
            }
            // Same monitor as the state updates in updateSelectedTrack.
            synchronized (this) {
                boolean isSeeking = false;
                long seekRangeEndMs = 0;
                if (configurationWrapper.playerController != null) {
                    isSeeking = configurationWrapper.playerController.isSeeking();
                    seekRangeEndMs = configurationWrapper.playerController.getSeekRangeEndUs() / 1000;
                }
                state.setIsSeeking(isSeeking);
                state.setPlaybackSpeed(configurationWrapper.getPlaybackSpeed());
                state.setMaxBufferSizeMs(configurationWrapper.getBufferConfiguration().highMediaTimeMs);
                state.setSeekRangeEndMs(seekRangeEndMs);
                state.setSafeBufferSizeMs(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().safeBufferSizeUs));
                state.setChunkLengthMs(chunkLengthMs);
                state.setDownloadTimeFactor(configurationWrapper.getAbrConfiguration().downloadTimeFactor);
                final long elapsedNow = SystemClock.elapsedRealtime();
                state.setNowMs(elapsedNow);
                state.setLastBufferSizeMs(state.getCurrentBufferSizeMs());
                // Without a controller, the playhead and buffer size keep the values from the last
                // evaluation.
                if (configurationWrapper.playerController != null) {
                    state.setPlayheadMs(TimeUtils.us2ms(configurationWrapper.playerController.getPosition()));
                    state.setCurrentBufferSizeMs(TimeUtils.us2ms(localBufferSizeUs));
                }
                state.setLastSegmentDownloadMs(bandwidthMeter.getLastSegmentDownloadMs());
                final long currentBitrateIdx = state.getCurrentBitrateIdx();
                // The engine receives the caller's nowMs, while the state gets the current elapsed
                // time. With no engine the current index comes back, so nothing is aborted.
                final long bitrateIdx = commonAbr != null ? commonAbr.abortDownload(state, bandwidthMeter, bytesLoaded, chunkLength, nowMs)
                        : currentBitrateIdx;

                final String triggerReason = state.getTriggerReason();
                if (bitrateIdx != currentBitrateIdx && triggerReason != null) {
                    abortIndex = bitrateIdx;
                    Log.w(TAG, "Abort download with trigger " + triggerReason + " buffer " + state.getCurrentBufferSizeMs() + " local " + localBufferSizeUs + " Estimate: " + StringUtils.stringForBitrate(bandwidthMeter.getEstimateBps()));
                    return true;
                } else if (bitrateIdx != currentBitrateIdx && triggerReason == null) {
                    Log.w(TAG, "Ignoring abort request without a trigger reason. The abort wanted to switch from "
                            + currentBitrateIdx + " to " + bitrateIdx);
                }
                // Any outcome other than an abort clears abortIndex, dropping a decision that
                // updateSelectedTrack has not yet taken up.
                abortIndex = -1;
                return false;
            }
        }

        /**
         * Unlike NetworkBasedAdaptation, installs the meter without checking whether it is already
         * a wrapper.
         */
        @Override
        public void enable() {
            if (configurationWrapper.playerController != null) {
                configurationWrapper.playerController
                        .getBandwidthMeterWrapper()
                        .setDelegate(bandwidthMeter);
            }
        }

        @Override
        public void disable() {
            if (configurationWrapper.playerController != null) {
                configurationWrapper.playerController
                        .getBandwidthMeterWrapper()
                        .setDelegate(null);
            }
        }

        /**
         * Copies only bitrate, height and width; other Format fields are not sent to the engine.
         */
        @NonNull
        private com.branovex.abr.gen.Format toCommonAbrFormat(@NonNull Format format) {
            com.branovex.abr.gen.Format commonFormat = new com.branovex.abr.gen.Format();
            commonFormat.setBitrate(format.bitrate);
            commonFormat.setHeight(format.height);
            commonFormat.setWidth(format.width);
            return commonFormat;
        }

        /**
         * Maps a library index back to a track index by reversing the order. Example with four
         * tracks: library index 1 gives track 2. Negative values give the last track and values
         * past the end give track 0, each with a warning.
         */
        private int fromCommonAbrIndex(long output) {
            if (output < 0) {
                Log.w(TAG, "Can not translate index " + output + " to format. Using highest quality index " + (videoTrackSelection.length - 1));
                return videoTrackSelection.length - 1;
            }
            // The C ABR library uses the index of the bitrate, not the quality. The
            // index also goes in the opposite direction, so we get back the quality index
            // here.
            if (output >= videoTrackSelection.length) {
                Log.w(TAG, "Can not translate index " + output + " to format. Using lowest quality index 0");
                return 0;
            }
            return videoTrackSelection.length - 1 - (int) output;
        }
    }

    /**
     * Flips between the lowest and the highest quality.
     */
    private class FlipAdaptation extends AbrAlgorithm {
        /**
         * Previous pick; C.INDEX_UNSET before the first call.
         */
        int last = C.INDEX_UNSET;

        FlipAdaptation(@NonNull VideoTrackSelection videoTrackSelection) {
            super(videoTrackSelection);
        }

        /**
         * Returns the last track when nothing has been picked yet or the previous pick was 0, and
         * track 0 otherwise. Example with three tracks: 2, 0, 2, 0. The bitrate estimate is
         * reported as 0.
         */
        @Override
        public AbrSelection updateSelectedTrack(long l, long l1, long l2, MediaChunkIterator[] mediaChunkIterators) {
            int nextIndex = 0;
            if (last == C.INDEX_UNSET || last == 0) {
                nextIndex = videoTrackSelection.length - 1;
            }
            last = nextIndex;

            return new AbrSelection(nextIndex, C.SELECTION_REASON_ADAPTIVE, "Flip", 0);
        }


        @Override
        public boolean abortDownload(long bytesLoaded, long chunkLength, long elapsedMs) {
            return false;
        }
    }

    /**
     * Iterates through all qualities.
     */
    private class IteratingAdaptation extends AbrAlgorithm {
        /**
         * Previous pick; the starting value of -1 makes the first call wrap to the last track.
         */
        int last = -1;

        IteratingAdaptation(@NonNull VideoTrackSelection videoTrackSelection) {
            super(videoTrackSelection);
        }

        /**
         * Steps one track toward index 0 on each call and wraps to the last track. Example with
         * three tracks: 2, 1, 0, 2. The bitrate estimate is reported as 0.
         */
        @Override
        public AbrSelection updateSelectedTrack(long l, long l1, long l2, MediaChunkIterator[] mediaChunkIterators) {
            last -= 1;
            if (last < 0) {
                last = videoTrackSelection.tracks.length - 1;
            }
            return new AbrSelection(last, C.SELECTION_REASON_ADAPTIVE, "Iterating", 0);
        }

        @Override
        public boolean abortDownload(long bytesLoaded, long chunkLength, long elapsedMs) {
            return false;
        }
    }

    /**
     * Common contract for the strategies. The class is inner and non-static, so implementations
     * read the outer selection's abrSelection, configuration and formats directly.
     */
    private abstract class AbrAlgorithm {
        @NonNull
        VideoTrackSelection videoTrackSelection;

        AbrAlgorithm(@NonNull VideoTrackSelection videoTrackSelection) {
            this.videoTrackSelection = videoTrackSelection;
        }

        /**
         * Returns the next selection. nowMs is elapsed-realtime milliseconds, except that the
         * constructor passes Long.MIN_VALUE; null iterators mark calls from the constructor or
         * from queue evaluation.
         */
        abstract AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] mediaChunkIterators);

        /**
         * Returns true when the chunk being loaded should be cancelled.
         */
        abstract boolean abortDownload(long bytesLoaded, long chunkLength, long nowMs);

        /**
         * Default for strategies without a meter; the Factory then passes null to the next
         * selection.
         */
        BandwidthMeter getBandwidthMeter() {
            return null;
        }

        void enable() {
        }

        void disable() {
        }
    }

    /**
     * Trickplay variant. It either holds a fixed track chosen from the trickplay settings or, when
     * only a bitrate cap other than 0 or Integer.MAX_VALUE is configured, forwards to the wrapped
     * strategy.
     */
    private class TrickPlayAdaptation extends AbrAlgorithm {
        private final TrickplayConfiguration trickplayConfiguration;
        private AbrAlgorithm delegate;
        /**
         * Fixed selection used when there is no delegate; selectInitialTrack fills it, and it is
         * separate from the outer abrSelection.
         */
        private AbrSelection abrSelection;
        @NonNull
        private final BandwidthMeter delegateBandwidthMeter;

        TrickPlayAdaptation(@NonNull VideoTrackSelection videoTrackSelection,
                            @NonNull TrickplayConfiguration trickplayConfiguration,
                            @NonNull AbrAlgorithm delegate) {
            super(videoTrackSelection);
            this.trickplayConfiguration = trickplayConfiguration;
            // The wrapped strategy is dropped for a named trickplay track and for the 0 and
            // Integer.MAX_VALUE caps, which selectInitialTrack maps to fixed tracks.
            if (trickplayConfiguration.maxTrackBitrate == Integer.MAX_VALUE
                    || trickplayConfiguration.maxTrackBitrate == 0
                    || trickplayConfiguration.trickplayTrack != null) {
                this.delegate = null;
            } else {
                this.delegate = delegate;
            }
            // Taken from the wrapped strategy even when that strategy is dropped, so the Factory
            // still receives its meter and passes it on.
            delegateBandwidthMeter = delegate.getBandwidthMeter();
        }

        /**
         * Resolution order: first a track equal by matches() to the configured trickplay track.
         * Otherwise Integer.MAX_VALUE picks track 0, 0 picks the last track, and any other cap
         * picks the first track at or under it or, if none, the last track. Example with 5, 3 and
         * 1 Mbps tracks and a 2 Mbps cap: track 2.
         */
        AbrSelection selectInitialTrack() {
            final int adaptiveLength = videoTrackSelection.length();
            int index = -1;
            if (trickplayConfiguration.trickplayTrack != null) {
                // Manual Track
                Format format = trickplayConfiguration.trickplayTrack.getFormat();
                for (int i = 0; i < adaptiveLength; i++) {
                    Format trackFormat = videoTrackSelection.getFormat(i);
                    if (matches(format, trackFormat)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index == -1) {
                if (trickplayConfiguration.maxTrackBitrate == Integer.MAX_VALUE) {
                    index = 0;
                } else if (trickplayConfiguration.maxTrackBitrate == 0) {
                    index = adaptiveLength - 1;
                } else {
                    index = adaptiveLength - 1;
                    for (int i = 0; i < adaptiveLength; i++) {
                        if (videoTrackSelection.getFormat(i).bitrate <= trickplayConfiguration.maxTrackBitrate) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            // Reason 4: trickplay selection
            abrSelection = new AbrSelection(index, 4,
                    "Trickplay selection", Format.NO_VALUE);
            return abrSelection;
        }

        /**
         * With a delegate, each call returns the wrapped strategy's result unchanged, so the cap
         * applies only to the selection made in the constructor.
         */
        @Override
        AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] mediaChunkIterators) {
            if (delegate == null) {
                // Rebuilt here only if no fixed selection is stored; the outer constructor
                // normally sets it first.
                if (abrSelection == null) {
                    abrSelection = selectInitialTrack();
                }
                return abrSelection;
            }
            return delegate.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, nowMs, mediaChunkIterators);
        }

        @Override
        boolean abortDownload(long bytesLoaded, long chunkLength, long nowMs) {
            if (delegate != null) {
                return delegate.abortDownload(bytesLoaded, chunkLength, nowMs);
            }
            return false;
        }

        @Override
        void enable() {
            if (delegate != null) {
                delegate.enable();
            }
        }

        @Override
        void disable() {
            if (delegate != null) {
                delegate.disable();
            }
        }

        @Override
        BandwidthMeter getBandwidthMeter() {
            return delegateBandwidthMeter;
        }
    }

    /**
     * Wrapper for the configuration objects.
     */
    private static class ConfigurationWrapper {
        /**
         * Null when the factory was created without a controller; then the defaults built here
         * replace the values a controller would supply.
         */
        @Nullable
        private final PlayerController playerController;
        @Nullable
        private final Renderer renderer;
        @Nullable
        private final BranovexLoadControl loadControl;
        @Nullable
        private final AbrConfiguration abrConfiguration;
        @Nullable
        private final BufferConfiguration bufferConfiguration;

        /**
         * With a controller, the wrapper's own fields stay null and each getter reads the
         * controller on every call. Without one, a default load control, ABR configuration and
         * buffer configuration are created once, and a renderer may still be present.
         */
        private ConfigurationWrapper(@Nullable PlayerController playerController, @Nullable Renderer renderer) {
            this.playerController = playerController;
            this.renderer = renderer;
            if (playerController == null) {
                loadControl = new BranovexLoadControl(new BufferConfiguration());
                abrConfiguration = new AbrConfiguration.Builder().get();
                bufferConfiguration = new BufferConfiguration.Builder().get();
            } else {
                loadControl = null;
                abrConfiguration = null;
                bufferConfiguration = null;
            }
        }

        BranovexLoadControl getLoadControl() {
            return playerController != null ? playerController.getLoadControl() : loadControl;
        }

        AbrConfiguration getAbrConfiguration() {
            return playerController != null ? playerController.getAbrConfiguration() : abrConfiguration;
        }

        BufferConfiguration getBufferConfiguration() {
            return playerController != null ? playerController.getBufferConfiguration() : bufferConfiguration;
        }

        /**
         * Non-null only for a controller in trickplay mode.
         */
        TrickplayConfiguration getTrickplayConfiguration() {
            return playerController != null
                    ? (playerController.isTrickplayMode() ? playerController.getTrickplayConfiguration() : null)
                    : null;
        }

        /**
         * Defaults to 1.0 without a controller, so the strategies' speed scaling has no effect.
         */
        float getPlaybackSpeed() {
            return playerController != null ? playerController.getSpeed() : 1.0f;
        }
    }

    /**
     * Immutable result of one selection step: the track index, the reason code, text for logs and
     * listeners, and the bitrate used, where a negative value means there is no measured estimate.
     */
    private static class AbrSelection {
        final int index;
        final int reason;
        final String reasonDescription;
        final long bitrateEstimate;

        private AbrSelection(int index, int reason, String reasonDescription, long bitrateEstimate) {
            this.index = index;
            this.reason = reason;
            this.reasonDescription = reasonDescription;
            this.bitrateEstimate = bitrateEstimate;
        }

        /**
         * Keeps the index and the estimate; replaces the reason and the text.
         */
        AbrSelection copyWithReason(int reason, String reasonDescription) {
            return new AbrSelection(index, reason, reasonDescription, bitrateEstimate);
        }

        /**
         * Keeps the reason and the estimate; replaces the index and the text.
         */
        AbrSelection copyWithIndex(int index, String reasonDescription) {
            return new AbrSelection(index, reason, reasonDescription, bitrateEstimate);
        }
    }

    /**
     * Creates VideoTrackSelection instances that share one ConfigurationWrapper, carrying the
     * bandwidth meter from each created selection to the next.
     */
    public final static class Factory implements TrackSelection.Factory {
        @NonNull
        private final ConfigurationWrapper configurationWrapper;
        @Nullable
        private BandwidthMeter bandwidthMeter;

        /**
         * No controller or renderer, so selections use default configurations and a fixed speed of
         * 1.0.
         */
        Factory() {
            this(null, null);
        }

        Factory(@Nullable PlayerController playerController, @Nullable Renderer renderer) {
            configurationWrapper = new ConfigurationWrapper(playerController, renderer);
        }

        /**
         * Uses the meter remembered from earlier selections, if there is one.
         */
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return createTrackSelection(group, null, tracks);
        }

        /**
         * Lets TrackSelectionUtil build selections for the given definitions, routing each
         * adaptive one through createTrackSelection with the meter ExoPlayer supplies.
         */
        @Override
        public TrackSelection[] createTrackSelections(Definition[] definitions, final BandwidthMeter bandwidthMeter) {
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, new TrackSelectionUtil.AdaptiveTrackSelectionFactory() {
                @Override
                public TrackSelection createAdaptiveTrackSelection(Definition definition) {
                    return createTrackSelection(definition.group, bandwidthMeter, definition.tracks);
                }
            });
        }

        private TrackSelection createTrackSelection(
                TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            // A null meter keeps the remembered one instead of erasing it.
            if (bandwidthMeter != null) {
                this.bandwidthMeter = bandwidthMeter;
            }
            VideoTrackSelection videoTrackSelection = new VideoTrackSelection(group, tracks, configurationWrapper, this.bandwidthMeter);
            // Replaced unconditionally with the meter the new selection's strategy uses. That is
            // null when the strategy has none, such as the flip and iterating strategies, so a
            // later network strategy then builds its own meter.
            this.bandwidthMeter = videoTrackSelection.getBandwidthMeter();
            return videoTrackSelection;
        }

    }
}
