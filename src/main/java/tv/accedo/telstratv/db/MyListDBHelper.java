/*
 * Opens the ttvplus.db SQLite file and creates its single MyListItems table from the names in
 * MyListContract. SQLiteOpenHelper compares the stored version with DATABASE_VERSION when the
 * database is opened. On any change, up or down, the table is dropped and created again empty, so
 * stored list items do not survive a version change.
 */
package tv.accedo.telstratv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * My List item helper
 */

public class MyListDBHelper extends SQLiteOpenHelper {
    /**
     * All five columns are TEXT, with no key or uniqueness rule, so the same asset id can be
     * stored in more than one row.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + MyListContract.MyListItemEntry.TABLE_NAME + " (" +
                    MyListContract.MyListItemEntry.COLUMN_ASSET_ID + " TEXT," +
                    MyListContract.MyListItemEntry.COLUMN_ASSET_TITLE + " TEXT," +
                    MyListContract.MyListItemEntry.COLUMN_IMAGE_URL + " TEXT," +
                    MyListContract.MyListItemEntry.COLUMN_ASSET_TYPE + " TEXT," +
                    MyListContract.MyListItemEntry.COLUMN_IMAGE_CATEGORY + " TEXT )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " +
            MyListContract.MyListItemEntry.TABLE_NAME;


    public static final String DATABASE_NAME = "ttvplus.db";

    /**
     * Raising or lowering this value makes SQLiteOpenHelper call onUpgrade or onDowngrade the next
     * time the file is opened.
     */
    public static final int DATABASE_VERSION = 3;

    public MyListDBHelper(Context context) {
        // The application context is kept, so the helper never holds on to an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override, SQLiteOpenHelper throws when the stored version is higher. Here a
        // downgrade wipes the table just as an upgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }
}
