/*
 * The tests drive the sign-in flows. SignIn helpers produce an authorization code or ready tokens,
 * and LoginService then exchanges, refreshes or uses them. The password check and the token
 * refresh report through listener callbacks rather than return values. For those, the test stores
 * the outcome in an AtomicReference and polls with Waits.waitFor until it is set before asserting.
 * TokensPreference reads back the tokens that a refresh stored. Each test starts after
 * AppSingletons.reset, and a signed-out token is checked to be refused with status 401.
 */
package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.CaimanAccessTokenModel;
import tv.accedo.telstratv.model.RAAModel;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.testing.SignIn;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * LoginService against the backend stand-in: the sign-in page's code exchange, the backend's
 * tokens, the user's profile, preferences and PIN, and the failures the sign-in screens handle.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final LoginService login = ServiceManager.getLoginService();

    @Before
    public void freshApp() throws Exception {
        AppSingletons.reset();
    }

    @Test
    public void codeExchangeGivesTheUsersTokensProfileAndPreferences() throws Exception {
        // LoginWebViewFragment sends its challenge as the verifier too (plain PKCE)
        String challenge = "test-challenge-0123456789abcdefghijklmnopqrstu";
        // The code is issued for this challenge, and the exchange below sends the same string as
        // the verifier; under plain PKCE the verifier must equal the challenge.
        String code = SignIn.authorizationCode("demo@example.com", "demo1234", challenge);

        CaimanAccessTokenModel identity = login.retrieveCaimanAccessToken(code, challenge);
        // The id token from the first exchange buys the backend tokens: the user's uuid, a refresh
        // token and an expiry given as a string of seconds.
        AuthTokensModel tokens = login.retrieveCaimanAuthTokens(identity.getIdToken());
        assertEquals("u-1001", tokens.getUuid());
        assertNotNull(tokens.getRefreshToken());
        assertEquals("3600", tokens.getExpiresIn());

        // The profile and the preferences are both read with the uuid and access token from the
        // second step, not with the id token.
        BoUserProfile profile = login.retrieveUserProfile(tokens.getUuid(), tokens.getAccessToken(), false);
        assertEquals("demo@example.com", profile.getUserName());
        assertEquals("Alex", profile.getFirstName());
        assertEquals("1234", profile.getAccountPIN());
        BoUserPreferences preferences = login.retrieveUserPreference(tokens.getUuid(), tokens.getAccessToken(), false);
        assertEquals("1.3", preferences.getAcceptedTermOfUserVersion());
        // The marketing option is unset for this user; the PIN test shows it becomes set once a
        // MARKETING_OPT_IN preference is created.
        assertFalse(preferences.hasSetUpMarketingOptOption());
    }

    @Test
    public void passwordCheckReportsWrongCredentialsToTheListener() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        // Each callback writes a distinct label, and onError adds the error code, so a single
        // equality check tells which path fired.
        LoginServiceImpl.LoginListener listener = new LoginServiceImpl.LoginListener() {
            @Override
            public void onAuthSuccessful() {
                outcome.set("auth");
            }

            @Override
            public void onInvalidCredentilasReceived() {
                outcome.set("invalid");
            }

            @Override
            public void onRAASuccess(RAAModel raaModel) {
                outcome.set("raa " + !raaModel.getRaaToken().isEmpty());
            }

            @Override
            public void onError(ServiceException ex) {
                outcome.set("error " + ex.getErrorCode());
            }
        };
        login.retriveRAAToken("demo@example.com", "wrong", listener);
        // waitFor returns once any callback has stored a label, so the assertion sees the first
        // outcome reported.
        waitFor(() -> outcome.get() != null);
        assertEquals("invalid", outcome.get());

        // The reference is cleared so that the next wait cannot pass on the previous outcome.
        outcome.set(null);
        login.retriveRAAToken("demo@example.com", "demo1234", listener);
        waitFor(() -> outcome.get() != null);
        // A correct password reaches onRAASuccess, and "raa true" records that the RAA token was
        // not empty.
        assertEquals("raa true", outcome.get());
    }

    @Test
    public void refreshStoresNewTokensAndAUsedRefreshTokenFails() throws Exception {
        AuthTokensModel tokens = SignIn.withPassword("demo@example.com", "demo1234");
        TokensPreference stored = new TokensPreference(RuntimeEnvironment.getApplication());
        // null means that no callback has run yet; true and false record which of the two fired.
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        LoginServiceImpl.LoginReviveListener listener = new LoginServiceImpl.LoginReviveListener() {
            @Override
            public void onRefreshSuccess() {
                refreshed.set(true);
            }

            @Override
            public void onRefreshFailure() {
                refreshed.set(false);
            }
        };

        login.refreshAuthTokens(tokens.getRefreshToken(), listener);
        waitFor(() -> refreshed.get() != null);
        assertTrue(refreshed.get());
        // The refresh stores the new access token under "access_token", and the empty default
        // makes a missing value fail the next check.
        String newAccess = stored.getString("access_token", "");
        assertNotEquals(tokens.getAccessToken(), newAccess);
        // The backend accepts the new access token for the same user.
        assertEquals("demo@example.com", login.retrieveUserProfile("u-1001", newAccess, false).getUserName());

        refreshed.set(null);
        // The original refresh token has already been spent, so this second refresh must fail.
        login.refreshAuthTokens(tokens.getRefreshToken(), listener);
        waitFor(() -> refreshed.get() != null);
        assertFalse(refreshed.get());
        // After the failed refresh, the stored access token is still the one the first refresh
        // wrote.
        assertEquals(newAccess, stored.getString("access_token", ""));
    }

    @Test
    public void pinAndPreferencesAreKeptForTheUser() throws Exception {
        AuthTokensModel tokens = SignIn.withPassword("new@example.com", "new12345");
        String uuid = tokens.getUuid();
        String token = tokens.getAccessToken();
        // This account has no PIN yet, and its profile reports the PIN as an empty string rather
        // than null.
        assertEquals("", login.retrieveUserProfile(uuid, token, false).getAccountPIN());

        // createAccountPin returns true, and the next profile read shows the new PIN.
        assertTrue(login.createAccountPin(uuid, token, "4321"));
        assertEquals("4321", login.retrieveUserProfile(uuid, token, false).getAccountPIN());

        assertTrue(login.createUserPreference(uuid, token,
                Collections.<String, Object>singletonMap("MARKETING_OPT_IN", "true")));
        assertTrue(login.retrieveUserPreference(uuid, token, false).hasSetUpMarketingOptOption());

        // The global preference needs no user or token; its minimum terms version equals the 1.3
        // that the first account has accepted.
        assertEquals("1.3", login.retrieveGlobalPreference().getTermOfUserMinmumVersion());
    }

    @Test
    public void aSignedOutTokenIsRefusedWith401() throws Exception {
        AuthTokensModel tokens = SignIn.withPassword("demo@example.com", "demo1234");
        // logoutWithApi reports success with true, and the same access token is then refused with
        // 401 on the next profile read.
        assertTrue(login.logoutWithApi(tokens.getAccessToken()));
        ServiceErrors.assertStatus(401, () -> login.retrieveUserProfile(tokens.getUuid(), tokens.getAccessToken(), false));
    }
}
