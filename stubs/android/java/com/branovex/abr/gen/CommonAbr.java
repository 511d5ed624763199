// Stand-in for the generated binding of the native adaptive-bitrate library: the network based
// adaptation ("NBA") written in Java. It picks the format the measured bandwidth sustains, holds
// quality changes against the buffer, lowers the usable bandwidth after aborted downloads and while
// the buffer keeps falling, and aborts a segment download that cannot finish in time.
package com.branovex.abr.gen;

import com.branovex.android.player.BranovexBandwidthMeter;

import java.util.List;

public class CommonAbr {

    /** The lowest share of the bandwidth the penalties leave. */
    private static final double MIN_FACTOR = 0.1;

    private boolean created;
    private long minDurationQualityIncreaseMs = 10000;
    private long maxDurationQualityDecreaseMs = 25000;
    private double abortedDownloadPenalty = 0.2;
    private double abortedDownloadRecovery = 0.05;
    private double bufferDegradationPenalty = 0.1;
    private double bufferDegradationRecovery = 0.05;
    private int bufferDegradationSampleSize = 3;
    private double bufferDegradationSlope = -0.05;
    private double bandwidthFractionWhenBelowMinDuration = 1.0;
    private boolean permitMultipleAborts = false;

    /** Shares of the bandwidth left by the abort and buffer degradation penalties. */
    private double abortFactor = 1.0;
    private double degradationFactor = 1.0;
    private int fallingBufferSamples;
    private long lastEvaluationMs = -1;

    /**
     * Creates the algorithm with its settings; only "NBA" is known.
     *
     * @return false for an unknown algorithm
     */
    public boolean create(String algorithm, Configuration configuration) {
        if (!"NBA".equals(algorithm)) {
            return false;
        }
        minDurationQualityIncreaseMs = (long) configuration.getDouble("minDurationQualityIncreaseMs", minDurationQualityIncreaseMs);
        maxDurationQualityDecreaseMs = (long) configuration.getDouble("maxDurationQualityDecreaseMs", maxDurationQualityDecreaseMs);
        abortedDownloadPenalty = configuration.getDouble("abortedDownloadPenalty", abortedDownloadPenalty);
        abortedDownloadRecovery = configuration.getDouble("abortedDownloadRecovery", abortedDownloadRecovery);
        bufferDegradationPenalty = configuration.getDouble("bufferDegradationPenalty", bufferDegradationPenalty);
        bufferDegradationRecovery = configuration.getDouble("bufferDegradationRecovery", bufferDegradationRecovery);
        bufferDegradationSampleSize = (int) configuration.getDouble("bufferDegradationSampleSize", bufferDegradationSampleSize);
        bufferDegradationSlope = configuration.getDouble("bufferDegregationSlope", bufferDegradationSlope);
        bandwidthFractionWhenBelowMinDuration = configuration.getDouble("bandwidthFractionWhenBelowMinDuration", bandwidthFractionWhenBelowMinDuration);
        permitMultipleAborts = configuration.getBoolean("permitMultipleAborts", permitMultipleAborts);
        created = true;
        return true;
    }

    /**
     * Returns the index of the format to load next and sets the trigger reason of the state.
     */
    public long evaluate(State state, BranovexBandwidthMeter bandwidthMeter) {
        List<Format> formats = state.getFormats();
        if (!created || formats.isEmpty()) {
            state.setTriggerReason(null);
            return 0;
        }
        state.setEvaluationCounter(state.getEvaluationCounter() + 1);
        abortFactor = Math.min(1.0, abortFactor + abortedDownloadRecovery);
        updateDegradation(state);

        int current = Math.max(0, Math.min(formats.size() - 1, state.getCurrentBitrateIdx()));
        float speed = state.getPlaybackSpeed() > 0 ? state.getPlaybackSpeed() : 1.0f;
        BitrateInfo bitrateInfo = bandwidthMeter.getEstimateBitrateInfo();
        if (bitrateInfo.getIsDefault()) {
            state.setTriggerReason("initial estimate");
            return highestSustainable(formats, bitrateInfo.getBitrate() / speed);
        }

        long bufferMs = state.getCurrentBufferSizeMs();
        double usable = bitrateInfo.getBitrate() * abortFactor * degradationFactor;
        if (bufferMs < minDurationQualityIncreaseMs) {
            usable *= bandwidthFractionWhenBelowMinDuration;
        }
        int candidate = highestSustainable(formats, usable / speed);
        if (state.getIsSeeking()) {
            state.setTriggerReason("seek");
            return candidate;
        }
        if (candidate > current) {
            // A higher quality needs enough buffer to survive a wrong guess.
            if (bufferMs < minDurationQualityIncreaseMs || bufferMs < state.getSafeBufferSizeMs()) {
                state.setTriggerReason("hold: buffer too low for an increase");
                return current;
            }
            state.setTriggerReason("bandwidth increase");
            return candidate;
        } else if (candidate < current) {
            // With a large buffer a short drop of the bandwidth does not matter.
            if (bufferMs >= maxDurationQualityDecreaseMs) {
                state.setTriggerReason("hold: buffer high enough");
                return current;
            }
            state.setTriggerReason(degradationFactor < 1.0 ? "buffer degradation" : "bandwidth decrease");
            return candidate;
        }
        state.setTriggerReason("bandwidth");
        return current;
    }

    /**
     * Decides during a download whether it should be given up for a lower format. Returns the
     * current index to go on; otherwise the lower index, with a trigger reason set.
     *
     * @param bytesLoaded the bytes loaded of the segment
     * @param chunkLength the length of the segment in bytes
     * @param elapsedMs   how long the segment has been loading
     */
    public long abortDownload(State state, BranovexBandwidthMeter bandwidthMeter, long bytesLoaded,
                              long chunkLength, long elapsedMs) {
        state.setTriggerReason(null);
        List<Format> formats = state.getFormats();
        int current = state.getCurrentBitrateIdx();
        long chunkMs = state.getChunkLengthMs();
        if (!created || current <= 0 || current >= formats.size() || state.getIsSeeking()
                || chunkMs <= 0 || chunkLength <= 0 || bytesLoaded >= chunkLength || elapsedMs <= 0) {
            return current;
        }
        if (!permitMultipleAborts && state.getAbortedDownloadCount() > 0) {
            return current;
        }
        float speed = state.getPlaybackSpeed() > 0 ? state.getPlaybackSpeed() : 1.0f;
        double allowedMs = chunkMs * state.getDownloadTimeFactor() / speed;
        double rateBps = bytesLoaded * 8000.0 / elapsedMs;
        if (rateBps <= 0) {
            // Nothing arrived yet: only give up once the whole allowed time has passed.
            if (elapsedMs < allowedMs) {
                return current;
            }
        } else {
            double expectedMs = chunkLength * 8000.0 / rateBps;
            double remainingMs = expectedMs - elapsedMs;
            if (expectedMs <= allowedMs
                    || remainingMs < state.getCurrentBufferSizeMs() - state.getSafeBufferSizeMs()) {
                // On time, or the buffer lasts until the download ends.
                return current;
            }
        }
        // The highest lower format whose segment loads in the allowed time at the current rate.
        int index = current - 1;
        while (index > 0) {
            double segmentBits = formats.get(index).getBitrate() * (chunkMs / 1000.0);
            if (rateBps > 0 && segmentBits * 1000.0 / rateBps <= allowedMs) {
                break;
            }
            index--;
        }
        abortFactor = Math.max(MIN_FACTOR, abortFactor - abortedDownloadPenalty);
        state.setAbortedDownloadCount(state.getAbortedDownloadCount() + 1);
        state.setTriggerReason("abort: download too slow");
        return index;
    }

    /** The highest format whose bitrate fits the bandwidth, the lowest if none fits. */
    private static int highestSustainable(List<Format> formats, double bitrate) {
        int index = 0;
        for (int i = 0; i < formats.size(); i++) {
            if (formats.get(i).getBitrate() <= bitrate) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A buffer that falls faster than the slope (buffer milliseconds per millisecond) over the
     * sample size of evaluations in a row lowers the usable bandwidth; otherwise it recovers.
     */
    private void updateDegradation(State state) {
        long nowMs = state.getNowMs();
        if (lastEvaluationMs >= 0 && nowMs > lastEvaluationMs && state.getIsPlaying() && !state.getIsSeeking()) {
            double slope = (state.getCurrentBufferSizeMs() - state.getLastBufferSizeMs()) / (double) (nowMs - lastEvaluationMs);
            if (slope <= bufferDegradationSlope) {
                fallingBufferSamples++;
            } else {
                fallingBufferSamples = 0;
            }
        }
        lastEvaluationMs = nowMs;
        if (fallingBufferSamples >= bufferDegradationSampleSize) {
            degradationFactor = Math.max(MIN_FACTOR, degradationFactor - bufferDegradationPenalty);
            fallingBufferSamples = 0;
        } else {
            degradationFactor = Math.min(1.0, degradationFactor + bufferDegradationRecovery);
        }
    }
}
