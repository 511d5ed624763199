package tv.accedo.telstratv.player;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Everything the playback flow needs to know about one video. It travels between the playback
 * dialogs and into PrestoPlayerActivity as a Serializable extra.
 */
public class PlaybackVideoItem implements Serializable {

    /**
     * 1 movie, 2 episode, 3 trailer.
     */
    public int mediaType;
    public String assetId;
    public String title;
    public String seriesTitle;
    public int seasonNumber;
    public int episodeNumber;
    public String year;
    public String genre;
    public String actors;
    public String classification;
    public String contentType;
    public String duration;

    public String renditionType;
    public String purchaseType;
    public String offerId;
    public String entitlementId;
    public String ooyalaplayer_embed;

    public String portraitPosterResized;
    public String portraitPosterOriginal;
    public String landscapePosterResized;
    public String landscapePosterOriginal;

    /**
     * Where playback resumes, in milliseconds. 0 plays from the start.
     */
    public long startPos;
    public boolean autoStart;
    /**
     * Set when only the SD rendition may be played on this device.
     */
    public boolean isPlaybackRestricted;

    /**
     * The resume point as clock text, e.g. "1:05:09" or "12:30".
     */
    public String getWatchedStr() {
        long hours = TimeUnit.MILLISECONDS.toHours(startPos);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(startPos) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(startPos) % 60;
        return hours > 0
                ? String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
    }
}
