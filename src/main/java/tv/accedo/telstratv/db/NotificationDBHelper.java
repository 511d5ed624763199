/*
 * Opens appNotification.db and creates its single notification table from the NotificationContract
 * names. SQLiteOpenHelper runs onCreate on first open. Whenever DATABASE_VERSION differs from the
 * stored version, in either direction, the table is dropped and recreated, so saved notifications
 * are lost.
 */
package tv.accedo.telstratv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Notification helper
 */

public class NotificationDBHelper extends SQLiteOpenHelper {
    /**
     * notificationId, receivedTime and isMyOffersLink are INTEGER columns and the rest are TEXT.
     * No primary key or uniqueness rule is declared, so repeated notifications are accepted as
     * separate rows.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + NotificationContract.NotificationItemEntry.TABLE_NAME + " (" +
                    NotificationContract.NotificationItemEntry.COLUMN_NOTIFICATION_ID + " INTEGER," +
                    NotificationContract.NotificationItemEntry.COLUMN_RECEIVED_TIME + " INTEGER," +
                    NotificationContract.NotificationItemEntry.COLUMN_TITLE + " TEXT," +
                    NotificationContract.NotificationItemEntry.COLUMN_MESSAGE + " TEXT," +
                    NotificationContract.NotificationItemEntry.COLUMN_DEEPLINK + " TEXT," +
                    NotificationContract.NotificationItemEntry.COLUMN_ASSET_ID + " TEXT," +
                    NotificationContract.NotificationItemEntry.COLUMN_SHELF_NAME + " TEXT," +
                    NotificationContract.NotificationItemEntry.COLUMN_IS_MY_OFFERS_LINK + " INTEGER )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " +
            NotificationContract.NotificationItemEntry.TABLE_NAME;


    public static final String DATABASE_NAME = "appNotification.db";

    /**
     * Bumping this value is the only trigger for the drop-and-recreate path in onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * default constructor.
     *
     * @param context The context which will be used to create the db
     */
    public NotificationDBHelper(Context context) {
        // Only the application context is kept, so passing an activity does not tie the helper to
        // that activity's lifetime.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP TABLE IF EXISTS does not fail when the table is absent, so the rebuild also works
        // on a file whose table was never created.
        db.execSQL(SQL_DELETE_ENTRIES);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper downgrade throws. Reusing onUpgrade here means a lower
        // version also clears and rebuilds the table.
        onUpgrade(db, oldVersion, newVersion);
    }
}
