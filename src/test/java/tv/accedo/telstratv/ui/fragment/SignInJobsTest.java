/*
 * Drives sign-in, first-run setup, token refresh and logout end to end under Robolectric, starting
 * from MainActivity and following the intents it records into LaunchActivity or
 * SpringboardActivity. The signIn helper is the shared entry point: it opens the login screen,
 * completes the web sign-in and returns the LaunchActivity, whose next screen each test then
 * checks. Results are confirmed in UserManager and the stored settings, and also on the server
 * through raw HttpURLConnection calls in status and http, so a token or PIN counts only if the
 * server accepts it. Timed behaviour such as token refresh is tested by advancing the main
 * looper's clock with idleFor instead of waiting in real time.
 */
package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.idle;
import static tv.accedo.telstratv.testing.Waits.idleFor;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.TelstraApp;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.testing.Waits;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;
import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Sign-in and first-run setup, each job started from the launcher against the backend stand-in.
 * The WebView loads no page here, so the test plays the sign-in page: it posts the user's
 * password with the authorize request the app loaded and hands the redirect to the app's client.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * The account most tests use; it signs in with demo1234 and has uuid u-1001 on the server.
     */
    private static final String DEMO = "demo@example.com";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by signIn and by several tests; restartMain and the logout test read it, and no tearDown
     * clears it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshUser() throws Exception {
        // Runs before every test, so no saved session or setting from an earlier test is seen.
        AppSingletons.reset();
    }

    @Test
    public void firstStartShowsTheWelcomePagesThenTheLoginPrompt() throws Exception {
        // With nothing saved, "setting_first_time" reads as true, so the welcome pages appear;
        // other tests save false to skip them.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("welcome") != null);
        Fragment welcome = main.get().getSupportFragmentManager().findFragmentByTag("welcome");
        // Skip must end the welcome pages, save the first-start flag as false and raise the login
        // prompt, as the next assertions check.
        welcome.requireView().findViewById(R.id.btn_skip).performClick();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("LoginPopupFragment") != null);

        assertFalse(DataManager.getInstance().getSettings().load("setting_first_time", true));
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("welcome"));
        main.get().getSupportFragmentManager().findFragmentByTag("LoginPopupFragment").requireView()
                .findViewById(R.id.btnOverLayLogin).performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void signInWithCodeAndPkceStoresTokensAndOpensTheSetup() throws Exception {
        // Setup is done on the server for this account but no parental level is saved on the
        // device, so LaunchActivity stops at the parental control step.
        LaunchActivity launch = signIn(DEMO, "demo1234");
        waitFor(() -> screen(launch) instanceof FrsParentalControlFragment);

        UserManager user = UserManager.getInstance();
        assertEquals(DEMO, user.getUserId());
        assertEquals("u-1001", user.getUuid());
        assertEquals("1234", user.getAccountPin());
        // A 200 from the profile endpoint with the stored token proves the token is live on the
        // server.
        assertEquals(200, status("GET", "/users/u-1001/profile", user.getAccessToken()));
        assertTrue(DataManager.getInstance().getSettings().load(user.getSettingKeyOfUserPreference(), "")
                .contains("TERMS_AND_CONDITIONS_ACCEPTED_VERSION"));
    }

    @Test
    public void firstRunSetupTakesTermsPinAndLevelThenReturnsToMain() throws Exception {
        // A new account goes through every step in order: terms boxes, continue, PIN twice, one
        // level step, done, and then LaunchActivity finishes.
        LaunchActivity launch = signIn("new@example.com", "new12345");
        waitFor(() -> screen(launch) instanceof FrsTermsOfUseFragment);
        click(launch, R.id.checkBoxAgeVerification);
        click(launch, R.id.checkBoxOfferNotification);
        click(launch, R.id.continueBtn);
        enterPin(launch, "2580");
        waitFor(() -> isPinConfirmation(launch));
        enterPin(launch, "2580");
        waitFor(() -> screen(launch) instanceof FrsParentalControlFragment);
        click(launch, R.id.imgParentalControlRightArrow);
        click(launch, R.id.btnPRDone);
        waitFor(launch::isFinishing);

        UserManager user = UserManager.getInstance();
        assertEquals("2580", user.getAccountPin());
        assertTrue(user.hasCompletedFrs());
        assertTrue(user.hasAcceptedMarketPromo());
        // The PIN is checked on the server with a raw POST for this account's uuid; 204 means it
        // was accepted.
        assertEquals(204, http("POST", "/users/u-1002/pin/verify", user.getAccessToken(), "application/json",
                "{\"pin\":\"2580\"}").getResponseCode());
        assertSignedInMain(user);
    }

    @Test
    public void pinConfirmationMismatchGoesBackToPinCreation() throws Exception {
        // A saved user id with accepted terms and no PIN makes a plain LaunchActivity intent come
        // up at the PIN setup step.
        TokensPreference tokens = new TokensPreference(DataManager.getInstance().getAppContext());
        tokens.putString("user_id", "new@example.com");
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfUserPreference(),
                "{\"TERMS_AND_CONDITIONS_ACCEPTED_VERSION\":\"1.3\"}");
        Intent intent = new Intent(DataManager.getInstance().getAppContext(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        enterPin(launch, "1111");
        waitFor(() -> isPinConfirmation(launch));
        enterPin(launch, "2222");
        // A mismatched confirmation returns the same fragment to its creation title instead of
        // moving on.
        waitFor(() -> !isPinConfirmation(launch));

        assertTrue(screen(launch) instanceof FrsPinSetupFragment);
    }

    @Test
    public void returningUserWithEveryStepDoneGoesStraightBackToMain() throws Exception {
        LaunchActivity launch = signInReturning();

        assertFalse(screen(launch) instanceof FrsParentalControlFragment);
        assertSignedInMain(UserManager.getInstance());
    }

    @Test
    public void rejectedSessionOffersSignInAgain() throws Exception {
        // A saved session whose token the server rejects, with the terms, parental level and
        // welcome flag saved too, so only the session is at fault.
        TokensPreference tokens = new TokensPreference(DataManager.getInstance().getAppContext());
        tokens.putString("user_id", DEMO);
        tokens.putString("uuid", "u-1001");
        tokens.putString("access_token", "expired");
        tokens.putString("bo_account_pin", "1234");
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfUserPreference(),
                "{\"TERMS_AND_CONDITIONS_ACCEPTED_VERSION\":\"1.3\"}");
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), 10);
        DataManager.getInstance().getSettings().save("setting_first_time", false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DataManager.getInstance().isInitialized());
        // After navigateTo(3) the app must notice the rejected token and raise
        // LoggedOutPopupFragment.
        main.get().navigateTo(3);
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("LoggedOutPopupFragment") != null);
        main.get().getSupportFragmentManager().findFragmentByTag("LoggedOutPopupFragment").requireView()
                .findViewById(R.id.btnOverLayLogin).performClick();

        Intent login = shadowOf(main.get()).getNextStartedActivity();
        // The login intent must carry ARG_AUTH_EXPIRED, and LaunchActivity started with it opens
        // the web login screen.
        assertTrue(login.getBooleanExtra(LaunchActivity.ARG_AUTH_EXPIRED, false));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, login).setup().get();
        assertTrue(screen(launch) instanceof LoginWebViewFragment);
    }

    @Test
    public void tokensAreRefreshedEachTimeTheyExpire() throws Exception {
        signInReturning();
        // the app's screens are closed; the timer runs on in the process
        main.destroy();
        TokensPreference tokens = new TokensPreference(DataManager.getInstance().getAppContext());
        // expires_in is in seconds; a missing value gives a zero lifetime, and the rounds then
        // only poll without moving the clock.
        Duration lifetime = Duration.ofSeconds(Long.parseLong(tokens.getString("expires_in", "0")));
        // Each round advances the looper clock one full lifetime at a time until the token
        // changes; passing twice shows the refresh reschedules itself.
        for (int refresh = 0; refresh < 2; refresh++) {
            String before = tokens.getString("access_token", "");
            // each round lets a token lifetime pass on the main looper's clock
            waitFor(() -> {
                idleFor(lifetime.toMillis());
                return !tokens.getString("access_token", "").equals(before);
            });
        }

        // The last refreshed token must still be accepted by the server.
        assertEquals(200, status("GET", "/users/u-1001/profile", tokens.getString("access_token", "")));
    }

    @Test
    public void anAppStartedSignedInRefreshesTheSavedTokens() throws Exception {
        // withPassword signs in and saves the tokens without going through the screens.
        SignIn.withPassword(DEMO, "demo1234");
        TokensPreference tokens = new TokensPreference(DataManager.getInstance().getAppContext());
        // saved by an earlier run, long enough ago for the access token to have expired
        tokens.putString("expires_in", "3600");
        // A zero issue time makes the saved token look long expired, so the app must refresh it
        // soon after onCreate runs; each poll advances one second.
        tokens.putString("last_access_token_time", "0");
        String before = tokens.getString("access_token", "");
        AppSingletons.reset();
        ((TelstraApp) RuntimeEnvironment.getApplication()).onCreate();
        waitFor(() -> {
            idleFor(1000);
            return !tokens.getString("access_token", "").equals(before);
        });
        assertEquals(200, status("GET", "/users/u-1001/profile", tokens.getString("access_token", "")));

        // restarted 50 minutes into a 60-minute token: the refresh comes when the 10 minutes left are up
        tokens.putString("expires_in", "3600");
        // 3000_000 ms is 50 minutes, leaving 600_000 ms of a 3600-second token; idleFor(590_000)
        // stops 10 seconds short, where the saved token must still be in use.
        tokens.putString("last_access_token_time", String.valueOf(System.currentTimeMillis() - 3000_000L));
        String saved = tokens.getString("access_token", "");
        AppSingletons.reset();
        ((TelstraApp) RuntimeEnvironment.getApplication()).onCreate();
        idleFor(590_000);
        // A short real pause lets any work started off the looper land before the token is
        // compared.
        Waits.sleep(500);
        assertEquals(saved, tokens.getString("access_token", ""));
        waitFor(() -> {
            idleFor(1000);
            return !tokens.getString("access_token", "").equals(saved);
        });
    }

    @Test
    public void usernameAndPasswordLoginOverTheSpringboard() throws Exception {
        // Saving the flag as false skips the welcome pages.
        DataManager.getInstance().getSettings().save("setting_first_time", false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DataManager.getInstance().isInitialized());
        // switchSpringboard with these arguments must start SpringboardActivity, taken from the
        // recorded intent.
        main.get().switchSpringboard("MV000101", "home");
        Intent springboard = shadowOf(main.get()).getNextStartedActivity();
        SpringboardActivity activity = Robolectric.buildActivity(SpringboardActivity.class, springboard).setup().get();
        NoAuthOverlay overlay = activity.findViewById(R.id.noAuthOverlay);
        // The overlay's action opens LoginFragment, the username and password form rather than the
        // web login.
        overlay.getBinding().noAuthAction.performClick();
        waitFor(() -> screen(activity) instanceof LoginFragment);
        Fragment login = screen(activity);
        ((EditText) login.requireView().findViewById(R.id.username)).setText(DEMO);
        ((EditText) login.requireView().findViewById(R.id.password)).setText("demo1234");
        click(activity, R.id.loginButton);
        // The form is removed once the login succeeds.
        waitFor(() -> !login.isAdded());

        assertEquals(SessionManager.LOGIN_SUCCESS, DataManager.getInstance().getSessionManager().getState());
        // On this path the settings store the uuid under "user_id", alongside the "euid" value.
        assertEquals("u-1001", DataManager.getInstance().getSettings().load("user_id", ""));
        assertEquals("EU-1001", DataManager.getInstance().getSettings().load("euid", ""));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("1234", UserManager.getInstance().getAccountPin());
        assertEquals(200, status("GET", "/users/u-1001/profile", UserManager.getInstance().getAccessToken()));
    }

    @Test
    public void logoutFromTheMenuClearsTheSessionAndShowsTheGuestMenu() throws Exception {
        signInReturning();
        MainActivity signedIn = restartMain();
        String token = UserManager.getInstance().getAccessToken();
        View menu = signedIn.findViewById(R.id.navigation_menu);
        // userStatsBg opens the account area in the menu, which exposes logout.
        menu.findViewById(R.id.userStatsBg).performClick();
        menu.findViewById(R.id.logout).performClick();
        // Logout rebuilds MainActivity, so the wait is for a different instance from the signed-in
        // one.
        waitFor(() -> main.get() != signedIn);

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", UserManager.getInstance().getAccessToken());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.navigation_menu).findViewById(R.id.login).getVisibility());
        assertTrue(screen(main.get()) instanceof HomeFragment);
        // Polled because the server may revoke the old token after the screens have already
        // changed.
        waitFor(() -> status("GET", "/users/u-1001/profile", token) == 401);
    }

    @Test
    public void aGuestOnMyListWhoSignsInFindsTheLibraryThereOnReturn() throws Exception {
        DataManager.getInstance().getSettings().save("setting_first_time", false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash page must be gone before My List can be opened.
        waitFor(() -> main.get().findViewById(R.id.splash_page) == null);
        BrowseScreens.openScreen(main.get(), R.string.nav_my_list);
        waitFor(() -> screen(main.get()) instanceof MyListFragment);
        // Main is paused and stopped as if covered while SignIn.throughTheApp runs; on return the
        // app must show LibraryFragment in its place.
        main.pause().stop();
        SignIn.throughTheApp(DEMO, "demo1234", 3);

        MainActivity signedIn = restartMain();
        waitFor(() -> screen(signedIn) instanceof LibraryFragment);
    }

    // ---- helpers ----

    /** Starts the launcher, a user who has seen the welcome pages picks log in in the menu. */
    private LaunchActivity signIn(String username, String password) throws Exception {
        // Marks the welcome pages as seen so MainActivity opens straight to the menu.
        DataManager.getInstance().getSettings().save("setting_first_time", false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DataManager.getInstance().isInitialized());
        main.get().findViewById(R.id.navigation_menu).findViewById(R.id.login).performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped as it would be under LaunchActivity.
        main.pause().stop();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, login).setup().get();

        LoginWebViewFragment fragment = (LoginWebViewFragment) screen(launch);
        WebView webView = fragment.getView().findViewById(R.id.webview);
        // The WebView's last loaded URL is the authorize request; signInPage answers it with the
        // credentials and returns the redirect location.
        String location = SignIn.signInPage(shadowOf(webView).getLastLoadedUrl(), username, password);
        // The redirect goes to the app's WebViewClient exactly as a real WebView would hand it
        // over.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(location));
        // Either outcome ends the wait, since some accounts stay in LaunchActivity for setup and
        // others finish it.
        waitFor(() -> UserManager.getInstance().isLoggedIn() || launch.isFinishing());
        return launch;
    }

    /** Signs in a user who finished the setup on this device before. */
    private LaunchActivity signInReturning() throws Exception {
        // A parental level saved under the MD5 of the user id marks setup done on this device, so
        // LaunchActivity finishes instead of opening parental control.
        DataManager.getInstance().getSettings().save(GenUtils.getMD5(DEMO) + "_parental_control", 10);
        LaunchActivity launch = signIn(DEMO, "demo1234");
        waitFor(launch::isFinishing);
        return launch;
    }

    /** Brings the launcher back in front once the sign-in has finished: it rebuilds for the user. */
    private MainActivity restartMain() throws Exception {
        MainActivity before = main.get();
        // The app recreates MainActivity for the new user, so the helper waits until the
        // controller's activity is a new instance and returns that one.
        main.restart().resume();
        waitFor(() -> main.get() != before);
        return main.get();
    }

    private void assertSignedInMain(UserManager user) throws Exception {
        MainActivity activity = restartMain();
        View menu = activity.findViewById(R.id.navigation_menu);
        // The menu showing the user's full name is the sign that main is signed in.
        assertEquals(user.getUserFullName(), ((TextView) menu.findViewById(R.id.fullname)).getText().toString());
    }

    private static void enterPin(FragmentActivity activity, String pin) throws Exception {
        // PIN creation and confirmation share this fragment, so the same wait, hiddenBox entry and
        // continue serve both steps.
        waitFor(() -> screen(activity) instanceof FrsPinSetupFragment && screen(activity).getView() != null);
        ((EditText) screen(activity).requireView().findViewById(R.id.hiddenBox)).setText(pin);
        click(activity, R.id.continueBtn);
    }

    private static boolean isPinConfirmation(FragmentActivity activity) {
        Fragment fragment = screen(activity);
        // Only the actionTitle text tells the confirmation step from the creation step.
        return fragment instanceof FrsPinSetupFragment && fragment.getView() != null
                && ((TextView) fragment.getView().findViewById(R.id.actionTitle)).getText().toString()
                .equals(activity.getString(R.string.frs_pin_confirm_title));
    }

    private static void click(FragmentActivity activity, int id) {
        screen(activity).requireView().findViewById(id).performClick();
        // Runs the work the click posted to the looper before the caller checks the result.
        idle();
    }

    /**
     * Wraps any failure as an unchecked IllegalStateException so status can be called where
     * checked exceptions cannot be thrown.
     */
    private static int status(String method, String path, String token) {
        try {
            return http(method, path, token, null, null).getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection http(String method, String path, String token, String type, String body) throws Exception {
        // Goes straight to the server at EndpointConstants.url(path), bypassing the app's service
        // layer.
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointConstants.url(path)).openConnection();
        // A redirect is reported as its own status instead of being followed.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // Nothing is sent until the caller reads getResponseCode, which writes out this body
            // first.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /** What the WebView hands its client when the sign-in page redirects. */
    private static WebResourceRequest request(String url) {
        // Main frame and redirect set to true, with no gesture and no headers, describe a
        // page-driven redirect as the client expects to see it.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
