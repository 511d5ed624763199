/*
 * Refreshes a local postcode table from the CMS at most once a day and answers postcode lookups
 * from it. updateMappingIfNeeded compares a settings timestamp with the interval, fetches the
 * whole map, and replaces every row in one transaction. getTripletsByPostcodeFromRealm then
 * queries that table. Each call opens its own DBHelper and closes it before returning.
 */
package tv.accedo.telstratv.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.db.PostcodeMappingContract.PostcodeMappingItemEntry;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.Settings;

/**
 * Keeps a local copy of the CMS postcode-to-triplets mapping, so the channels of the user's area
 * can be found from a postcode without a request.
 */
public class PostcodeMappingManager {
    private static final String TAG = "PostcodeMappingManager";
    private static final String KEY_LAST_UPDATE = "postcode_mapping_last_update";
    /** The mapping is fetched again once a day. */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    private final Context mContext;

    public PostcodeMappingManager(Context context) {
        // Only the application context is kept, so the manager holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Fetches the mapping when none is stored or the stored one is a day old; a failed request
     * keeps what is stored. Runs on a worker thread.
     */
    public void updateMappingIfNeeded() {
        Settings settings = new Settings(mContext);
        long lastUpdate = settings.load(KEY_LAST_UPDATE, 0L);
        // With no saved time, the default of 0 makes the gap exceed a day, so the first call
        // always fetches. If the last save was at 10:00, a call at 09:00 the next day returns
        // early.
        if (System.currentTimeMillis() - lastUpdate < UPDATE_INTERVAL_MS) {
            return;
        }
        try {
            Map<String, String> mapping = ServiceManager.getCmsService().retrievePostcodeMapping();
            DBHelper helper = new DBHelper(mContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete and the inserts commit together, so a lookup sees the complete old or
                // new mapping, never a partial one.
                db.delete(PostcodeMappingItemEntry.TABLE_NAME, null, null);
                for (Map.Entry<String, String> entry : mapping.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put(PostcodeMappingItemEntry.COLUMN_POSTCODE, entry.getKey());
                    values.put(PostcodeMappingItemEntry.COLUMN_TRIPLETS, entry.getValue());
                    db.insert(PostcodeMappingItemEntry.TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                helper.close();
            }
            // The time is saved only after the write, so a failed request leaves it unchanged and
            // the next call tries again.
            settings.save(KEY_LAST_UPDATE, System.currentTimeMillis());
        } catch (ServiceException e) {
            L.e(TAG, "postcode mapping update failed", e);
        }
    }

    /**
     * @return the comma-separated triplets of the postcode, or null when it is not mapped
     */
    public String getTripletsByPostcodeFromRealm(String postcode) {
        // An empty or null postcode returns null without opening the database.
        if (TextUtils.isEmpty(postcode)) {
            return null;
        }
        DBHelper helper = new DBHelper(mContext);
        // The postcode is bound as an argument and must match exactly; only the first matching row
        // is read.
        Cursor cursor = helper.getReadableDatabase().query(PostcodeMappingItemEntry.TABLE_NAME,
                new String[]{PostcodeMappingItemEntry.COLUMN_TRIPLETS},
                PostcodeMappingItemEntry.COLUMN_POSTCODE + " = ?", new String[]{postcode},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "postcodeMapping.db";
        private static final int DATABASE_VERSION = 1;

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The postcode column has no unique constraint, but each refresh empties the table
            // first, so every key from the map is stored once.
            db.execSQL("CREATE TABLE " + PostcodeMappingItemEntry.TABLE_NAME + " (" +
                    PostcodeMappingItemEntry._ID + " INTEGER PRIMARY KEY," +
                    PostcodeMappingItemEntry.COLUMN_POSTCODE + " TEXT," +
                    PostcodeMappingItemEntry.COLUMN_TRIPLETS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS " + PostcodeMappingItemEntry.TABLE_NAME);
            onCreate(db);
        }
    }
}
