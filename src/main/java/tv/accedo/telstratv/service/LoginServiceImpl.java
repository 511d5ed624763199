/*
 * Obtains and uses the sign-in tokens of the backend. The synchronous methods each build a small
 * map of request fields and post it, parsing the answer into a model. The four backend-token
 * grants (raa, anonymous, refresh_token and id_token) all go through requestTokens, while the
 * authorization-code exchange posts to the OAuth token endpoint instead. The profile, preference
 * and PIN calls send the caller's access token as a bearer header on per-user URLs. The
 * listener-based methods wrap these calls in a ServiceTask and turn its success or error into
 * calls on the listener interfaces declared here.
 */
package tv.accedo.telstratv.service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.CaimanAccessTokenModel;
import tv.accedo.telstratv.model.RAAModel;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Sign-in service: the OAuth code exchange, the backend's own tokens (from an id token, an RAA
 * token, a refresh token or anonymously), the user's profile, preferences and account PIN.
 */
public class LoginServiceImpl extends BaseService implements LoginService {

    /**
     * retriveRAAToken reports through onRAASuccess, onInvalidCredentilasReceived or onError, and
     * calls exactly one of them per attempt.
     */
    public interface LoginListener {
        void onAuthSuccessful();

        void onInvalidCredentilasReceived();

        void onRAASuccess(RAAModel raaModel);

        void onError(ServiceException ex);
    }

    /**
     * Callbacks of refreshAuthTokens, which accepts a null listener and then only stores the
     * tokens.
     */
    public interface LoginReviveListener {
        void onRefreshSuccess();

        void onRefreshFailure();
    }

    /**
     * Callbacks of updateUserDetail; that method calls them without a null check, so callers must
     * pass a listener.
     */
    public interface UserProfileUpdateListener {
        void onUpdateSuccess();

        void onUpdateFailure();
    }

    /**
     * @param raaToken the RAA token of a username/password sign-in
     */
    @Override
    public AuthTokensModel retrieveAuthTokens(String raaToken) throws ServiceException {
        // The RAA grant sends the token under raa_token next to grant_type=raa, and the answer
        // parses as the same AuthTokensModel as the other grants.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "raa");
        form.put("raa_token", raaToken);
        return requestTokens(form);
    }

    @Override
    public AuthTokensModel retrieveAnonymousAuthTokens() throws ServiceException {
        // The anonymous grant carries no credential at all, only grant_type.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "anonymous");
        return requestTokens(form);
    }

    /**
     * Runs off the main thread. New tokens replace the stored ones before the listener hears of
     * them; a rejected refresh token reports a failure.
     */
    @Override
    public void refreshAuthTokens(final String refreshToken, final LoginReviveListener loginReviveListener) {
        new ServiceTask<AuthTokensModel>(new ServiceCallback<AuthTokensModel>() {
            @Override
            public void onSuccess(AuthTokensModel result) {
                if (loginReviveListener != null) {
                    loginReviveListener.onRefreshSuccess();
                }
            }

            @Override
            public void onError(ServiceException exception) {
                // Any error reaches this branch, a network failure as well as a rejected token,
                // and the exception itself is not passed on.
                if (loginReviveListener != null) {
                    loginReviveListener.onRefreshFailure();
                }
            }
        }) {
            @Override
            public AuthTokensModel call() throws ServiceException {
                Map<String, String> form = new HashMap<>();
                form.put("grant_type", "refresh_token");
                form.put("refresh_token", refreshToken);
                // If this throws, none of the preferences below are written, so a failed refresh
                // leaves the stored tokens as they were.
                AuthTokensModel tokens = requestTokens(form);
                TokensPreference preferences = new TokensPreference(DataManager.getInstance().getAppContext());
                preferences.putString("access_token", tokens.getAccessToken());
                preferences.putString("refresh_token", tokens.getRefreshToken());
                preferences.putString("expires_in", tokens.getExpiresIn());
                preferences.putString("token_type", tokens.getTokenType());
                // Stored as epoch milliseconds in text form, written after the four token values
                // in the same call.
                preferences.putString("last_access_token_time", String.valueOf(System.currentTimeMillis()));
                return tokens;
            }
        }.executeAndReturn();
    }

    /**
     * Exchanges the authorization code of the sign-in page for the identity tokens.
     *
     * @param code         the code from the redirect
     * @param codeVerifier the PKCE value proving this app asked for the code
     */
    @Override
    public CaimanAccessTokenModel retrieveCaimanAccessToken(String code, String codeVerifier) throws ServiceException {
        // Unlike the backend grants, this form also carries the app's client id and redirect URI,
        // and in OAuth the redirect URI must match the one used when the code was requested.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "authorization_code");
        form.put("code", code);
        form.put("code_verifier", codeVerifier);
        form.put("client_id", EndpointConstants.OAUTH_CLIENT_ID);
        form.put("redirect_uri", EndpointConstants.OAUTH_REDIRECT_URI);
        return parse(apiClient().postForm(EndpointConstants.url(EndpointConstants.OAUTH_TOKEN), form), CaimanAccessTokenModel.class);
    }

    /**
     * @param idToken the id token of the code exchange
     */
    @Override
    public AuthTokensModel retrieveCaimanAuthTokens(String idToken) throws ServiceException {
        // The id_token grant turns the identity token of the code exchange into the backend's own
        // tokens through the shared requestTokens.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "id_token");
        form.put("id_token", idToken);
        return requestTokens(form);
    }

    /**
     * Shared by every backend-token grant: the form is posted to AUTH_TOKEN and the answer parsed
     * into AuthTokensModel, so the caller's map decides the grant type.
     */
    private AuthTokensModel requestTokens(Map<String, String> form) throws ServiceException {
        return parse(apiClient().postForm(EndpointConstants.url(EndpointConstants.AUTH_TOKEN), form), AuthTokensModel.class);
    }

    @Override
    public BoUserProfile retrieveUserProfile(String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        // A GET with the access token as bearer header and no query parameters.
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PROFILE), bearer(accessToken), null),
                BoUserProfile.class);
    }

    /**
     * Checks a username and password, giving an RAA token; wrong credentials come back as 401.
     */
    @Override
    public RAAModel retrieveRaaToken(String username, String password) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        return parse(apiClient().post(EndpointConstants.url(EndpointConstants.RAA_AUTHENTICATE), body), RAAModel.class);
    }

    @Override
    public BoUserPreferences retrieveUserPreference(String uuid, String accessToken, boolean okapiEnabled) throws ServiceException {
        return parse(apiClient().get(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PREFERENCES), bearer(accessToken), null),
                BoUserPreferences.class);
    }

    /**
     * Checks the password of the user off the main thread.
     */
    @Override
    public void retriveRAAToken(final String username, final String password, final LoginListener listener) {
        new ServiceTask<RAAModel>(new ServiceCallback<RAAModel>() {
            @Override
            public void onSuccess(RAAModel result) {
                // Called without a null check, so retriveRAAToken needs a listener.
                listener.onRAASuccess(result);
            }

            @Override
            public void onError(ServiceException exception) {
                // Both 401 and 403 count as wrong credentials; any other code, for example 500,
                // goes to onError with the exception.
                if (exception.getErrorCode() == 401 || exception.getErrorCode() == 403) {
                    listener.onInvalidCredentilasReceived();
                } else {
                    listener.onError(exception);
                }
            }
        }) {
            @Override
            public RAAModel call() throws ServiceException {
                // The background task reuses the synchronous call, so both paths hit the same
                // endpoint.
                return retrieveRaaToken(username, password);
            }
        }.executeAndReturn();
    }

    @Override
    public boolean createAccountPin(String uuid, String accessToken, String pin) throws ServiceException {
        Map<String, String> body = new HashMap<>();
        body.put("pin", pin);
        // The PIN goes as the JSON body {"pin": ...} of a PUT; the answer body is not parsed, only
        // judged by isSuccessful.
        return isSuccessful(apiClient().put(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PIN), bearer(accessToken), null,
                new JSONObject(body)));
    }

    @Override
    public boolean logoutWithApi(String token) throws ServiceException {
        // Logout sends no body and no parameters, only the bearer token being ended.
        return isSuccessful(apiClient().post(EndpointConstants.url(EndpointConstants.AUTH_LOGOUT), bearer(token), null,
                (String) null));
    }

    @Override
    public boolean createUserPreference(String uuid, String accessToken, Map<String, Object> preferences) throws ServiceException {
        // Unlike the PIN call, the map is serialised by parser() into a JSON string body, so
        // nested values in it are serialised along with it.
        return isSuccessful(apiClient().post(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PREFERENCES), bearer(accessToken), null,
                parser().toJson(preferences)));
    }

    @Override
    public GlobalPreference retrieveGlobalPreference() throws ServiceException {
        // Global preferences are fetched without any token or user id.
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.GLOBAL_PREFERENCES)), GlobalPreference.class);
    }

    /**
     * Sends the profile the app holds for the user to the server, off the main thread.
     */
    @Override
    public void updateUserDetail(final String uuid, final String accessToken, final UserProfileUpdateListener listener) {
        new ServiceTask<Boolean>(new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                listener.onUpdateSuccess();
            }

            @Override
            public void onError(ServiceException exception) {
                listener.onUpdateFailure();
            }
        }) {
            @Override
            public Boolean call() throws ServiceException {
                // The profile is read when the task runs, not when updateUserDetail is called, so
                // changes made in between are sent too.
                BoUserProfile profile = UserManager.getInstance().getUserProfile();
                if (profile == null) {
                    // With no profile loaded, this exception reaches onError and so becomes
                    // onUpdateFailure.
                    throw new ServiceException(ServiceException.INVALID_REQUEST, "No user profile loaded");
                }
                JSONObject body;
                try {
                    // The profile goes through parser() to JSON text and back into a JSONObject
                    // because put takes a JSONObject; a JSONException is rethrown as
                    // INVALID_REQUEST_PARAMETER.
                    body = new JSONObject(parser().toJson(profile));
                } catch (JSONException e) {
                    throw new ServiceException(ServiceException.INVALID_REQUEST_PARAMETER, e);
                }
                return isSuccessful(apiClient().put(EndpointConstants.userUrl(uuid, EndpointConstants.USER_PROFILE), bearer(accessToken), null,
                        body));
            }
        }.executeAndReturn();
    }
}
