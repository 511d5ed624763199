/*
 * Checks that PostcodeMappingManager answers postcodes from its stored mapping, and that it keeps
 * that mapping when a due refresh fails.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.util.Settings;

/**
 * PostcodeMappingManager: the CMS mapping stored in postcodeMapping.db, looked up by postcode,
 * fetched again once a day, and kept when a fetch fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PostcodeMappingManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPostcodeGivesItsTripletsAndAFailedRefreshKeepsThem() {
        PostcodeMappingManager mapping = new PostcodeMappingManager(context);
        // The update fetches the mapping from the rule's backend and stores it, so the lookups
        // below have rows to read.
        mapping.updateMappingIfNeeded();
        assertEquals("0x1010.0x0211.0x0221,0x1010.0x0212.0x0222,0x1010.0x0213.0x0223",
                mapping.getTripletsByPostcodeFromRealm("3000"));
        // A postcode that is missing from the mapping gives null.
        assertNull(mapping.getTripletsByPostcodeFromRealm("9999"));

        // a day later the backend cannot be reached
        new Settings(context).save("postcode_mapping_last_update", System.currentTimeMillis() - 86400001L);
        // Points the backend at port 1 on loopback, which the test treats as unreachable.
        System.setProperty(EndpointConstants.BACKEND_URL_PROPERTY, "http://127.0.0.1:1");
        mapping.updateMappingIfNeeded();
        // The stored rows still answer after the failed fetch.
        assertEquals("0x1010.0x0211.0x0221,0x1010.0x0214.0x0224", mapping.getTripletsByPostcodeFromRealm("4000"));
    }
}
