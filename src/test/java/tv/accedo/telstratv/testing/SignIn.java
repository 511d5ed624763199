package tv.accedo.telstratv.testing;

import static org.junit.Assert.assertEquals;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.NewLoginViewModel;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.CaimanLoginDataProvider;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * The backend stand-in's accounts signed in: through its sign-in page and the app's sign-in
 * chain, or with username and password through the login service.
 */
public final class SignIn {

    private SignIn() {
    }

    /**
     * The backend's sign-in page opened at the authorize address: the user's name and password are
     * posted with the address's parameters, as the page's form does. Returns the address the page
     * redirects to, which holds the code.
     */
    public static String signInPage(String authorizeUrl, String username, String password) throws Exception {
        Uri authorize = Uri.parse(authorizeUrl);
        StringBuilder form = new StringBuilder("username=" + encode(username) + "&password=" + encode(password));
        for (String name : authorize.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(encode(authorize.getQueryParameter(name)));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointConstants.url(EndpointConstants.OAUTH_AUTHORIZE)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    /** The code the sign-in page hands the app's redirect for an authorize request with the PKCE challenge. */
    public static String authorizationCode(String username, String password, String codeChallenge) throws Exception {
        String authorize = Uri.parse(EndpointConstants.url(EndpointConstants.OAUTH_AUTHORIZE)).buildUpon()
                .appendQueryParameter("redirect_uri", EndpointConstants.OAUTH_REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", EndpointConstants.OAUTH_CLIENT_ID)
                .appendQueryParameter("code_challenge", codeChallenge)
                .build().toString();
        return Uri.parse(signInPage(authorize, username, password)).getQueryParameter("code");
    }

    /**
     * Signs in as the sign-in page does: its code goes to the app's sign-in chain
     * (CaimanLoginDataProvider), which stores the tokens, preferences and profile. The parental
     * level is then stored as the first-run setup stores it.
     */
    public static void throughTheApp(String username, String password, int parentalLevel) throws Exception {
        String challenge = "challenge-" + System.nanoTime();
        String code = authorizationCode(username, password, challenge);
        CaimanLoginDataProvider login = new CaimanLoginDataProvider(DataManager.getInstance());
        final ServiceException[] failure = new ServiceException[1];
        login.viewStart(new BaseDataProvider.DataProviderListener<NewLoginViewModel>() {
            public void onDataProviderSuccess(NewLoginViewModel result) {
            }

            public void onDataProviderError(ServiceException exception) {
                failure[0] = exception;
            }

            public void onDataProviderLoading() {
            }

            public void onAuthenticationExpired() {
            }
        });
        login.login(code, challenge);
        waitFor(() -> {
            if (failure[0] != null) {
                throw failure[0];
            }
            // The user id is stored first and the uuid after the tokens, all off the main thread.
            return UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUuid().isEmpty();
        });
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), parentalLevel);
    }

    /**
     * Signs in with username and password (RAA) through the login service and keeps the tokens
     * where UserManager reads them.
     */
    public static AuthTokensModel withPassword(String username, String password) throws Exception {
        LoginService login = ServiceManager.getLoginService();
        AuthTokensModel tokens = login.retrieveAuthTokens(login.retrieveRaaToken(username, password).getRaaToken());
        TokensPreference preferences = new TokensPreference(RuntimeEnvironment.getApplication());
        preferences.putString("user_id", username);
        preferences.putString("uuid", tokens.getUuid());
        preferences.putString("access_token", tokens.getAccessToken());
        preferences.putString("refresh_token", tokens.getRefreshToken());
        return tokens;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
