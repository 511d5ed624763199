/*
 * Runs one session state machine over login, logout, entitlement refresh and
 * network-authentication checks. Each of these runs as a ServiceTask and reports its state changes
 * on the main thread to listeners held by weak reference. Login, logout, entitlement refresh and
 * network checks each return early while any *_STARTED state is set, and each task callback
 * replaces that state with a final value. Session data lives in Settings and TokensPreference keys
 * that these methods share. A connectivity receiver and a main-thread Handler trigger re-checks of
 * mobile (MUID) and Wi-Fi authentication, and Wi-Fi auth is treated as valid for one hour after
 * its cached time.
 */
package tv.accedo.telstratv.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.model.OpenAMAuthResponse;
import tv.accedo.telstratv.model.RAAAuthResponse;
import tv.accedo.telstratv.model.RAAModel;
import tv.accedo.telstratv.model.UserProfile;
import tv.accedo.telstratv.model.bo.BoUserProfile;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.Settings;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Manager to coordinate login/SSO/MUID state, make transition to
 * non-entitled state, handle Wi-Fi auth caching and other session related logic
 */
public class SessionManager {

    /**
     * State codes held in mState and passed to listeners; IDLE is only the starting value, since
     * no method here sets it again.
     */
    public static final int IDLE = 0;
    public static final int LOGIN_STARTED = 1;
    public static final int LOGIN_SUCCESS = 2;
    public static final int LOGIN_FAILED = 3;

    public static final int LOGOUT_STARTED = 4;
    public static final int LOGOUT_SUCCESS = 5;
    public static final int LOGOUT_FAILED = 6;

    public static final int OFFER_REFRESH_STARTED = 7;
    public static final int OFFER_REFRESH_SUCCESS = 8;
    public static final int OFFER_REFRESH_FAILED = 9;

    /**
     * Network checks have a single finished code, used for both success and error.
     */
    public static final int CHECK_NETWORK_AUTH_STARTED = 10;
    public static final int CHECK_NETWORK_AUTH_FINISHED = 11;

    public interface StateChangedListener {
        void onSessionStateChanged(int state);
    }

    /**
     * One hour in milliseconds, used both as the Wi-Fi auth validity window and as the delay
     * before the next scheduled re-check.
     */
    private static final long WIFI_AUTH_CACHE_PERIOD = TimeUnit.HOURS.toMillis(1);

    private Context mContext;
    private UserService mUserService;
    private Settings mSettings;
    private TokensPreference mTokensPreference;
    private int mState = IDLE;

    /**
     * Set by scheduleEntitlementRefresh and reset by refreshEntitlementIfNeeded, so one scheduling
     * produces at most one refresh.
     */
    private boolean mEntitlementRefreshScheduled = false;

    /**
     * Weak references let a garbage-collected listener drop out of notifications without being
     * removed; its cleared reference stays in the list.
     */
    private List<WeakReference<StateChangedListener>> mListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so listener notifications and the delayed Wi-Fi re-check both run
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkStateUpdate();
        }
    };
    /**
     * Last seen network type; repeated broadcasts reporting this same type trigger nothing.
     */
    private int mCurrentNetworkType;

    /**
     * Kept as a single instance so that removeCallbacks in cancelWifiAuthRefresh can find and drop
     * a pending post of it.
     */
    private Runnable mWifiAuthRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            checkNetworkAuthenticationStatus();
        }
    };

    public SessionManager(Context context, UserService userService) {
        mContext = context;
        mUserService = userService;
        mSettings = new Settings(mContext);
        mTokensPreference = new TokensPreference(mContext);
        // Recording the type before registering means a broadcast delivered for the unchanged type
        // does nothing.
        mCurrentNetworkType = NetworkUtil.getNetworkType(mContext);
        mContext.getApplicationContext().registerReceiver(mConnectionReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Duplicates are found by equals against live references, so adding the same listener twice
     * keeps one entry; null is ignored.
     */
    public void addListener(StateChangedListener listener) {
        if (listener == null || isListenerAdded(listener)) {
            return;
        }

        mListeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes only the first live reference equal to the listener; cleared references are left in
     * place.
     */
    public void removeListener(StateChangedListener listener) {
        if (listener == null) {
            return;
        }

        ListIterator<WeakReference<StateChangedListener>> iterator = mListeners.listIterator();
        while (iterator.hasNext()) {
            StateChangedListener current = iterator.next().get();
            if (current != null && current.equals(listener)) {
                iterator.remove();
                break;
            }
        }
    }

    public boolean isAuthenticated() {
        return true;
    }

    /**
     * Marks that the entitlements should be refreshed on the next call to
     * {@link #refreshEntitlementIfNeeded()}
     */
    public void scheduleEntitlementRefresh() {
        mEntitlementRefreshScheduled = true;
    }

    /**
     * Refreshes the entitlements if a refresh was scheduled before
     */
    public void refreshEntitlementIfNeeded() {
        // The flag is cleared before refreshEntitlements checks for a running task or eligibility,
        // so if that call returns early the scheduled refresh is dropped rather than kept for
        // later.
        if (mEntitlementRefreshScheduled) {
            mEntitlementRefreshScheduled = false;
            refreshEntitlements();
        }
    }

    /**
     * Synchronized together with setState, so a caller on another thread reads the latest written
     * state.
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Logged in means a non-empty user_id in Settings; requestLogin writes this key and
     * removeUserData deletes it.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(mSettings.load("user_id", ""));
    }

    /**
     * Mobile authentication is inferred from a stored MUID, which refreshNetworkStatus writes.
     */
    public boolean isMobileAuthenticated() {
        return !TextUtils.isEmpty(getSavedMUID());
    }

    /**
     * Needs both the stored flag and less than an hour since wifi_auth_flag_cached_time; a missing
     * time reads as 0, which counts as expired.
     */
    public boolean isWifiAuthenticated() {
        return mSettings.load("is_wifi_auth", false) && !isWifiAuthExpired();
    }

    /**
     * Wi-Fi authentication alone does not qualify for contextual offers.
     */
    public boolean shouldShowContextualOffers() {
        return isLoggedIn() || isMobileAuthenticated();
    }

    public String getSavedMUID() {
        return mSettings.load("last_detected_muid", "");
    }

    public void login(final String username, final String password) {
        // Returns silently, with no state change or callback, while another operation is running.
        if (hasRunningTask()) {
            return;
        }

        setState(LOGIN_STARTED);

        ServiceCallback<Object> callback = new ServiceCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                setState(LOGIN_SUCCESS);

                // A successful login makes the pending Wi-Fi re-check unnecessary.
                cancelWifiAuthRefresh();
                RokuManager.getInstance().start(true);
            }

            @Override
            public void onError(ServiceException exception) {
                setState(LOGIN_FAILED);
            }
        };

        new ServiceTask<Object>(callback) {
            @Override
            public Object call() throws ServiceException {
                requestLogin(username, password);
                return null;
            }
        }.executeAndReturn();
    }

    /**
     * Chains three calls, each needing the previous result: the credentials give an RAA token,
     * Open AM exchanges that token for a UUID and token id, and those fetch the profile carrying
     * the EUID. A null or empty value at any step throws INVALID_RESPONSE before anything is
     * saved, so stored data is untouched.
     */
    private void requestLogin(String username, String password) throws ServiceException {
        // invoke RAA authentication to get RAA token
        RAAAuthResponse raaAuthResponse = mUserService.requestRaaAuthentication(mContext, username, password);
        if (raaAuthResponse == null || TextUtils.isEmpty(raaAuthResponse.getRAAToken())) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, "RAA Authentication failure");
        }

        // invoke Open AM authentication to get Open AM Token & UUID
        OpenAMAuthResponse openAmAuthResponse = mUserService.requestOpenAMAuthentication(mContext, raaAuthResponse.getRAAToken());
        if (openAmAuthResponse == null || TextUtils.isEmpty(openAmAuthResponse.getUUID())
                || TextUtils.isEmpty(openAmAuthResponse.getTokenId())) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, "Open AM Authentication failure");
        }

        // invoke retrieve user profile call for retrieving the user's EUID
        UserProfile userProfile = mUserService.retrieveUserProfile(
                mContext, openAmAuthResponse.getUUID(), openAmAuthResponse.getTokenId());
        if (userProfile == null || TextUtils.isEmpty(userProfile.getEUID())) {
            throw new ServiceException(ServiceException.INVALID_RESPONSE, "Retrieve EUID failure");
        }

        // store the user related fields into preferences
        mSettings.save("username", username);
        // The password goes to TokensPreference and any copy under the Settings key is deleted,
        // the same end state that loadPassword's migration produces.
        mTokensPreference.putString("password", password);
        mSettings.delete("password");
        // The Open AM UUID becomes user_id, the key that isLoggedIn checks.
        mSettings.save("user_id", openAmAuthResponse.getUUID());
        mSettings.save("raa_token", raaAuthResponse.getRAAToken());
        mSettings.save("open_am_token", openAmAuthResponse.getTokenId());
        mSettings.save("euid", userProfile.getEUID());
        mSettings.save("user_fullname", userProfile.getFullName());
        mSettings.save("user_email", userProfile.getEmail());

        // A second login through the login service then fills UserManager's own store and notifies
        // its listeners. It runs after the Settings writes above, so if it throws, those values
        // stay saved while the task reports failure.
        RAAModel raaModel = ServiceManager.getLoginService().retrieveRaaToken(username, password);
        AuthTokensModel authTokensModel = ServiceManager.getLoginService().retrieveAuthTokens(raaModel.getRaaToken());
        BoUserProfile boUserProfile = ServiceManager.getLoginService().retrieveUserProfile(
                authTokensModel.getUuid(), authTokensModel.getAccessToken(), DataManager.getInstance().isOKAPIEnabled());
        UserManager.getInstance().setUserProfile(boUserProfile);
        UserManager.getInstance().storeLoginInfo(authTokensModel, boUserProfile);
        UserManager.getInstance().notifyLoginSuccess();
    }

    /**
     * Performs logout of the logged-in user
     */
    public void logout() {
        // Skipped while busy or when no user_id is stored.
        if (hasRunningTask() || !isLoggedIn()) {
            return;
        }

        setState(LOGOUT_STARTED);

        ServiceCallback<Object> callback = new ServiceCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Moving out of LOGOUT_STARTED first lets the network check below pass the
                // hasRunningTask guard.
                setState(LOGOUT_SUCCESS);

                // after successful logout, regain Wi-Fi auth
                checkNetworkAuthenticationStatus();
                RokuManager.getInstance().clear();
            }

            @Override
            public void onError(ServiceException exception) {
                setState(LOGOUT_FAILED);
            }
        };

        new ServiceTask<Object>(callback) {
            @Override
            public Object call() throws ServiceException {
                requestLogOut();
                return null;
            }
        }.executeAndReturn();
    }

    /**
     * Local data is removed only if the logout request returns without throwing; otherwise the
     * stored session stays in place.
     */
    private void requestLogOut() throws ServiceException {
        // retrieve current user's UUID and Open AM Token
        String uuid = mSettings.load("user_id", "");
        String openAmToken = mSettings.load("open_am_token", "");

        // make logout request
        mUserService.requestLogOut(mContext, uuid, openAmToken);

        // clear user specific fields
        removeUserData();
    }

    /**
     * Also clears the offer cache and blocked provider list. The TokensPreference password is
     * overwritten with an empty string rather than deleted, which loadPassword reads as absent.
     */
    private void removeUserData() {
        OfferDBHelper dbHelper = new OfferDBHelper(mContext);
        OfferManager offerManager = new OfferManager(dbHelper);
        offerManager.clearCache(mSettings);
        offerManager.close();

        OfferManager.clearBlockedProviderList(mSettings);

        mSettings.delete("user_id", "raa_token", "open_am_token",
                "euid", "user_fullname", "user_email",
                "username", "password");
        mTokensPreference.putString("password", "");
    }

    /**
     * Prefers TokensPreference. If that is empty, a value still held in Settings is copied into it
     * and deleted from Settings, so later calls read only TokensPreference. Returns an empty
     * string when neither store holds a password.
     */
    private String loadPassword() {
        String password = mTokensPreference.getString("password", "");
        if (TextUtils.isEmpty(password)) {
            password = mSettings.load("password", "");
            if (!TextUtils.isEmpty(password)) {
                mTokensPreference.putString("password", password);
                mSettings.delete("password");
            }
        }
        return password;
    }

    public boolean wasViewMyOffersClicked() {
        return mSettings.load("view_my_offers_clicked", false);
    }

    public void setViewMyOffersClicked() {
        mSettings.save("view_my_offers_clicked", true);
    }

    /**
     * First we try make an SSO authentication, if failed, we then try to make a RAA call to
     * refresh the RAA and Open AM tokens; this method should be called within service task
     */
    public boolean refreshToken() {
        // Makes no request at all when no user is logged in.
        if (!isLoggedIn()) {
            return false;
        }

        String openAmToken = "";

        // request sso authentication to get Open AM Token
        try {
            String raaToken = mSettings.load("raa_token", "");
            // A null response throws inside this try and is swallowed like any other failure,
            // leaving openAmToken empty so control falls through to the re-logon path.
            openAmToken = mUserService.requestOpenAMAuthentication(mContext, raaToken).getTokenId();
        } catch (Exception e) {
            // ignore failure
        }

        if (!TextUtils.isEmpty(openAmToken)) {
            // save new Open AM Token
            mSettings.save("open_am_token", openAmToken);
            return true;
        }

        // only when sso fails, attempt to make a fresh re-logon
        try {
            String username = mSettings.load("username", "");
            String password = loadPassword();

            // invoke RAA authentication to get RAA token
            RAAAuthResponse raaAuthResponse = mUserService.requestRaaAuthentication(
                    mContext, username, password);

            if (raaAuthResponse == null || TextUtils.isEmpty(raaAuthResponse.getRAAToken())) {
                // These exceptions only jump to the catch below; their codes never reach a caller.
                throw new ServiceException(
                        18, "RAA Authentication failure");
            }

            // invoke Open AM authentication to get Open AM Token & UUID
            OpenAMAuthResponse openAmAuthResponse = mUserService.requestOpenAMAuthentication(
                    mContext, raaAuthResponse.getRAAToken());

            if (openAmAuthResponse == null ||
                    TextUtils.isEmpty(openAmAuthResponse.getUUID()) ||
                    TextUtils.isEmpty(openAmAuthResponse.getTokenId())) {
                throw new ServiceException(
                        18,"Open AM Authentication failure");
            }

            // save new RAA and Open AM tokens
            openAmToken = openAmAuthResponse.getTokenId();
            mSettings.save("raa_token", raaAuthResponse.getRAAToken());
            mSettings.save("open_am_token", openAmToken);
        } catch (Exception e) {
            // ignore failure
        }

        return !TextUtils.isEmpty(openAmToken);
    }

    /**
     * When there is no clear way to make a logout request, we can use this
     * way to clean-up local data and bring player to non-authenticated state
     */
    public void forceLogOut() {
        // Unlike logout, this runs on the calling thread and skips the running-state guard. Local
        // data is cleared even when the request throws a ServiceException, and LOGOUT_SUCCESS is
        // reported either way.
        try {
            requestLogOut();
        } catch (ServiceException e) {
            // ignore logout error
            removeUserData();
        }

        setState(LOGOUT_SUCCESS);
    }

    /**
     * Detects MUID updates and handles the Wi-Fi auth caching/expiration;
     * this method should be called within service task
     */
    public void refreshNetworkStatus() {
        // Only the first element of the result is used; a null or empty value means no MUID is
        // present.
        String muid = mUserService.retrieveNetworkAuthenticationStatus().first;

        if (!TextUtils.isEmpty(muid)) {                                 // --->>> mobile authenticated

            // The timer is cancelled even for a logged-in user, before the login check returns.
            cancelWifiAuthRefresh();

            if (isLoggedIn()) {
                return;
            }

            if (isMobileAuthenticated()) {
                // The offer cache is cleared only when a different MUID replaces a saved one. The
                // comparison ignores case, so a saved "abc" and a new "ABC" count as unchanged,
                // and saving the first MUID keeps the cache.
                if (!muid.equalsIgnoreCase(getSavedMUID())) {           // --->>> MUID changed
                    mSettings.save("last_detected_muid", muid);
                    clearOfferCache();
                }
            } else {
                mSettings.save("last_detected_muid", muid);
            }
        } else {                                                        // --->>> not mobile authenticated

            // With no MUID now but one saved earlier, the saved MUID is kept, so
            // isMobileAuthenticated stays true and Wi-Fi handling is skipped.
            if (isMobileAuthenticated() || isLoggedIn()) {
                return;
            }

            // only when MUID becomes unavailable, we handle Wi-Fi auth refresh/expiration
            if (mSettings.load("is_wifi_auth", false)) {
                // Example: with a cached time of 10:00, expiry is 11:00. A check at 11:05 removes
                // the flag and the offer cache; a check at 10:30 schedules another check a full
                // hour later, at 11:30.
                if (isWifiAuthExpired()) {
                    mSettings.delete("is_wifi_auth", "wifi_auth_flag_cached_time");
                    clearOfferCache();
                    cancelWifiAuthRefresh();
                } else {
                    scheduleWifiAuthRefresh();
                }
            }
        }
    }

    private void refreshEntitlements() {
        // Login takes precedence below: the RAA token is used when the user is logged in, and the
        // MUID only otherwise.
        if (hasRunningTask() || !shouldShowContextualOffers()) {
            return;
        }

        setState(OFFER_REFRESH_STARTED);

        ServiceCallback<Object> callback = new ServiceCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                setState(OFFER_REFRESH_SUCCESS);
            }

            @Override
            public void onError(ServiceException exception) {
                setState(OFFER_REFRESH_FAILED);
            }
        };

        new ServiceTask<Object>(callback) {
            @Override
            public Object call() throws ServiceException {
                OfferManager offerManager = new OfferManager(new OfferDBHelper(mContext));

                if (isLoggedIn()) {
                    String raaToken = mSettings.load("raa_token", "");
                    offerManager.refreshEntitlementsByRaaToken(mContext, raaToken, mUserService);
                } else if (isMobileAuthenticated()) {
                    offerManager.refreshEntitlementsByMUID(mContext, getSavedMUID(), mUserService);
                }

                offerManager.close();
                return null;
            }
        }.executeAndReturn();
    }

    /**
     * Runs refreshNetworkStatus in a task; both outcomes end in CHECK_NETWORK_AUTH_FINISHED, which
     * frees the guard for the next operation.
     */
    private void checkNetworkAuthenticationStatus() {
        if (hasRunningTask()) {
            return;
        }

        setState(CHECK_NETWORK_AUTH_STARTED);

        ServiceCallback<Object> callback = new ServiceCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                setState(CHECK_NETWORK_AUTH_FINISHED);

                // if MUID is present, cancel Wi-Fi auth timer
                if (isMobileAuthenticated()) {
                    cancelWifiAuthRefresh();
                }
            }

            @Override
            public void onError(ServiceException exception) {
                setState(CHECK_NETWORK_AUTH_FINISHED);
            }
        };

        new ServiceTask<Object>(callback) {
            @Override
            public Object call() throws ServiceException {
                refreshNetworkStatus();
                return null;
            }
        }.executeAndReturn();
    }

    private boolean isListenerAdded(StateChangedListener listener) {
        for (WeakReference<StateChangedListener> ref : mListeners) {
            // Cleared references are skipped, so a collected listener never matches.
            if (ref.get() != null && ref.get().equals(listener)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasRunningTask() {
        // Any *_STARTED state counts as busy. Reads mState directly, without the lock that
        // getState and setState take.
        return mState == LOGIN_STARTED || mState == LOGOUT_STARTED ||
                mState == OFFER_REFRESH_STARTED || mState == CHECK_NETWORK_AUTH_STARTED;
    }

    private synchronized void setState(int newState) {
        int prevState = mState;
        mState = newState;

        // Listeners hear only real transitions; for example, LOGIN_FAILED set twice in a row
        // notifies once.
        if (prevState != newState) {
            notifyStateChanged(newState);
        }
    }

    private void notifyStateChanged(final int newState) {
        // notify the listeners to update the UI based on new state
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a snapshot, so a listener that adds or removes listeners during its
                // callback does not disturb the loop.
                List<WeakReference<StateChangedListener>> listeners = new ArrayList<>();
                listeners.addAll(mListeners);

                for (WeakReference<StateChangedListener> listener : listeners) {
                    if (listener.get() != null) {
                        listener.get().onSessionStateChanged(newState);
                    }
                }
            }
        });
    }

    private boolean isWifiAuthExpired() {
        long loginTime = mSettings.load("wifi_auth_flag_cached_time", 0L);
        Date expireTime = new Date(loginTime + WIFI_AUTH_CACHE_PERIOD);
        // Exactly at cached time plus one hour, the auth is not yet expired; it expires only after
        // that instant.
        return new Date().after(expireTime);
    }

    /**
     * Opens and closes its own OfferManager, as removeUserData does, but leaves user keys and the
     * blocked provider list alone.
     */
    private void clearOfferCache() {
        OfferDBHelper dbHelper = new OfferDBHelper(mContext);
        OfferManager offerManager = new OfferManager(dbHelper);
        offerManager.clearCache(mSettings);
        offerManager.close();
    }

    private void scheduleWifiAuthRefresh() {
        // Cancelling first keeps at most one re-check pending; the delay is the full hour from
        // now, not the time left until expiry.
        cancelWifiAuthRefresh();
        mHandler.postDelayed(mWifiAuthRefreshRunnable, WIFI_AUTH_CACHE_PERIOD);
    }

    private void cancelWifiAuthRefresh() {
        mHandler.removeCallbacks(mWifiAuthRefreshRunnable);
    }

    private void onNetworkStateUpdate() {
        int currNetworkType = NetworkUtil.getNetworkType(mContext);
        if (currNetworkType == mCurrentNetworkType) {
            return;
        }

        // The new type is recorded before the availability check, so a change is consumed even
        // when no check runs for it.
        mCurrentNetworkType = currNetworkType;

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }

        checkNetworkAuthenticationStatus();
    }

}
