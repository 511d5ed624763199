/*
 * Checks which first-run steps UserManager.getNeededFrsSteps reports for a signed-in user by
 * seeding the stored terms preference, the account PIN token, the parental-control level setting
 * and the global minimum terms version. The before-method resets the app singletons and stores a
 * user id, so each test starts from fresh managers with a user. The tests then change one piece of
 * state at a time and compare the returned list, whose expected order is terms check, PIN
 * creation, parental setup.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.FrsData.Step;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * The first-run steps a signed-in user still needs, from what this device and the account hold.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerFrsStepsTest {
    private UserManager userManager;
    private TokensPreference tokens;

    @Before
    public void signedIn() throws Exception {
        // Resetting first gives each test fresh managers. The stored user id is the only sign-in
        // state the tests set up themselves.
        AppSingletons.reset();
        userManager = UserManager.getInstance();
        tokens = new TokensPreference(DataManager.getInstance().getAppContext());
        tokens.putString("user_id", "someone@example.com");
    }

    @Test
    public void eachMissingPartAddsItsStepInOrder() {
        // The loop index 0 to 7 is read as three bits, so each mix of missing terms, PIN and level
        // is tried once. For example, missing = 5 (binary 101) has no terms and no level but has a
        // PIN, and expects [TERM_OF_USE_CHECK, PARENTAL_CONTROL_SETUP].
        for (int missing = 0; missing < 8; missing++) {
            boolean noTerms = (missing & 1) != 0;
            boolean noPin = (missing & 2) != 0;
            boolean noLevel = (missing & 4) != 0;
            // as stored on the device by an earlier sign-in
            DataManager.getInstance().getSettings().save(userManager.getSettingKeyOfUserPreference(),
                    noTerms ? "{\"MARKETING_OPT_IN\":\"true\"}" : "{\"TERMS_AND_CONDITIONS_ACCEPTED_VERSION\":\"1.3\"}");
            // An empty PIN string is the missing-PIN case.
            tokens.putString("bo_account_pin", noPin ? "" : "1234");
            // Settings persist from one loop pass to the next, so the level is deleted outright
            // rather than left over; saving 0 counts as a level being set.
            if (noLevel) {
                DataManager.getInstance().getSettings().delete(userManager.getSettingKeyOfParentalControl());
            } else {
                DataManager.getInstance().getSettings().save(userManager.getSettingKeyOfParentalControl(), 0);
            }

            // Steps are added in the fixed order terms, PIN, level, whichever of them are missing.
            List<Step> expected = new ArrayList<>();
            if (noTerms) {
                expected.add(Step.TERM_OF_USE_CHECK);
            }
            if (noPin) {
                expected.add(Step.PIN_CREATE);
            }
            if (noLevel) {
                expected.add(Step.PARENTAL_CONTROL_SETUP);
            }
            // The message names the combination, so a failure shows which of the eight passes
            // broke.
            assertEquals("terms/pin/level missing: " + noTerms + "/" + noPin + "/" + noLevel,
                    expected, userManager.getNeededFrsSteps());
        }
    }

    @Test
    public void termsAcceptedBelowTheMinimumVersionAreAskedAgain() {
        // PIN and level are both present, so only the terms step can appear.
        tokens.putString("bo_account_pin", "1234");
        DataManager.getInstance().getSettings().save(userManager.getSettingKeyOfParentalControl(), 10);
        // The current global preference is kept so the finally block can restore it; otherwise the
        // 1.3 minimum would stay in the shared singleton for later tests.
        GlobalPreference global = DataManager.getInstance().getGlobalPreference();
        DataManager.getInstance().setGlobalPreference(new Gson().fromJson(
                "{\"preferences\":[{\"name\":\"TERMS_AND_CONDITIONS_MINIMUM_VERSION\",\"value\":\"1.3\"}]}", GlobalPreference.class));
        try {
            // 1.2 is below the 1.3 minimum, so terms are asked again; 1.3 equals the minimum and
            // clears the step.
            userManager.setUserPreferences(accepted("1.2"));
            assertEquals(Collections.singletonList(Step.TERM_OF_USE_CHECK), userManager.getNeededFrsSteps());
            userManager.setUserPreferences(accepted("1.3"));
            assertEquals(Collections.emptyList(), userManager.getNeededFrsSteps());
        } finally {
            DataManager.getInstance().setGlobalPreference(global);
        }
    }

    /**
     * Builds account preferences that hold only the accepted terms version, in the shape
     * setUserPreferences takes.
     */
    private static BoUserPreferences accepted(String version) {
        BoUserPreferences.Preference terms = new BoUserPreferences.Preference();
        terms.name = "TERMS_AND_CONDITIONS_ACCEPTED_VERSION";
        terms.value = version;
        BoUserPreferences preferences = new BoUserPreferences();
        preferences.preferences = new ArrayList<>(Arrays.asList(terms));
        return preferences;
    }
}
