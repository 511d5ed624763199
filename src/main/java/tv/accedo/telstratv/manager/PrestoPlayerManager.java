package tv.accedo.telstratv.manager;

import tv.accedo.telstratv.model.AnalyticsPlaybackItem;

/**
 * Keeps what the player hands over to a cast session, so the cast controls can still report on
 * the playback after the player has closed.
 */
public class PrestoPlayerManager {

    private static PrestoPlayerManager sInstance;

    /**
     * The item being cast. Null while nothing is cast.
     */
    private AnalyticsPlaybackItem analyticsPlaybackItem;

    private PrestoPlayerManager() {
    }

    public static synchronized PrestoPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrestoPlayerManager();
        }
        return sInstance;
    }

    public AnalyticsPlaybackItem getAnalyticsPlaybackItem() {
        return analyticsPlaybackItem;
    }

    public void setAnalyticsPlaybackItem(AnalyticsPlaybackItem analyticsPlaybackItem) {
        this.analyticsPlaybackItem = analyticsPlaybackItem;
    }
}
