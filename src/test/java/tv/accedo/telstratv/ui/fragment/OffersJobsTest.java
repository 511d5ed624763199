/*
 * Covers three offers flows, each starting the signed-in app through AccountScreens and opening a
 * numbered screen with navigateTo: 2 is My Offers, 8 is the tester configuration and 7 is
 * settings. offersPage reads the address that the My Offers web view last loaded, as recorded by
 * Robolectric's WebView shadow. The MUID test seeds the offers cache, confirms the tester prompt,
 * checks that the MUID is saved and the cache is empty, then starts the app again from the restart
 * intent to see the MUID in the page's query. assertExits catches the process exit that confirming
 * the prompt causes, so the test can carry on after the app's restart.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.findText;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;
import static tv.accedo.telstratv.ui.fragment.AccountScreens.tapText;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * The offers jobs: My Offers (screen 2), the tester configuration (screen 8) with the offers cache
 * it clears, and the reset of blocked offer providers from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OffersJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        AppSingletons.reset();
    }

    @After
    public void tearDown() {
        // A test can fail before it starts the app, which leaves controller null, so teardown
        // checks for that before destroying anything.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void myOffersShowsTheOffersPage() throws Exception {
        controller = AccountScreens.start();
        // With no tester MUID saved, the page address is the bare offers URL with no query string.
        assertEquals(EndpointConstants.url("/pages/offers"), offersPage());
    }

    @Test
    public void aTestersMuidIsKeptClearsTheOffersCacheAndIdentifiesTheNetworkAfterTheRestart() throws Exception {
        Context context = DataManager.getInstance().getAppContext();
        OfferManager offers = new OfferManager(new OfferDBHelper(context));
        // Fetches entitlements for the demo account with a RAA token from the login service so the
        // cache has rows; the assertFalse that follows proves there is something for the MUID
        // change to clear.
        offers.refreshEntitlementsByRaaToken(context,
                ServiceManager.getLoginService().retrieveRaaToken("demo@example.com", "demo1234").getRaaToken(),
                ServiceManager.getUserService());
        assertFalse(offers.getAllItems().isEmpty());

        controller = AccountScreens.start();
        controller.get().navigateTo(8);
        waitFor(() -> screen(controller.get()) instanceof OfferTestConfigFragment && screen(controller.get()).isResumed());
        EditText muid = screen(controller.get()).getView().findViewById(R.id.muidInput);
        muid.setText("M-TEST-42");
        // The DONE editor action submits the field, which is what brings up the confirmation
        // prompt read from ShadowDialog below.
        muid.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt text is matched exactly, including its trailing space.
        assertNotNull(findText(prompt.getWindow().getDecorView(), "Set MUID to M-TEST-42 and restart app? "));
        // Pressing the positive button is expected to end the process with status 0.
        assertExits(() -> prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The MUID is read back under the "test_muid" setting, where "" is the default if nothing
        // was stored.
        assertEquals("M-TEST-42", DataManager.getInstance().getSettings().load("test_muid", ""));
        assertEquals(0, offers.getAllItems().size());
        offers.close();

        // Robolectric only records started activities; the recorded restart intent must carry
        // FLAG_ACTIVITY_CLEAR_TASK, which is checked with a bit mask.
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.pause().stop().destroy();
        // The old activity is destroyed and the singletons reset before the restart intent is
        // used, much as a real restart would drop the old process state.
        AppSingletons.reset();
        controller = AccountScreens.start(restart);
        // After the restart the page address gains a query with referrer=ttv, the saved uid
        // M-TEST-42 and device=mobile.
        assertEquals(EndpointConstants.url("/pages/offers") + "?referrer=ttv&uid=M-TEST-42&device=mobile", offersPage());
    }

    @Test
    public void resettingOfferPreferencesUnblocksTheProviders() throws Exception {
        // The provider is blocked in settings before the app starts, so the reset screen has a
        // block to clear.
        OfferManager.saveProviderToBlockedList(DataManager.getInstance().getSettings(), "Streamflix");
        controller = AccountScreens.start();
        controller.get().navigateTo(7);
        // The wait covers the row text as well as the screen, because the settings list can appear
        // before its rows are filled.
        waitFor(() -> screen(controller.get()) instanceof SettingsFragment
                && findText(screen(controller.get()).getView(), "Reset offer preferences") != null);
        tapText(screen(controller.get()).getView(), "Reset offer preferences");
        waitFor(() -> screen(controller.get()) instanceof ResetOfferPreferencesFragment && screen(controller.get()).isResumed());
        // The reset button is expected to return to settings; only then are the blocked providers
        // checked.
        screen(controller.get()).getView().findViewById(R.id.reset).performClick();
        waitFor(() -> screen(controller.get()) instanceof SettingsFragment);
        assertTrue(OfferManager.getBlockedProviders(DataManager.getInstance().getSettings()).isEmpty());
    }

    /**
     * Opens My Offers from the menu and returns the address its web view loads.
     */
    private String offersPage() throws Exception {
        controller.get().navigateTo(2);
        waitFor(() -> screen(controller.get()) instanceof MyOffersFragment && screen(controller.get()).isResumed());
        Fragment offers = screen(controller.get());
        WebView web = offers.getView().findViewById(R.id.webview);
        // The web view may load after the fragment resumes, so the test waits until a URL has been
        // recorded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * The tester's restart ends the process; here the exit is stopped and seen.
     */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable action) {
        // The previous manager is kept and put back in finally, so the JVM's exit handling is
        // changed only while the action runs.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides do nothing, so every other permission check passes,
            // including the later call that restores the previous manager.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit(n) then throws SecurityException("exit n") instead of ending the
                // JVM; for example exit(0) produces the message "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            Waits.idle();
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it when the action returns without exiting.
            fail("the app did not restart");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
