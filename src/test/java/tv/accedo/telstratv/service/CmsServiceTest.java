/*
 * Each test calls the CMS services from ServiceManager and checks the values the start, help and
 * home screens read against the fixed data that the BackendRule serves. The rule is a JUnit Rule
 * field, so it wraps every test method. The Robolectric runner supplies the application Context
 * that the context-taking retrieve methods need. The only state the tests touch beyond their own
 * locals is the DataManager singleton written in the first test.
 */
package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsGroup;
import tv.accedo.telstratv.model.appcms.CmsScreen;
import tv.accedo.telstratv.service.contract.CmsScreenService;
import tv.accedo.telstratv.service.contract.CmsService;
import tv.accedo.telstratv.testing.BackendRule;

/**
 * CmsService and CmsScreenService against the backend stand-in: the start's feature toggles,
 * update notice and offers page, postcode mapping, help sections, and the screens' carousels.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsServiceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final CmsService cms = ServiceManager.getCmsService();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startDataReachesTheDataManager() throws Exception {
        DataManager dataManager = DataManager.getInstance();
        // The feature list is fetched once for each setter, and each setter takes its own toggle
        // from the response; the served data has the first toggle on and the second off.
        dataManager.setVimondEnabledStatus(cms.retrieveFeatureList());
        dataManager.setOKAPIStatus(cms.retrieveFeatureList());
        assertTrue(dataManager.isVimondEnabled());
        assertFalse(dataManager.isOKAPIEnabled());

        // retrieveUpdate is called once per assertion, so the version and the force flag come from
        // two separate requests.
        assertEquals("1.0", cms.retrieveUpdate(context).getVersion());
        assertFalse(cms.retrieveUpdate(context).isForceUpdate());
        // The offers URL is expected to be absolute, built on the backend base URL read from the
        // system property named here with the page path appended; the help test checks its page
        // URLs the same way.
        assertEquals(System.getProperty("telstratv.backend.url") + "/pages/offers", cms.retrieveOffers(context).getUrl());
    }

    @Test
    public void postcodeMappingGivesEachPostcodesTriplets() throws Exception {
        Map<String, String> mapping = cms.retrievePostcodeMapping();
        // Three postcodes are mapped, and each value is a comma-separated list of dotted triplets,
        // the same form the EPG tests pass to retrieveChannels.
        assertEquals(3, mapping.size());
        assertEquals("0x1010.0x0211.0x0221,0x1010.0x0214.0x0224", mapping.get("4000"));
    }

    @Test
    public void helpComesAsOneListAndInTheThreeSections() throws Exception {
        assertEquals(5, cms.retrieveHelpItems(context).size());
        // The sections are keyed by string resource ids from R rather than by title text, so the
        // lookups below must use the same R.string ids.
        Map<Integer, List<Help>> sections = cms.retrieveHelpItemSections(context);
        assertEquals("Getting started", sections.get(R.string.help_telstra_tv_app).get(0).getTitle());
        assertEquals(2, sections.get(R.string.help_telstra_tv_box_office).size());
        Help channels = sections.get(R.string.help_telstra_tv).get(0);
        assertEquals("Channels", channels.getTitle());
        assertEquals(System.getProperty("telstratv.backend.url") + "/pages/help-channels", channels.getUrl());
    }

    @Test
    public void screensCarryTheirGroupsCarousels() throws Exception {
        CmsScreenService screens = ServiceManager.getCmsScreenService();
        CmsScreen home = screens.retrieveCmsScreen("ttva-home-screen");
        List<String> aliases = new ArrayList<>();
        // Carousels sit inside groups, so the aliases are gathered across every group of the
        // screen before the check.
        for (CmsGroup group : home.getCmsGroups()) {
            for (CmsCarousel carousel : group.getCarousels()) {
                aliases.add(carousel.getAlias());
            }
        }
        // The alias list is the failure message, so a failing run prints what actually arrived;
        // the order of the two aliases is not checked.
        assertTrue(aliases.toString(), aliases.contains("ttva-livetv-carousel") && aliases.contains("ttva-box-office"));

        // A single carousel can also be fetched by its alias, and it comes with its height type
        // and its items.
        CmsCarousel movies = screens.retrieveCmsCarousel("ttva-new-movies");
        assertEquals("portrait", movies.getHeightType());
        assertFalse(movies.getCmsCarouselItems().isEmpty());
    }
}
