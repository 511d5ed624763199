package com.branovex.sdk.thumbs;

import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.branovex.android.player.PlayerController;
import com.branovex.utils.Log;

import java.util.concurrent.TimeUnit;

/**
 * Builds the thumbnail index from numbered image files filled from a URL template, laid out as a
 * fixed grid with a fixed interval.
 */
public class JpgThumbnailProvider extends AbstractThumbnailProvider {

    private static final String TAG = "JpgThumbnailProvider";

    private final Point gridSize;
    @NonNull
    private final String urlTemplate;
    private final long thumbnailIntervalMs;


    /**
     *
     * Loads thumbnails from image files built from a URL template.
     *
     * This provider will replace the {@code $index$} in the specified template with the
     * file numbers {@code 1}, {@code 2}, etc.
     * The specified grid size will be use to calculate the Rect within the thumbnail files.
     * The interval is the time in milliseconds between thumbnails.
     *
     * @param gridSize The grid size of individual thumbnails. If there is a single thumbnail in a file, use {@code new Point(1, 1)}
     * @param thumbnailIntervalMs The thumbnail interval in milliseconds
     */
    public JpgThumbnailProvider(@NonNull ThumbnailLoader thumbnailLoader,
                                @NonNull PlayerController playerController,
                                @NonNull LoadingStrategy loadingStrategy,
                                @NonNull String urlTemplate,
                                long thumbnailIntervalMs,
                                Point gridSize) {
        super(thumbnailLoader, playerController, loadingStrategy, null);
        this.gridSize = gridSize;
        this.thumbnailIntervalMs = thumbnailIntervalMs;
        this.urlTemplate = urlTemplate;
    }

    @Override
    protected void loadIndex() throws Exception {
        index.clear();
        long durationUs = playerController.getDuration();
        if (durationUs <= 0) {
            Log.w(TAG, "Unable to build thumbnail index for playback duration " + durationUs);
            return;
        }
        // This counter hides the index field, so the list is reached as this.index. It runs across
        // all files.
        int index = 0;
        int numberOfFiles = getFileCount(durationUs);

        for (int fileNumber = 1; fileNumber <= numberOfFiles; fileNumber++) {
            for (int y = 0; y < gridSize.y; y++) {
                for (int x = 0; x < gridSize.x; x++) {
                    // Microseconds. With a 2000 ms interval, the third thumbnail starts at
                    // 4000000.
                    long startTime = thumbnailIntervalMs * 1000L * index++;
                    String filename = fileNumber + "";
                    // Replaces every $index$ with the 1-based file number. The replacement holds
                    // only digits, so no regex escaping is needed.
                    String imageUrl = urlTemplate.replaceAll("\\$index\\$", filename);
                    Uri imageUri = Uri.parse(imageUrl);
                    ThumbnailEntry thumbnailEntry = new ThumbnailEntry();
                    thumbnailEntry.imageUri = imageUri;
                    thumbnailEntry.timestampUs = startTime;
                    thumbnailEntry.x = x;
                    thumbnailEntry.y = y;
                    // These hold grid dimensions, not pixels. ImageDataCache uses gridSize when it
                    // is set.
                    thumbnailEntry.w = gridSize.x;
                    thumbnailEntry.h = gridSize.y;
                    thumbnailEntry.gridSize = gridSize;
                    this.index.add(thumbnailEntry);
                }
            }
        }
    }

    /**
     * Files = floor(duration ms / (cells × interval)) + 1. For 125 s, a 5x5 grid and 2000 ms, that
     * is floor(2.5) + 1 = 3. The last file may list thumbnails past the end.
     */
    private int getFileCount(long durationInUs) {
        long durationInMs = TimeUnit.MILLISECONDS.convert(durationInUs, TimeUnit.MICROSECONDS);
        double thumbnailsInImage = (gridSize.x * gridSize.y);
        double timePerImageMs = thumbnailsInImage * this.thumbnailIntervalMs;
        int numberOfFiles = (int) Math.floor(durationInMs / timePerImageMs);
        return numberOfFiles + 1;
    }

}
