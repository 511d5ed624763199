/*
 * Immutable notification record: every field is final and set only by the constructor. The string
 * getters turn null into an empty string, so callers can use them without null checks. toString
 * instead prints the raw fields, showing "null" for unset ones, and renders receivedTime as a
 * Date.
 */
package tv.accedo.telstratv.model;

import java.util.Date;

public class NotificationItem {
    private final int id;
    /**
     * Milliseconds since the epoch, as toString passes it to new Date(long); for example, 0 prints
     * as the epoch start in the default time zone.
     */
    private final long receivedTime;
    private final String title;
    private final String message;
    private final String deepLink;
    private final String assetId;
    private final String shelfName;
    private final boolean isMyOffersLink;

    public NotificationItem(int id, long receivedTime, String title, String message, String deepLink, String assetId, String shelfName, boolean isMyOffersLink) {
        this.id = id;
        this.receivedTime = receivedTime;
        this.title = title;
        this.message = message;
        this.deepLink = deepLink;
        this.assetId = assetId;
        this.shelfName = shelfName;
        this.isMyOffersLink = isMyOffersLink;
    }

    public int getId() {
        return id;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getDeepLink() {
        return deepLink == null ? "" : deepLink;
    }

    public String getAssetId() {
        return assetId == null ? "" : assetId;
    }

    public String getShelfName() {
        return shelfName == null ? "" : shelfName;
    }

    public boolean isMyOffersLink() {
        return isMyOffersLink;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a null string appears here
        // as "null" even though its getter would return "".
        return "id: " + id + " ,receivedTime: " + new Date(this.receivedTime) + " ,title: " + this.title + " ,message: " + message + " ,deeplink: " + deepLink + " ,assetId: " + this.assetId + " ,shelfName: " + this.shelfName + " ,isMyOffersLink: " + isMyOffersLink;
    }
}
