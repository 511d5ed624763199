/*
 * Names the table and columns in which app notifications are kept. NotificationDBHelper builds its
 * create statement from these names, and the private constructor stops the holder class from being
 * instantiated.
 */
package tv.accedo.telstratv.db;

import android.provider.BaseColumns;

/**
 * Notification item DB contract
 */

public final class NotificationContract {
    private NotificationContract() {

    }

    public static class NotificationItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "AppNotificationItems";
        public static final String COLUMN_NOTIFICATION_ID = "notificationId";
        public static final String COLUMN_RECEIVED_TIME = "receivedTime";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_DEEPLINK = "deeplink";
        public static final String COLUMN_ASSET_ID = "assetId";
        public static final String COLUMN_SHELF_NAME = "shelfName";
        /**
         * NotificationDBHelper stores this flag in an INTEGER column, since SQLite has no separate
         * boolean type.
         */
        public static final String COLUMN_IS_MY_OFFERS_LINK = "isMyOffersLink";
    }
}
