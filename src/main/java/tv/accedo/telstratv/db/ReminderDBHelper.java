/*
 * Opens reminder.db and creates its single ReminderItems table from the ReminderContract names.
 * SQLiteOpenHelper runs onCreate on first open. When the stored version differs from
 * DATABASE_VERSION, in either direction, the table is dropped and recreated, so saved reminders
 * are lost.
 */
package tv.accedo.telstratv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reminder item DB helper
 */

public class ReminderDBHelper extends SQLiteOpenHelper {
    /**
     * Start time, offset and request code are INTEGER, which SQLite stores in up to 8 bytes, so
     * long values fit. No key is declared, so duplicate event ids are possible.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ReminderContract.ReminderItemEntry.TABLE_NAME + " (" +
                    ReminderContract.ReminderItemEntry.COLUMN_PROGRAM_EVENT_ID + " TEXT," +
                    ReminderContract.ReminderItemEntry.COLUMN_PROGRAM_ASSET_ID + " TEXT," +
                    ReminderContract.ReminderItemEntry.COLUMN_PROGRAM_TITLE + " TEXT," +
                    ReminderContract.ReminderItemEntry.COLUMN_PROGRAM_START_TIME + " INTEGER," +
                    ReminderContract.ReminderItemEntry.COLUMN_TIME_OFFSET + " INTEGER," +
                    ReminderContract.ReminderItemEntry.COLUMN_CHANNEL_TRIPLET_ID + " TEXT," +
                    ReminderContract.ReminderItemEntry.COLUMN_CHANNEL_NAME + " TEXT," +
                    ReminderContract.ReminderItemEntry.COLUMN_REQUEST_CODE + " INTEGER )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " +
            ReminderContract.ReminderItemEntry.TABLE_NAME;


    public static final String DATABASE_NAME = "reminder.db";

    /**
     * Raising or lowering this value triggers the drop-and-recreate path on the next open.
     */
    public static final int DATABASE_VERSION = 3;

    public ReminderDBHelper(Context context) {
        // Only the application context is passed on, so an activity given here is not retained.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table is missing, and onCreate then
        // rebuilds it empty.
        db.execSQL(SQL_DELETE_ENTRIES);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override, a downgrade makes SQLiteOpenHelper throw. Here it clears the
        // table like an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
