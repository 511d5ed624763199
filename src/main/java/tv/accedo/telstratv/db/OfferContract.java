/*
 * Holds the table and column names for stored offers, which OfferDBHelper turns into its create
 * statement. The private constructor keeps the holder class from being instantiated.
 */
package tv.accedo.telstratv.db;

import android.provider.BaseColumns;

/**
 * Offer DB Contract
 */

public final class OfferContract {
    private OfferContract() {

    }

    public static class OfferItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "OfferItems";
        public static final String COLUMN_OFFER_ID = "offerId";
        public static final String COLUMN_OFFER_NAME = "offerName";
        public static final String COLUMN_PARTNER_ID = "partnerId";
        public static final String COLUMN_PRODUCT_URL = "productUrl";
        /**
         * OfferDBHelper stores this in a TEXT column, so the colour value is kept exactly as given
         * and never parsed.
         */
        public static final String COLUMN_LOGO_BG_COLOR = "logoBgColor";
    }
}
