/*
 * Checks OfferManager against the offers, entitlements and users the backend rule serves. A login
 * yields an RAA token, and refreshing by that token fills the offer cache with the eligible,
 * unredeemed offers and their details. findOfferByShelf then looks a shelf's offer ids up in that
 * cache. The blocked-provider list is kept in Settings and is read and cleared through static
 * methods.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.List;

import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.model.OfferItem;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.util.Settings;

/**
 * OfferManager: the offer cache refreshed from OnePlace, entitlements and AEM, the shelf lookup,
 * and the providers whose offers the user blocked.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfferManager offers = new OfferManager(new OfferDBHelper(context));

    @After
    public void close() {
        offers.close();
    }

    @Test
    public void refreshCachesTheEligibleOffersNotYetRedeemedWithTheirDetails() throws Exception {
        LoginService login = ServiceManager.getLoginService();
        // The RAA token identifies the demo user whose entitlements the refresh reads.
        String raaToken = login.retrieveRaaToken("demo@example.com", "demo1234").getRaaToken();

        offers.refreshEntitlementsByRaaToken(context, raaToken, ServiceManager.getUserService());
        // both offers are open to the user, who redeemed OFFER-SF-3M already
        List<OfferItem> items = offers.getAllItems();
        assertEquals(1, items.size());
        OfferItem item = items.get(0);
        assertEquals("OFFER-BO-5", item.getOfferId());
        assertEquals("$5 Box Office credit", item.getOfferName());
        assertEquals("boxoffice", item.getPartnerId());
        assertEquals("/offers/box-office-credit", item.getProductUrl());
        assertEquals("#0B3D91", item.getLogoBgColor());

        // the network identified no mobile service: the cache empties
        offers.refreshEntitlementsByMUID(context, "", ServiceManager.getUserService());
        // A refresh with no identified service drops the offer cached by the earlier refresh
        // rather than keeping it.
        assertTrue(offers.getAllItems().isEmpty());
    }

    @Test
    public void aShelfFindsTheFirstOfItsOffersThatIsCached() throws Exception {
        String raaToken = ServiceManager.getLoginService().retrieveRaaToken("new@example.com", "new12345").getRaaToken();
        offers.refreshEntitlementsByRaaToken(context, raaToken, ServiceManager.getUserService());
        // This user has redeemed neither offer, so both are cached.
        assertEquals(2, offers.getAllItems().size());

        ApiGsonParser parser = ApiGsonParser.getInstance();
        // The first id is not cached, the second differs from OFFER-BO-5 only in case, and the
        // third is cached too. The match on the second therefore shows both that matching ignores
        // case and that the ids are tried in order.
        Shelf shelf = parser.fromJson("{\"onePlaceOfferId1\":\"OFFER-NONE\",\"onePlaceOfferId2\":\"offer-bo-5\","
                + "\"onePlaceOfferId3\":\"OFFER-SF-3M\"}", Shelf.class);
        assertEquals("OFFER-BO-5", offers.findOfferByShelf(shelf).getOfferId());
        // A shelf none of whose ids is cached gives null, not an exception.
        assertNull(offers.findOfferByShelf(parser.fromJson("{\"onePlaceOfferId1\":\"OFFER-NONE\"}", Shelf.class)));

        offers.clearCache(new Settings(context));
        // clearCache empties the cache, so the shelf that matched before now finds nothing.
        assertNull(offers.findOfferByShelf(shelf));
    }

    @Test
    public void blockedProvidersMatchWhateverTheCase() {
        Settings settings = new Settings(context);
        OfferManager.saveProviderToBlockedList(settings, "StreamFlix");
        OfferManager.saveProviderToBlockedList(settings, "Kids Plus");
        // Saved as StreamFlix and found as STREAMFLIX.
        assertTrue(OfferManager.isProviderBlocked(settings, "STREAMFLIX"));
        // the provider containers look names up lower-cased
        assertTrue(OfferManager.getBlockedProviders(settings).contains("kids plus"));
        assertFalse(OfferManager.isProviderBlocked(settings, "Other"));

        OfferManager.clearBlockedProviderList(settings);
        // After clearing, even the lower-case name is no longer blocked.
        assertFalse(OfferManager.isProviderBlocked(settings, "streamflix"));
    }
}
