/*
 * Opens offers.db and creates its single OfferItems table from the OfferContract names.
 * SQLiteOpenHelper calls onCreate on first open. On any version change, up or down, it drops the
 * table and creates it again, so cached offers are discarded.
 */
package tv.accedo.telstratv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Offer item DB helper
 */

public class OfferDBHelper extends SQLiteOpenHelper {
    /**
     * Every column is TEXT with no key or constraint, so duplicate offer ids can coexist.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + OfferContract.OfferItemEntry.TABLE_NAME + " (" +
                    OfferContract.OfferItemEntry.COLUMN_OFFER_ID + " TEXT," +
                    OfferContract.OfferItemEntry.COLUMN_OFFER_NAME + " TEXT," +
                    OfferContract.OfferItemEntry.COLUMN_PARTNER_ID + " TEXT," +
                    OfferContract.OfferItemEntry.COLUMN_PRODUCT_URL + " TEXT," +
                    OfferContract.OfferItemEntry.COLUMN_LOGO_BG_COLOR + " TEXT )";

    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " +
            OfferContract.OfferItemEntry.TABLE_NAME;


    public static final String DATABASE_NAME = "offers.db";

    /**
     * Changing this value makes the next open run onUpgrade or onDowngrade, which empties the
     * table.
     */
    public static final int DATABASE_VERSION = 2;

    public OfferDBHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table was never created.
        db.execSQL(SQL_DELETE_ENTRIES);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override, SQLiteOpenHelper throws on a downgrade. Here it empties the table
        // the same way an upgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }
}
