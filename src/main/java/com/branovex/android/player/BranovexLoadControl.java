/*
 * Decides when the player keeps loading media by using two buffered-duration marks with
 * hysteresis, plus an optional byte-size limit from the allocator. Loading starts below the low
 * mark, continues between the marks only while already loading, and stops above the high mark.
 * shouldContinueLoading updates isBuffering, keeps the PriorityTaskManager entry in step with it,
 * and posts each change to the listener through notifyLoadingChanged. updateBudderConfiguration
 * converts the millisecond settings to microseconds and can be called again later, while reset
 * clears the loading state on prepare, stop and release.
 */
package com.branovex.android.player;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.util.concurrent.TimeUnit;

/**
 * Load control that fills the buffer up to the high media time mark and drains it down to the low mark.
 */
@SuppressWarnings("WeakerAccess")
class BranovexLoadControl implements LoadControl {

    /**
     * Called on the handler's thread; isDraining is true only above the high mark, and bufferLoad
     * is allocated bytes divided by the target size, or 0 when the target is 0.
     */
    public interface EventListener {
        void onLoadingChanged(boolean loading, boolean isDraining, float bufferLoad);

    }

    @NonNull
    private final DefaultAllocator allocator;
    @Nullable
    private final Handler eventHandler;
    @Nullable
    private final EventListener eventListener;
    @NonNull
    private final PriorityTaskManager priorityTaskManager;
    private long minBufferUs;
    private long maxBufferUs;
    private long bufferForPlaybackUs;
    private long bufferForPlaybackAfterRebufferUs;
    private int targetBufferSize;
    private boolean prioritizeTimeOverSizeThresholds;
    private boolean drainWhileCharging;
    private long backBufferDuration;

    /**
     * Loading state kept between calls to shouldContinueLoading; it makes the zone between the
     * marks keep its previous direction.
     */
    private boolean isBuffering;
    private IntentFilter batteryChangedIntentFilter; // cache

    BranovexLoadControl(@NonNull BufferConfiguration bufferConfiguration) {
        this(bufferConfiguration, null, null);
    }

    BranovexLoadControl(@NonNull BufferConfiguration bufferConfiguration,
                        @Nullable Handler eventHandler,
                        @Nullable EventListener eventListener) {
        // The allocator's target size is applied only in onTracksSelected, so a new
        // bufferSizeBytes takes effect on the next track selection.
        this.allocator = new DefaultAllocator(true, bufferConfiguration.bufferSegmentSize);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.priorityTaskManager = new PriorityTaskManager();
        updateBudderConfiguration(bufferConfiguration);
    }

    @SuppressWarnings("unused")
    public void updateBudderConfiguration(@NonNull BufferConfiguration bufferConfiguration) {
        this.targetBufferSize = bufferConfiguration.bufferSizeBytes;
        // The 1000L factor forces long arithmetic, e.g. 30000 ms becomes 30,000,000 µs; the time
        // values apply from the next shouldContinueLoading or shouldStartPlayback call.
        this.minBufferUs = bufferConfiguration.lowMediaTimeMs * 1000L;
        this.maxBufferUs = bufferConfiguration.highMediaTimeMs * 1000L;
        this.bufferForPlaybackUs = bufferConfiguration.minPlaybackStartMs * 1000L;
        this.bufferForPlaybackAfterRebufferUs = bufferConfiguration.minRebufferStartMs * 1000L;
        this.prioritizeTimeOverSizeThresholds = bufferConfiguration.prioritizeTimeOverSizeThresholds;
        this.drainWhileCharging = bufferConfiguration.drainWhileCharging;
        this.backBufferDuration = bufferConfiguration.backBufferDurationMs * 1000L;
    }

    @Override
    public void onPrepared() {
        // Keeps allocated memory here, while stop and release also reset the allocator.
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;

    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    int getTargetBufferSize() {
        return targetBufferSize;
    }

    @SuppressWarnings("unused")
    public long getMinBufferUs() {
        return minBufferUs;
    }

    @SuppressWarnings("unused")
    public long getMaxBufferUs() {
        return maxBufferUs;
    }

    @Override
    public long getBackBufferDurationUs() {
        return backBufferDuration;
    }

    @Override
    public boolean shouldStartPlayback(long rendererMediaPositionUs, float playbackSpeed, boolean rebuffering) {
        // Example: minPlaybackStartMs 2500 gives a 2,500,000 µs threshold; a threshold of zero or
        // less starts at once, and when time is not prioritized a reached byte target also allows
        // the start.
        long bufferedDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        return bufferedDurationUs <= 0
                || rendererMediaPositionUs >= bufferedDurationUs
                || (!prioritizeTimeOverSizeThresholds && allocator.getTotalBytesAllocated() >= targetBufferSize);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        // State 0 means above the high mark, 2 below the low mark, and 1 between them, both marks
        // included.
        final int bufferTimeState = getBufferTimeState(bufferedDurationUs);
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
        //noinspection UnnecessaryLocalVariable
        boolean wasLoading = isBuffering;

        // While charging with drainWhileCharging off, the between-marks state is treated as
        // already loading, so the hysteresis term below keeps or resumes filling.
        if (bufferTimeState == 1 && !drainWhileCharging && isCharging()) {
            // keep filling between the marks while charging
            isBuffering = true;
        }

        if (prioritizeTimeOverSizeThresholds) {
            // Example with low 10 s and high 30 s: at 5 s loading starts, at 20 s it continues
            // only if it already was and the byte target is not reached, and above 30 s it stops;
            // after stopping it stays off until the buffer falls under 10 s.
            isBuffering = (bufferTimeState == 2)
                    || (bufferTimeState == 1 && isBuffering && !targetBufferSizeReached);
        } else {
            // Here the byte target stops loading in every time state, except that a buffer shorter
            // than the playback-start threshold is always filled.
            isBuffering = (!targetBufferSizeReached && (bufferTimeState == 2 || (bufferTimeState == 1 && isBuffering)))
                    || bufferedDurationUs < bufferForPlaybackUs;
        }
        // Runs only on a change, so each add is matched by one remove here or in reset.
        if (isBuffering != wasLoading) {
            // Notify priority manager for track request synchronization
            if (isBuffering) {
                priorityTaskManager.add(C.PRIORITY_PLAYBACK);
            } else {
                priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
            }
        }
        if (isBuffering != wasLoading) {
            com.branovex.utils.Log.d("LoadControl", String.format("Loading state changed to '%s'. C:%s Low:%s High:%s", isBuffering ? "fill" : "drain",
                    StringUtils.stringForTime(bufferedDurationUs, TimeUnit.MICROSECONDS),
                    StringUtils.stringForTime(minBufferUs, TimeUnit.MICROSECONDS),
                    StringUtils.stringForTime(maxBufferUs, TimeUnit.MICROSECONDS)));
            // A stop caused by the byte target between the marks reports isDraining as false.
            notifyLoadingChanged(isBuffering, bufferTimeState == 0);
        }
        return isBuffering;
    }

    /**
     * Returns true if the device is charging, fully charged or has no battery.
     */
    private boolean isCharging() {
        if (batteryChangedIntentFilter == null) {
            batteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }
        // Registering a null receiver for the sticky battery broadcast returns the latest battery
        // intent without keeping a registration; a null result counts as not charging.
        final Intent batteryIntent = PlayerSDK.getContext().registerReceiver(null, batteryChangedIntentFilter);
        if (batteryIntent != null) {
            // A missing present extra defaults to true, so only an explicitly absent battery
            // counts as charging.
            final boolean isPresent = batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            if (!isPresent) {
                return true;
            }
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return false;
    }

    private int getBufferTimeState(long bufferedDurationUs) {
        return bufferedDurationUs > maxBufferUs ? 0 : (bufferedDurationUs < minBufferUs ? 2 : 1);
    }

    private void reset(boolean resetAllocator) {
        // Removes the priority entry only when one was added, keeping the pairs balanced.
        if (isBuffering) {
            priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
        }
        isBuffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }

    @SuppressWarnings("ConstantConditions")
    // Ignore warning about eventListener if null possible. We know it's possible so don't start the check here
    private void notifyLoadingChanged(final boolean loading, final boolean isDraining) {
        if (eventHandler == null || eventListener == null) {
            return;
        }
        final int totalAllocations = allocator.getTotalBytesAllocated();
        // Example: 3,000,000 bytes allocated against a 6,000,000 target gives 0.5; the figures are
        // captured now, not when the posted callback runs.
        final float bufferLoad = targetBufferSize != 0 ? totalAllocations / (float) targetBufferSize : 0;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadingChanged(loading, isDraining, bufferLoad);
            }
        });
    }

}
