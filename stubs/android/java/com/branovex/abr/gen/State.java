// Stand-in for the generated binding of the native adaptive-bitrate library: the playback state the ABR decides on.
package com.branovex.abr.gen;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats are numbered in the order they are added; the player adds them by ascending bitrate.
 * Times are milliseconds.
 */
public class State {
    private final List<Format> formats = new ArrayList<>();
    private int currentBitrateIdx;
    private int previousBitrateIdx;
    private long currentBufferSizeMs;
    private long lastBufferSizeMs;
    private long maxBufferSizeMs;
    private long safeBufferSizeMs;
    private long chunkLengthMs;
    private float downloadTimeFactor = 1.0f;
    private long nowMs;
    private long playheadMs;
    private boolean isPlaying;
    private boolean isSeeking;
    private float playbackSpeed = 1.0f;
    private long seekRangeEndMs;
    private long lastSegmentDownloadMs;
    private int qualitySwitchCount;
    private int abortedDownloadCount;
    private long evaluationCounter;
    private String triggerReason;

    public void addFormat(Format format) {
        formats.add(format);
    }

    List<Format> getFormats() {
        return formats;
    }

    public int getCurrentBitrateIdx() {
        return currentBitrateIdx;
    }

    public void setCurrentBitrateIdx(int currentBitrateIdx) {
        this.currentBitrateIdx = currentBitrateIdx;
    }

    public void setPreviousBitrateIdx(int previousBitrateIdx) {
        this.previousBitrateIdx = previousBitrateIdx;
    }

    public long getCurrentBufferSizeMs() {
        return currentBufferSizeMs;
    }

    public void setCurrentBufferSizeMs(long currentBufferSizeMs) {
        this.currentBufferSizeMs = currentBufferSizeMs;
    }

    public long getLastBufferSizeMs() {
        return lastBufferSizeMs;
    }

    public void setLastBufferSizeMs(long lastBufferSizeMs) {
        this.lastBufferSizeMs = lastBufferSizeMs;
    }

    public void setMaxBufferSizeMs(long maxBufferSizeMs) {
        this.maxBufferSizeMs = maxBufferSizeMs;
    }

    public long getSafeBufferSizeMs() {
        return safeBufferSizeMs;
    }

    public void setSafeBufferSizeMs(long safeBufferSizeMs) {
        this.safeBufferSizeMs = safeBufferSizeMs;
    }

    public long getChunkLengthMs() {
        return chunkLengthMs;
    }

    public void setChunkLengthMs(long chunkLengthMs) {
        this.chunkLengthMs = chunkLengthMs;
    }

    public float getDownloadTimeFactor() {
        return downloadTimeFactor;
    }

    public void setDownloadTimeFactor(float downloadTimeFactor) {
        this.downloadTimeFactor = downloadTimeFactor;
    }

    public long getNowMs() {
        return nowMs;
    }

    public void setNowMs(long nowMs) {
        this.nowMs = nowMs;
    }

    public void setPlayheadMs(long playheadMs) {
        this.playheadMs = playheadMs;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean getIsSeeking() {
        return isSeeking;
    }

    public void setIsSeeking(boolean isSeeking) {
        this.isSeeking = isSeeking;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public void setSeekRangeEndMs(long seekRangeEndMs) {
        this.seekRangeEndMs = seekRangeEndMs;
    }

    public void setLastSegmentDownloadMs(long lastSegmentDownloadMs) {
        this.lastSegmentDownloadMs = lastSegmentDownloadMs;
    }

    public int getQualitySwitchCount() {
        return qualitySwitchCount;
    }

    public void setQualitySwitchCount(int qualitySwitchCount) {
        this.qualitySwitchCount = qualitySwitchCount;
    }

    public int getAbortedDownloadCount() {
        return abortedDownloadCount;
    }

    public void setAbortedDownloadCount(int abortedDownloadCount) {
        this.abortedDownloadCount = abortedDownloadCount;
    }

    public long getEvaluationCounter() {
        return evaluationCounter;
    }

    public void setEvaluationCounter(long evaluationCounter) {
        this.evaluationCounter = evaluationCounter;
    }

    /** Why the last decision was taken, or null when it kept the current format without a reason. */
    public String getTriggerReason() {
        return triggerReason;
    }

    public void setTriggerReason(String triggerReason) {
        this.triggerReason = triggerReason;
    }
}
