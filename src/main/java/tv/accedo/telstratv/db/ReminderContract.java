/*
 * Names the table and columns for programme reminders, which ReminderDBHelper turns into its
 * create statement. The private constructor keeps the holder class from being created.
 */
package tv.accedo.telstratv.db;

import android.provider.BaseColumns;

/**
 * Reminder item DB Contract
 */

public final class ReminderContract {
    private ReminderContract() {

    }

    public static class ReminderItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "ReminderItems";
        /**
         * ReminderDBHelper stores the event id as TEXT. The start time, offset and request code
         * use INTEGER columns.
         */
        public static final String COLUMN_PROGRAM_EVENT_ID = "programEventId";
        public static final String COLUMN_PROGRAM_ASSET_ID = "programAssetId";
        public static final String COLUMN_PROGRAM_TITLE = "programTitle";
        public static final String COLUMN_PROGRAM_START_TIME = "programStartTime";
        public static final String COLUMN_TIME_OFFSET = "timeOffset";
        public static final String COLUMN_CHANNEL_TRIPLET_ID = "channelTripletId";
        public static final String COLUMN_CHANNEL_NAME = "channelName";
        public static final String COLUMN_REQUEST_CODE = "requestCode";
    }
}
