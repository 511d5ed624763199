/*
 * Process-wide singleton, created through a holder class, that keeps the signed-in user's tokens
 * and profile fields in TokensPreference and the current profile and preferences in memory.
 * Per-user setting keys are derived from an MD5 of the stored user id. storeLoginInfo saves tokens
 * and starts a main-thread timer that asks the login service to refresh them when expires_in runs
 * out, and each successful refresh re-arms the timer. First-run steps are computed from terms
 * acceptance, a four-character account PIN and a stored parental control level; these read
 * DataManager settings, so init must run first.
 */
package tv.accedo.telstratv.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.bo.BoUserPreferences;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.model.bo.FrsData.Step;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.LoginServiceImpl;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.ParentalRatingUtils;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Manager for user login information
 */
public class UserManager implements LoginServiceImpl.LoginReviveListener{
    /**
     * Used only for the token refresh timer; launchRefreshTimer clears every message on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataManager dataManager;
    private BoUserProfile userProfile;
    private BoUserPreferences userPreferences;
    private TokensPreference securePreference;
    private String castDeviceName;
    /**
     * Held by strong reference, so a listener stays until unregistered; add and remove lock on
     * this object.
     */
    private List<LoginListener> loginListeners =new ArrayList<>();
    /**
     * Delivers login notifications on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean isLibraryRefresh=false;
    public interface LoginListener{
        void onSuccess();
    }

    public interface LogoutListener {
        void onSuccess();

        void onError();
    }

    private UserManager() {
        securePreference =new TokensPreference( ApplicationModule.applicationContext());
    }

    public synchronized void registerLoginListener(LoginListener loginListener){
        loginListeners.add(loginListener);
    }
    public synchronized void  unregisterLoginListener(LoginListener loginListener){
        loginListeners.remove(loginListener);
    }
    /**
     * Listeners are called later on the main thread, not inside this synchronized call.
     */
    public synchronized void notifyLoginSuccess(){
        uiHandler.post(() -> {
            for(LoginListener loginListener: loginListeners){
                loginListener.onSuccess();
            }
        });

    }
    /**
     * The holder class is initialised on first access, which creates the single instance then.
     */
    public static UserManager getInstance() {
        return UserManagerHolder.mUserManager;
    }

    public void init(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public boolean isLoggedIn() {
        // user_id here is the profile user name written by storeLoginInfo, separate from
        // SessionManager's Settings key of the same name.
        String userId = securePreference.getString("user_id", "");
        return userId != null && !userId.isEmpty();
    }

    public String getUserId() {
        String userId = securePreference.getString("user_id", "");
        return userId;
    }
    public String getUuid() {
        return securePreference.getString("uuid", "");
    }

    public String getAccountPin() {
        return securePreference.getString("bo_account_pin", "");
    }

    public void saveAccountPin(String accountPin) {
        securePreference.putString("bo_account_pin", accountPin);
    }

    public String getUserFullName() {
        return securePreference.getString("bo_user_name", "");
    }

    public String getAccessToken() {
        // Reads through a fresh TokensPreference on the application context instead of
        // securePreference.
        TokensPreference preference = new TokensPreference( ApplicationModule.applicationContext());
        return preference.getString("access_token", "");
    }

    public void storeLoginInfo(AuthTokensModel authTokensModel, BoUserProfile userProfile) {
        TokensPreference preferences = new TokensPreference(ApplicationModule.applicationContext());
        preferences.putString("user_id", userProfile.getUserName());
        preferences.putString("access_token", authTokensModel.getAccessToken());
        preferences.putString("expires_in", authTokensModel.getExpiresIn());
        preferences.putString("refresh_token", authTokensModel.getRefreshToken());
        preferences.putString("token_type", authTokensModel.getTokenType());
        preferences.putString("uuid", authTokensModel.getUuid());
        // The login time is stored as epoch milliseconds in string form.
        preferences.putString("last_access_token_time", String.valueOf(System.currentTimeMillis()));
        // First and last name are joined with one space; a null part is written as "null".
        preferences.putString("bo_user_name", userProfile.getFirstName() + " " + userProfile.getLastName());
        preferences.putString("bo_account_pin", userProfile.getAccountPIN());
        // Launch the timer that refreshes the token
        launchRefreshTimer();
    }

    /**
     * Delay in seconds from expires_in E and elapsed time t since last_access_token_time,
     * truncated to whole seconds. If t > E, the delay is 1 s; if t <= 0, it is E; otherwise it is
     * E - t. Example: E=3600 with t=600 gives 3000 s, just after login gives 3600 s, and t=4000
     * gives 1 s. A non-numeric stored value makes parseLong throw NumberFormatException.
     */
    public void launchRefreshTimer() {
        TokensPreference preference = new TokensPreference( ApplicationModule.applicationContext());
        Long currTimeStamp = new Date().getTime();
        Long lastTimeStamp = Long.parseLong(preference.getString("last_access_token_time", "0"));
        Long timeDiff = currTimeStamp - lastTimeStamp;
        timeDiff = timeDiff / 1000;
        if (timeDiff > Long.parseLong(preference.getString("expires_in", "0"))) {
            timeDiff = Long.parseLong("1");
        } else if (timeDiff >= Long.parseLong(preference.getString("expires_in", "0")) || timeDiff <= 0) {
            timeDiff = Long.parseLong(preference.getString("expires_in", "0"));
        } else {
            timeDiff = Long.parseLong(preference.getString("expires_in", "0")) - timeDiff;
        }
        timeDiff = TimeUnit.SECONDS.toMillis(timeDiff);
        // Drops any earlier pending refresh, so only one timer exists.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // Login is checked when the timer fires, so a logout in the meantime skips the
            // refresh. This object is passed as the listener, so onRefreshSuccess can re-arm the
            // timer.
            if (isLoggedIn()) {
                ServiceManager.getLoginService().refreshAuthTokens(preference.getString("refresh_token", ""), this);
            }
        }, timeDiff);
    }
    @Override
    public void onRefreshSuccess() {
        launchRefreshTimer();
    }

    /**
     * Nothing reschedules after a failure, so refreshing stops until launchRefreshTimer runs
     * again.
     */
    @Override
    public void onRefreshFailure() {

    }


    /**
     * Each key is prefixed with the MD5 of the user id, keeping every user's settings apart under
     * the same key names.
     */
    public String getSettingKeyOfPinForPurchase() {
        return String.format("%s_pin_for_purchase", getUserIdMd5());
    }

    public String getSettingKeyOfParentalControl() {
        return String.format("%s_parental_control", getUserIdMd5());
    }

    public String getSettingKeyOfUserPreference() {
        return String.format("%s_pref", getUserIdMd5());
    }

    public String getSettingKeyOfClosedCaptionMode() {
        return String.format("%s_closed_caption_mode", getUserIdMd5());
    }

    public String getSettingKeyOfClosedCaptionLanguage() {
        return String.format("%s_closed_caption_lang", getUserIdMd5());
    }

    /**
     * A null user id throws IllegalStateException; any other value is hashed via GenUtils.
     */
    private String getUserIdMd5() {
        String userId = getUserId();
        if (userId == null) {
            throw new IllegalStateException("No user id found, are you logged in?");
        }
        return GenUtils.getMD5(userId);
    }

    public BoUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(BoUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public BoUserPreferences getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(BoUserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void updateUserPreference(boolean isTermsAndConditionUpdate, boolean isMarketOptInUpdate) {
        if (userPreferences != null) {
            userPreferences.updatePreferences(isTermsAndConditionUpdate, isMarketOptInUpdate);
        }
    }

    /**
     * In-memory preferences win. Otherwise, the JSON map stored under the user's pref key counts
     * as accepted if the version key is present at all, whatever its value.
     */
    public boolean hasAcceptedTermsOfUse() {
        if (userPreferences != null) {
            return userPreferences.hasAcceptedTermsAndConditions();
        }
        // fall back to the preferences stored in the settings
        String perf = dataManager.getSettings().load(getSettingKeyOfUserPreference(), "");
        if (!TextUtils.isEmpty(perf)) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();

            Map<String, Object> map = gson.fromJson(perf, type);
            if (map.containsKey("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when newer terms must be accepted, that is when the accepted version compares
     * below the global minimum. The comparison is by string, so "1.9" against "1.10" is not lower
     * and returns false. Missing preferences, version or minimum all give false.
     */
    public boolean hasAcceptedOutdatedTermOfUse() {
        boolean isNeedAcceptNewTerm = false;
        GlobalPreference globalPreference = dataManager.getGlobalPreference();
        String termOfUserVersion = null;
        if (userPreferences != null) {
            termOfUserVersion = userPreferences.getAcceptedTermOfUserVersion();
        } else {
            // fall back to the preferences stored in the settings
            String perf = dataManager.getSettings().load(getSettingKeyOfUserPreference(), "");
            if (TextUtils.isEmpty(perf)) {
                return false;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            Map<String, Object> map = gson.fromJson(perf, type);
            if (map.containsKey("TERMS_AND_CONDITIONS_ACCEPTED_VERSION")) {
                // The cast expects a JSON string here; Gson parses a bare JSON number into a
                // Double, which this cast would reject.
                termOfUserVersion = (String) map.get("TERMS_AND_CONDITIONS_ACCEPTED_VERSION");
            }
        }

        if (globalPreference != null && globalPreference.getTermOfUserMinmumVersion() != null && termOfUserVersion != null &&
                termOfUserVersion.compareTo(globalPreference.getTermOfUserMinmumVersion()) < 0) {
            isNeedAcceptNewTerm = true;
        }
        return isNeedAcceptNewTerm;
    }

    /**
     * As with terms, presence of the MARKETING_OPT_IN key alone counts, whatever its value.
     */
    public boolean hasAcceptedMarketPromo() {
        if (userPreferences != null) {
            return userPreferences.hasSetUpMarketingOptOption();
        }
        String perf = dataManager.getSettings().load(getSettingKeyOfUserPreference(), "");
        if (!TextUtils.isEmpty(perf)) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            Map<String, Object> map = gson.fromJson(perf, type);
            if (map.containsKey("MARKETING_OPT_IN")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCompletedFrs() {
        return getNeededFrsSteps().isEmpty();
    }

    /**
     * Steps are added in fixed order: terms, PIN, parental control. Terms are needed when
     * unaccepted or when outdated by the global minimum.
     */
    public List<Step> getNeededFrsSteps() {
        List<Step> neededSteps = new ArrayList<>();

        if (!hasAcceptedTermsOfUse() || hasAcceptedOutdatedTermOfUse()) {
            neededSteps.add(Step.TERM_OF_USE_CHECK);
        }

        String storedPin = getAccountPin();
        // The empty default for a missing PIN has length 0, so it needs PIN_CREATE, as does any
        // PIN that is not exactly four characters.
        if (storedPin.length() != 4) {
            neededSteps.add(Step.PIN_CREATE);
        }

        // The -1 default marks a missing setting; any negative level needs setup.
        int parentalControlLevel = dataManager.getSettings().load(getSettingKeyOfParentalControl(), -1);
        if (parentalControlLevel < 0) {
            neededSteps.add(Step.PARENTAL_CONTROL_SETUP);
        }

        return neededSteps;
    }

    /**
     * The token is captured before clearUserInfo wipes it, and local data is cleared before the
     * request, so the user is logged out locally even if the server call fails. The listener gets
     * onSuccess only when the API returns true; it may be null.
     */
    public void logout(final LogoutListener listener) {
        final String accessToken = getAccessToken();
        clearUserInfo();
        ServiceCallback<Boolean> callback = new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                String msg = "Logout success = " + data;
                if (data) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(ServiceException exception) {
                if (listener != null) {
                    listener.onError();
                }
            }
        };
        new ServiceTask<Boolean>(callback) {
            @Override
            public Boolean call() throws ServiceException {
                return ServiceManager.getLoginService().logoutWithApi(accessToken);
            }
        }.executeAndReturn();
    }

    /**
     * A pending refresh timer stays posted; it skips its refresh only if isLoggedIn reads false
     * when it fires.
     */
    private void clearUserInfo() {
        securePreference.clear();
        userPreferences = null;
        userProfile = null;
    }

    /**
     * With no stored choice, a PIN is required for purchases.
     */
    public boolean needPinForPurchase() {
        if (!isLoggedIn()) {
            throw new RuntimeException("Please login first");
        }
        return dataManager.getSettings().load(getSettingKeyOfPinForPurchase(), true);
    }

    /**
     * Defaults to the all-open level when nothing is stored, while getNeededFrsSteps reads the
     * same key with -1 to detect that case.
     */
    public int getParentalControlLevel() {
        if (!isLoggedIn()) {
            throw new RuntimeException("Please login first");
        }
        return dataManager.getSettings().load(getSettingKeyOfParentalControl(), ParentalRatingUtils.PARENTALCONTROL_LEVEL_ALL_OPEN);
    }

    public static class UserManagerHolder {
        private static UserManager mUserManager = new UserManager();
    }

    /**
     * Held only in memory, so it reads false again after the process restarts.
     */
    public boolean getLibraryRefresh(){
        return isLibraryRefresh;
    }

    public void setLibraryRefresh(boolean isLibraryRefresh){
        this.isLibraryRefresh=isLibraryRefresh;
    }

    /**
     * Memory-only and not reset by clearUserInfo, so it survives logout.
     */
    public String getCastDeviceName() {
        return castDeviceName;
    }

    public void setCastDeviceName(String castDeviceName) {
        this.castDeviceName = castDeviceName;
    }
}
