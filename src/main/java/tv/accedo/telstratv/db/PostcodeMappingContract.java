/*
 * Names the PostcodeMapping table and its two columns: a postcode and the triplets string linked
 * to it. The private constructor stops instantiation.
 */
package tv.accedo.telstratv.db;

import android.provider.BaseColumns;

/**
 * Postcode mapping DB Contract
 */

public final class PostcodeMappingContract {
    private PostcodeMappingContract() {

    }

    public static class PostcodeMappingItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "PostcodeMapping";
        public static final String COLUMN_POSTCODE = "postcode";
        public static final String COLUMN_TRIPLETS = "triplets";
    }
}
