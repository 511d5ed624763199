/*
 * Builds the thumbnail index for DASH playback from the thumbnail tracks reported by the
 * PlayerController. loadIndex walks each track's image files and grid cells in row-major order,
 * creating one ThumbnailEntry per cell with its segment image URI, start time in microseconds and
 * grid position. Entries of all tracks go into the shared index, which is cleared first. The file
 * count comes from getFileCount, unless the track has an explicit segment range.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;

/**
 * This is an implementation of {@link ThumbnailProvider} for DASH
 */
class DASHThumbnailProvider extends AbstractThumbnailProvider {

    private static final String TAG = "DASHThumbnailProvider";

    DASHThumbnailProvider(@NonNull ThumbnailLoader loader, @NonNull PlayerController playerController, LoadingStrategy loadingStrategy) {
        super(loader, playerController, loadingStrategy, null);
    }

    @Override
    protected void loadIndex() throws Exception {
        index.clear();
        long durationUs = playerController.getDuration();
        if (durationUs <= 0) {
            Log.w(TAG, "Unable to build thumbnail index for playback duration " + durationUs);
            return;
        }
        for (ThumbnailDataTrack thumbnailDataTrack : playerController.getThumbnailTracks()) {
            // Time per grid cell, used below as milliseconds; for example a template duration of
            // 10 on a 5x5 grid gives 10 * 1000 / 25 = 400.
            long singleThumbnailDuration = (thumbnailDataTrack.getTemplateDuration() * 1000L) / (thumbnailDataTrack.getGridHeight() * thumbnailDataTrack.getGridWidth());
            int numberOfFiles = getFileCount(thumbnailDataTrack, singleThumbnailDuration);

            int startSegment = (int) thumbnailDataTrack.getStartSegmentNumber();
            // The gap between the position in the period and the overall position, converted to
            // milliseconds and divided by the cell duration, shifts the first segment number.
            long timestamp = playerController.getPositionInPeriod() - playerController.getPosition();
            startSegment += (int)(TimeUtils.us2ms(timestamp) / singleThumbnailDuration);

            int minSegment = (int) thumbnailDataTrack.getMinSegment();
            int maxSegment = (int) thumbnailDataTrack.getMaxSegment();
            // With a known segment range the count is fixed by it: min 3 and max 7 give 5 files,
            // numbered 3 to 7 below.
            if (maxSegment != -1) {
                numberOfFiles = maxSegment-minSegment + 1;
            }
            int segmentNumber;
            // thumbIndex keeps counting across files, so timestamps run on from one image to the
            // next rather than restarting per file.
            long thumbIndex = 0;
            for (int fileNumber = 0; fileNumber < numberOfFiles; fileNumber++) {
                for (int y = 0; y < thumbnailDataTrack.getGridHeight(); y++) {
                    for (int x = 0; x < thumbnailDataTrack.getGridWidth(); x++) {
                        long startTime = thumbnailDataTrack.getPeriodStartMs() * 1000L;
                        // Both terms are scaled by 1000 so the entry time is in microseconds.
                        startTime += (singleThumbnailDuration * 1000L * thumbIndex++);
                        segmentNumber = startSegment + fileNumber;
                        if (maxSegment != -1) {
                            segmentNumber = minSegment + fileNumber;
                        }
                        Uri imageUrl = thumbnailDataTrack.getSegmentUrl(segmentNumber);
                        ThumbnailEntry thumbnailEntry = new ThumbnailEntry();
                        thumbnailEntry.imageUri = imageUrl;
                        thumbnailEntry.timestampUs = startTime;
                        thumbnailEntry.x = x;
                        thumbnailEntry.y = y;
                        thumbnailEntry.w = thumbnailDataTrack.getGridWidth();
                        thumbnailEntry.h = thumbnailDataTrack.getGridHeight();
                        thumbnailEntry.gridSize = new Point(thumbnailDataTrack.getGridWidth(), thumbnailDataTrack.getGridHeight());
                        index.add(thumbnailEntry);
                    }
                }
            }
        }
    }

    /**
     * Floors the period duration over the time one image covers and adds one for the remainder:
     * 9000 ms with 25 cells of 400 ms gives floor(9000 / 10000) + 1 = 1 file.
     */
    private int getFileCount(ThumbnailDataTrack track, long singleThumbnailDurationMs) {
        long durationInMs = track.getPeriodDurationMs();
        double thumbnailsInImage = (track.getGridWidth() * track.getGridHeight());
        double timePerImageMs = thumbnailsInImage * singleThumbnailDurationMs;
        int numberOfFiles = (int) Math.floor(durationInMs / timePerImageMs);
        return numberOfFiles + 1;
    }
}
