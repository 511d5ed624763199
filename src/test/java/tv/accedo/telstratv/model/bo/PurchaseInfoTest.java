/*
 * Checks how purchase models decide what may be played. PurchaseInfo.getEntitledConsumes looks up
 * each consume's offer id in a map of entitlements keyed by that id and keeps one consume per
 * rendition. MoviePurchaseItem picks the best playable availability, and its rental end, from
 * parsed purchase JSON. All fixtures go through Gson, so the field names in the strings must match
 * the models' fields.
 */
package tv.accedo.telstratv.model.bo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entitlement and expiry as the library computes them: only what the account's entitlements or
 * the data mark as paid counts, an expired entitlement counts for nothing, and among those that
 * count the one running longest is played.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseInfoTest {

    /**
     * Shared by the tests and helpers for parsing fixture JSON.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void onlyLiveEntitlementsCountAndTheLongestRunningOneWinsPerRendition() {
        // There are six consumes over three renditions: SD offers 1 and 2, HD offers 3, 4 and 5,
        // and 4K offer 6. Offer ids are numbers in the JSON but are looked up as strings in the
        // map.
        PurchaseInfo info = GSON.fromJson("{\"renditions\":{\"consume\":["
                + "{\"renditionType\":\"SD\",\"offerId\":1},"
                + "{\"renditionType\":\"SD\",\"offerId\":2},"
                + "{\"renditionType\":\"HD\",\"offerId\":3},"
                + "{\"renditionType\":\"HD\",\"offerId\":4},"
                + "{\"renditionType\":\"HD\",\"offerId\":5},"
                + "{\"renditionType\":\"4K\",\"offerId\":6}]}}", PurchaseInfo.class);
        // End times are relative to now, so the expired and live cases hold whenever the test
        // runs.
        long now = System.currentTimeMillis();
        Map<String, Entitlement> entitlements = new HashMap<>();
        entitlements.put("1", entitlement(now + TimeUnit.HOURS.toMillis(1)));
        entitlements.put("2", entitlement(now + TimeUnit.DAYS.toMillis(2)));
        entitlements.put("3", entitlement(now - TimeUnit.HOURS.toMillis(1)));
        // An end timestamp of 0 is the open-ended case.
        entitlements.put("5", entitlement(0));
        entitlements.put("6", entitlement(0));

        // HD 3 has expired and HD 4 was never paid; the open-ended HD 5 counts, SD 2 outlasts SD 1.
        assertArrayEquals(new String[]{"5", "2"}, offerIds(info.getEntitledConsumes(entitlements)));

        // A dated entitlement ranks above an open-ended one.
        entitlements.put("4", entitlement(now + TimeUnit.DAYS.toMillis(1)));
        // Once HD 4 is entitled for a day, it outranks the open-ended HD 5. SD 2 still wins SD,
        // and the HD entry stays first in the result.
        assertArrayEquals(new String[]{"4", "2"}, offerIds(info.getEntitledConsumes(entitlements)));

        // No entitlements at all gives an empty array, not null.
        assertEquals(0, info.getEntitledConsumes(new HashMap<String, Entitlement>()).length);
    }

    @Test
    public void aPurchaseIsPlayableOnlyWhereTheDataMarksItPaid() {
        // A restriction barring HD on android devices, spliced into the last fixture only. The
        // expected SD result rests on the test device counting as android.
        String restrictedHd = "\"deviceViewingRestrictions\":[{\"rendition\":\"HD\",\"blackListedDevices\":[\"android\"]}]";
        // Neither availability carries isEntitled, so nothing is playable and there is no rental
        // end.
        MoviePurchaseItem unpaid = rental("{\"availability\":[{\"renditionType\":\"HD\",\"offerId\":\"A\"},"
                + "{\"renditionType\":\"SD\",\"offerId\":\"B\"}]}");
        assertNull(unpaid.findBestAvailability());
        assertNull(unpaid.getRentalEndDateTime());

        long end = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
        // Both offers are entitled. HD offer A is chosen although SD is listed first and only SD
        // has a rental end.
        MoviePurchaseItem paid = rental("{\"availability\":[{\"renditionType\":\"SD\",\"offerId\":\"B\",\"isEntitled\":true,\"rentalEndDateTime\":" + end + "},"
                + "{\"renditionType\":\"HD\",\"offerId\":\"A\",\"isEntitled\":true}]}");
        assertEquals("A", paid.findBestAvailability().offerId);

        // HD barred on this kind of device: the paid SD plays, with its rental end.
        MoviePurchaseItem restricted = rental("{" + restrictedHd + ",\"availability\":[{\"renditionType\":\"HD\",\"offerId\":\"A\",\"isEntitled\":true},"
                + "{\"renditionType\":\"SD\",\"offerId\":\"B\",\"isEntitled\":true,\"rentalEndDateTime\":" + end + "}]}");
        assertEquals("B", restricted.findBestAvailability().offerId);
        // The rental end comes from the availability that was chosen (SD here) and is compared as
        // a boxed Long.
        assertEquals(Long.valueOf(end), restricted.getRentalEndDateTime());
    }

    /**
     * Wraps parsed purchase JSON as a movie purchase item, with "rent" passed as the first
     * constructor argument.
     */
    private static MoviePurchaseItem rental(String json) {
        return new MoviePurchaseItem("rent", GSON.fromJson(json, TtvboPurchaseInfo.class));
    }

    private static Entitlement entitlement(long endTimestamp) {
        Entitlement entitlement = new Entitlement();
        entitlement.endTimestamp = endTimestamp;
        return entitlement;
    }

    /**
     * Reduces consumes to their offer ids so assertArrayEquals compares them by value.
     */
    private static String[] offerIds(LibraryConsume[] consumes) {
        String[] ids = new String[consumes.length];
        for (int i = 0; i < consumes.length; i++) {
            ids[i] = consumes[i].getOfferId();
        }
        return ids;
    }
}
