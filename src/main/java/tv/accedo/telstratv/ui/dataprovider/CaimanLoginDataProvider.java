/*
 * Signs a user in from a Caiman code and code challenge. One service task exchanges them for a
 * Caiman ID token and trades that token for back-office auth tokens. It then fetches the user's
 * preferences and profile, stores them in UserManager and in settings, and announces login
 * success. On success the SUCCESSFUL NewLoginViewModel becomes the model and goes to the listener;
 * any ServiceException goes to notifyDataProviderError. Starting the view loads nothing, so login
 * must be called explicitly.
 */
package tv.accedo.telstratv.ui.dataprovider;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.CaimanAccessTokenModel;
import tv.accedo.telstratv.model.NewLoginViewModel;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.LoginService;

public class CaimanLoginDataProvider extends BaseDataProvider<NewLoginViewModel>
        implements ServiceCallback<NewLoginViewModel> {
    /**
     * Obtained once in the constructor and used for every call made by login.
     */
    private LoginService loginService;

    public CaimanLoginDataProvider(DataManager dataManager) {
        super(dataManager);
        loginService = ServiceManager.getLoginService();
    }

    @Override
    public void onSuccess(NewLoginViewModel response) {
        model = response;
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException exception) {
        notifyDataProviderError(exception);
    }

    public void login(final String caimanCode, final String codeChallenge) {
        notifyDataProviderLoading();
        // An earlier login attempt still running is cancelled before the new task replaces it.
        cancelTask();

        task = new ServiceTask<NewLoginViewModel>(this) {
            @Override
            public NewLoginViewModel call() throws ServiceException {
                CaimanAccessTokenModel caimanAccessTokenModel =
                        loginService.retrieveCaimanAccessToken(caimanCode, codeChallenge);

                // A missing model or empty ID token fails with error 20 before any other service
                // call is made.
                if (caimanAccessTokenModel == null ||
                        TextUtils.isEmpty(caimanAccessTokenModel.getIdToken())) {
                    throw new ServiceException(20,
                            "Got empty caiman token.");
                }

                if (TextUtils.isEmpty(caimanAccessTokenModel.getIdToken())) {
                    throw new ServiceException(20,
                            "Authentication failed.");
                }

                String caimanAccessToken = caimanAccessTokenModel.getIdToken();

                // Authentication request to BO API with Caiman Access Token
                AuthTokensModel authTokensModel =
                        loginService.retrieveCaimanAuthTokens(caimanAccessToken);

                // The uuid and access token from this response authorise both the preference and
                // profile requests below.
                String userUuid = authTokensModel.getUuid();
                String authToken = authTokensModel.getAccessToken();

                // Get the user preference
                boolean isOkapiEnabled = dataManager.isOKAPIEnabled();
                // The flag is read once from dataManager and passed to both fetches, so they use
                // the same setting.
                BoUserPreferences userPreferences =
                        loginService.retrieveUserPreference(userUuid, authToken, isOkapiEnabled);

                // Get the user profile
                BoUserProfile userProfile = loginService.retrieveUserProfile(userUuid, authToken, isOkapiEnabled);

                UserManager userManager = UserManager.getInstance();

                // Set in the user manager
                userManager.setUserPreferences(userPreferences);
                // Preferences, profile and stored login info are all in place before
                // notifyLoginSuccess runs, so code reacting to that notification can read them.
                userManager.setUserProfile(userProfile);

                // Store login info
                userManager.storeLoginInfo(authTokensModel, userProfile);

                // Store the user's preference
                storeUserPreference(userPreferences);

                // Notify login success in user manager
                userManager.notifyLoginSuccess();

                // The status is always SUCCESSFUL here, because every failure leaves by an
                // exception before this line.
                return new NewLoginViewModel(NewLoginViewModel.Status.SUCCESSFUL, userPreferences, userProfile);
            }

            // Saves the preference map as a JSON string under the per-user settings key.
            private void storeUserPreference(BoUserPreferences userPreferences) {
                Map<String, Object> mapOfPreferences =
                        userPreferences == null ? null : userPreferences.getPrefMap();

                // Null preferences or a null map saves nothing, so any value saved earlier stays.
                if (mapOfPreferences != null) {
                    JSONObject userPreference = new JSONObject(mapOfPreferences);
                    String userPreferenceString = userPreference.toString();
                    dataManager.getSettings().save(
                            UserManager.getInstance().getSettingKeyOfUserPreference(),
                            userPreferenceString);
                }
            }
        }.executeAndReturn();
    }

    /**
     * No cached model is shown again on start; the screen gets data only from login.
     */
    @Override
    public void onViewStart() {
        // Do nothing.
    }

    /**
     * The base viewStop still removes the listener and cancels the task before calling this.
     */
    @Override
    public void onViewStop() {
        // Do nothing.
    }
}
