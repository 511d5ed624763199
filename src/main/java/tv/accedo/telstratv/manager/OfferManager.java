/*
 * Keeps a local table of offers together with a settings-backed set of blocked provider names.
 * refreshEntitlements fetches eligible offers, redeemed entitlements and published offer details.
 * In one transaction it then empties the table and inserts each eligible, unredeemed offer that
 * has details, and getAllItems and findOfferByShelf read that table back. The blocked-provider
 * methods are static, use only the Settings passed in, and store names lower-cased so that lookups
 * ignore case.
 */
package tv.accedo.telstratv.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tv.accedo.telstratv.db.OfferContract.OfferItemEntry;
import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AEMOffer;
import tv.accedo.telstratv.model.Entitlements;
import tv.accedo.telstratv.model.OfferItem;
import tv.accedo.telstratv.model.OnePlaceOffer;
import tv.accedo.telstratv.model.OnePlaceOffersResponse;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.service.contract.UserService;
import tv.accedo.telstratv.util.Settings;

/**
 * Caches the partner offers the user can take up in offers.db, and keeps the set of providers
 * whose offers the user chose not to see again.
 */
public class OfferManager {
    private static final String KEY_BLOCKED_PROVIDERS = "blocked_offer_providers";

    /**
     * The column order here fixes the getString indexes in getAllItems: 0 offer id, 1 name, 2
     * partner id, 3 product URL, 4 logo colour.
     */
    private static final String[] PROJECTION = {
            OfferItemEntry.COLUMN_OFFER_ID,
            OfferItemEntry.COLUMN_OFFER_NAME,
            OfferItemEntry.COLUMN_PARTNER_ID,
            OfferItemEntry.COLUMN_PRODUCT_URL,
            OfferItemEntry.COLUMN_LOGO_BG_COLOR
    };

    private final OfferDBHelper mDBHelper;

    /**
     * The helper is supplied by the caller but is closed by close().
     */
    public OfferManager(OfferDBHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    public void close() {
        mDBHelper.close();
    }

    public void clearCache(Settings settings) {
        // Only the offer rows are removed; the blocked-provider set in settings is left as it was.
        mDBHelper.getWritableDatabase().delete(OfferItemEntry.TABLE_NAME, null, null);
    }

    public List<OfferItem> getAllItems() {
        List<OfferItem> items = new ArrayList<>();
        // No selection or order is given, so every cached row comes back in the order the database
        // returns.
        Cursor cursor = mDBHelper.getReadableDatabase().query(OfferItemEntry.TABLE_NAME, PROJECTION,
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                items.add(new OfferItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The first cached offer named in the shelf's offer slots, in slot order; null when none is
     * cached.
     */
    public OfferItem findOfferByShelf(Shelf shelf) {
        if (shelf == null) {
            return null;
        }
        List<OfferItem> items = getAllItems();
        // Slot order wins over table order: with slots [b, a] and rows [a, b] the result is b. Ids
        // match ignoring case, and the table is reread on each call.
        for (String offerId : shelf.getOnePlaceOfferIds()) {
            for (OfferItem item : items) {
                if (offerId.equalsIgnoreCase(item.getOfferId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the cache with the offers of the signed-in user, the RAA token identifying them.
     */
    public void refreshEntitlementsByRaaToken(Context context, String raaToken, UserService userService)
            throws ServiceException {
        // Both public refresh methods pass their id through unchanged, so the two paths differ
        // only in which id the services receive.
        refreshEntitlements(context, raaToken, userService);
    }

    /**
     * Replaces the cache with the offers of the mobile service the network identified.
     */
    public void refreshEntitlementsByMUID(Context context, String muid, UserService userService)
            throws ServiceException {
        refreshEntitlements(context, muid, userService);
    }

    /**
     * An offer is cached when the user is eligible for it (OnePlace), has not redeemed it yet
     * (entitlements) and its details are published (AEM).
     */
    private void refreshEntitlements(Context context, String userId, UserService userService)
            throws ServiceException {
        // All three requests run before the transaction opens, so a ServiceException from any of
        // them leaves the cached offers untouched.
        OnePlaceOffersResponse onePlaceOffers = userService.retrieveOnePlaceOffers(context, userId);
        Entitlements entitlements = userService.retrieveEntitlements(context, userId);
        List<AEMOffer> aemOffers = userService.retrieveAEMOffers(context);

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts commit together, so a reader sees either the old list or
            // the new one. When the eligible offers or the details are missing, the table is still
            // emptied.
            db.delete(OfferItemEntry.TABLE_NAME, null, null);
            if (onePlaceOffers != null && onePlaceOffers.getOffers() != null && aemOffers != null) {
                for (OnePlaceOffer offer : onePlaceOffers.getOffers()) {
                    // With no entitlements, nothing is skipped as redeemed. For example, offers A
                    // and B with entitlement B cache only A, and only if A has details.
                    if (entitlements != null && entitlements.contains(offer.getOfferId())) {
                        continue;
                    }
                    AEMOffer details = findAemOffer(aemOffers, offer.getOfferId());
                    if (details == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put(OfferItemEntry.COLUMN_OFFER_ID, offer.getOfferId());
                    values.put(OfferItemEntry.COLUMN_OFFER_NAME, details.getTitle());
                    values.put(OfferItemEntry.COLUMN_PARTNER_ID, offer.getPartnerId());
                    values.put(OfferItemEntry.COLUMN_PRODUCT_URL, details.getOfferUrlPath());
                    values.put(OfferItemEntry.COLUMN_LOGO_BG_COLOR, details.getBackgroundColor());
                    db.insert(OfferItemEntry.TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static AEMOffer findAemOffer(List<AEMOffer> aemOffers, String offerId) {
        // An empty id matches nothing, so an offer without an id is never cached.
        if (TextUtils.isEmpty(offerId)) {
            return null;
        }
        for (AEMOffer aemOffer : aemOffers) {
            if (offerId.equalsIgnoreCase(aemOffer.getOfferid())) {
                return aemOffer;
            }
        }
        return null;
    }

    /**
     * Lower-cased provider names, as the provider containers look them up.
     */
    public static Set<String> getBlockedProviders(Settings settings) {
        // A new set is built from the loaded one, so saveProviderToBlockedList can add to it
        // before saving it back.
        return new HashSet<>(settings.load(KEY_BLOCKED_PROVIDERS, new HashSet<String>()));
    }

    public static boolean isProviderBlocked(Settings settings, String providerName) {
        return !TextUtils.isEmpty(providerName)
                && getBlockedProviders(settings).contains(providerName.toLowerCase(Locale.ROOT));
    }

    public static void saveProviderToBlockedList(Settings settings, String providerName) {
        if (TextUtils.isEmpty(providerName)) {
            return;
        }
        Set<String> blocked = getBlockedProviders(settings);
        // Adding a name that is already present leaves the set unchanged, and the whole set is
        // saved again.
        blocked.add(providerName.toLowerCase(Locale.ROOT));
        settings.save(KEY_BLOCKED_PROVIDERS, blocked);
    }

    public static void clearBlockedProviderList(Settings settings) {
        settings.delete(KEY_BLOCKED_PROVIDERS);
    }
}
