/*
 * Holds the table and column names for saved list items. MyListDBHelper builds its table from
 * these names, and the private constructor keeps the outer holder class from being created.
 */
package tv.accedo.telstratv.db;

import android.provider.BaseColumns;

/**
 * MyList DB contract
 */

public final class MyListContract {
    private MyListContract() {

    }

    /**
     * BaseColumns adds the standard _ID and _COUNT names to the column constants declared here.
     */
    public static class MyListItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "MyListItems";
        public static final String COLUMN_ASSET_ID = "assetId";
        public static final String COLUMN_ASSET_TYPE = "assetType";
        public static final String COLUMN_ASSET_TITLE = "title";
        public static final String COLUMN_IMAGE_URL = "imageUrl";
        public static final String COLUMN_IMAGE_CATEGORY = "imageCategory";
    }
}
