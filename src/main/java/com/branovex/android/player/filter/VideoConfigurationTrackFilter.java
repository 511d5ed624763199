/*
 * Marks video formats that fall outside a VideoFilterConfiguration's bounds by setting a reason
 * bit on the FilterFormat. Ad formats use the ads configuration, falling back to content when none
 * is set; other formats use the content configuration. The checks run in the order frame rate,
 * bitrate, width, height, pixel count. The first check that fails sets its bit (32, 64, 128, 256
 * or 512) and stops, so each call adds at most one bit.
 */
package com.branovex.android.player.filter;

import androidx.annotation.NonNull;

import com.branovex.android.player.VideoFilterConfiguration;
import com.google.android.exoplayer2.Format;

public class VideoConfigurationTrackFilter implements TrackFilter {
    private VideoFilterConfiguration contentConfiguration;
    private VideoFilterConfiguration adsConfiguration;

    public VideoConfigurationTrackFilter(VideoFilterConfiguration contentConfiguration, VideoFilterConfiguration adsConfiguration) {
        this.contentConfiguration = contentConfiguration;
        this.adsConfiguration = adsConfiguration;
    }

    public void setContentConfiguration(VideoFilterConfiguration contentConfiguration) {
        this.contentConfiguration = contentConfiguration;
    }

    public void setAdsConfiguration(VideoFilterConfiguration adsConfiguration) {
        this.adsConfiguration = adsConfiguration;
    }

    public VideoFilterConfiguration getAdsConfiguration() {
        return adsConfiguration;
    }

    public VideoFilterConfiguration getContentConfiguration() {
        return contentConfiguration;
    }

    /**
     * Returns a matching video filter configuration, preferring the ads configuration if
     * {@code isAd} is true and an ads configuration is available. Otherwise the content
     * configuration is returned, which may be null.
     *
     * @param isAd whether the configuration is requested for an ad
     * @return the matching configuration or null
     */
    public VideoFilterConfiguration getConfiguration(boolean isAd) {
        if (isAd && adsConfiguration != null) {
            return adsConfiguration;
        }
        return contentConfiguration;
    }


    /**
     * Never clears the mask, so bits set by earlier filters stay in place.
     */
    @Override
    public void filterTrack(@NonNull FilterFormat track) {
        // Only formats with media type 0 are checked; all others are left unchanged.
        if (track.getMediaType() != 0) {
            return;
        }
        VideoFilterConfiguration config;

        if (track.isAd()) {
            config = getConfiguration(true);
        } else {
            config = contentConfiguration;
        }
        // With no configuration for this case, the format is kept unchanged.
        if (config == null) {
            return;
        }

        Format format = track.getFormat();
        final float frameRate = format.frameRate;
        // A field equal to Format.NO_VALUE is unknown and skips its check. Bounds are inclusive,
        // so a frame rate equal to maxFramerate passes.
        if (frameRate != Format.NO_VALUE && (frameRate < config.minFramerate || frameRate > config.maxFramerate)) {
            track.remove(32);
            return;
        }

        final int bitrate = format.bitrate;
        if (bitrate != Format.NO_VALUE && (bitrate < config.minBitrate || bitrate > config.maxBitrate)) {
            track.remove(64);
            return;
        }

        final int width = format.width;
        // With the viewport filter enabled, only the minimum applies. Width 1920 against maxWidth
        // 1280 is removed with 128 when the flag is off and passes when it is on.
        if (width != Format.NO_VALUE && (width < config.minWidth ||(!config.enableViewportFilter && width > config.maxWidth)) ) {
            track.remove(128);
            return;
        }

        final int height = format.height;
        if (height != Format.NO_VALUE && (height < config.minHeight || (!config.enableViewportFilter && height > config.maxHeight))) {
            track.remove(256);
            return;
        }

        // getPixelCount is width times height, or NO_VALUE when either is unknown, so a 1920x1080
        // format is compared as 2073600.
        final int pixel = format.getPixelCount();
        if (pixel != Format.NO_VALUE && (pixel < config.minPixel || pixel > config.maxPixel)) {
            track.remove(512);
        }
    }
}
