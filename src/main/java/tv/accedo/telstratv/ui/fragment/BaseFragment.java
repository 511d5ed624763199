/*
 * Common base for the app's screens. It takes the data manager from the host activity, tells the
 * screen when that manager is ready, and forwards session state changes while the fragment is
 * started. It also has helpers for the keyboard, for switching content, for opening program and
 * reminder dialogs, and for opening a provider's offer page in the browser with an address built
 * from the session state. The host must be a BaseActivity, because onCreate and several helpers
 * cast the activity to it.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.net.URLEncoder;

import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataManagerLoader;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.model.OfferItem;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.Shelf;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.PackageUtil;
import tv.accedo.telstratv.util.Settings;

/**
 * The base class for any fragment
 *
 */
public class BaseFragment extends DialogFragment implements DataManagerLoader.DataManagerListener {

    private DataManagerLoader dataManagerLoader;
    private DataManager dataManager;
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManagerLoader = ((BaseActivity)getActivity()).getDataManagerLoader();
        dataManager = dataManagerLoader.getDataManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered as the loader's listener before the readiness check; if the
        // manager is already initialized, getReadyDataManager delivers onDataReady at once.
        dataManagerLoader.addDataManagerListener(this);
        getReadyDataManager();
        dataManager.getSessionManager().addListener(mSessionListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes both registrations made in onStart.
        dataManagerLoader.removeDataManagerListener(this);
        dataManager.getSessionManager().removeListener(mSessionListener);
    }

    protected DataManager getDataManager() {
        return dataManager;
    }

    protected boolean isTablet() {
        return dataManager.isTablet();
    }

    /**
     * Returns true after calling onDataReady synchronously when the manager is initialized;
     * otherwise returns false.
     */
    protected boolean getReadyDataManager() {
        if(dataManager.isInitialized()){
            onDataReady(dataManager);
            return true;
        } else {
            NetworkUtil.isNetworkAvailable(dataManager.getAppContext());
        }
        return false;
    }

    private SessionManager.StateChangedListener mSessionListener = new SessionManager.StateChangedListener() {
        @Override
        public void onSessionStateChanged(int newState) {
            handleSessionStateChange(newState);
        }
    };

    /**
     * Hook called with each new session state while the fragment is started; empty here.
     */
    protected void handleSessionStateChange(int newState) {

    }

    protected MainActivity getMainActivity() {
        return (MainActivity)getActivity();
    }

    protected BaseActivity getBaseActivity() { return (BaseActivity)getActivity(); }

    protected void switchContent(BaseFragment fragment, boolean showSidebar) {
        getBaseActivity().switchContent(fragment, showSidebar);
    }

    /*
    Lets a fragment handle a back press forwarded to it; returns true when the event was consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected boolean isContextInvalid() {
        // True when the fragment is detached from its activity or is being removed; callbacks use
        // it to skip UI work.
        return getActivity() == null || isRemoving();
    }

    protected void showKeyboard(View view){
        ((BaseActivity) getActivity()).showKeyboard(view);
    }

    protected void closeKeyboard(View view) {
        ((BaseActivity) getActivity()).closeKeyboard(view);
    }

    @Override
    public void onDataError() {
    }

    @Override
    public void onDataReady(DataManager dataManager) {
    }

    protected OfferItem getProviderOffer(Shelf shelf) {
        // A helper and a manager are opened and closed on every call, so no database handle
        // outlives the lookup.
        OfferDBHelper offerDBHelper = new OfferDBHelper(dataManager.getAppContext());
        OfferManager offerManager = new OfferManager(offerDBHelper);
        OfferItem offerItem = offerManager.findOfferByShelf(shelf);
        offerManager.close();
        return offerItem;
    }

    protected void launchOfferPage(OfferItem offerItem) {
        // Nothing opens without a product URL. The entitlement refresh is scheduled before the
        // browser opens.
        if (offerItem != null && !TextUtils.isEmpty(offerItem.getProductUrl())) {
            getDataManager().getSessionManager().scheduleEntitlementRefresh();
            String offerUrl = getConstructedOfferUrl(offerItem);
            if(!TextUtils.isEmpty(offerUrl)) {
                PackageUtil.launchBrowserUrl(getActivity(), offerUrl);
            }
        }
    }

    protected void launchProgramOptions(EpgProgram program, ProgramOptionsFragment.Option actionOption, @Nullable ProgramOptionsFragment.Option refOption, String fromWhere) {
        ProgramOptionsFragment.newInstance(
            program,
            actionOption,
            refOption,
            fromWhere
        ).show(getActivity().getSupportFragmentManager(), ProgramOptionsFragment.class.getSimpleName());
    }

    protected void launchReminderDetails(ReminderItem reminderItem) {
        ReminderDetailsFragment.newInstance(reminderItem).show(getActivity().getSupportFragmentManager(), ReminderDetailsFragment.class.getSimpleName());
    }

    /**
     * Example: "/content/hub/sport" becomes "/sport" and then the offers host plus "/sport.html",
     * and "movies" becomes "/movies.html". Logged-in users get that address URL-encoded as the
     * goto parameter of a sign-in URL, which also carries the encoded stored token.
     * Mobile-authenticated users get a uid query appended, and everyone else gets the address
     * unchanged.
     */
    private String getConstructedOfferUrl(OfferItem offerItem) {
        // Remove first prefix – /content/hub – from source URL
        String offerUrl = offerItem.getProductUrl().replaceFirst("/content/hub", "");

        // Prefix with the offers host, making sure the path starts with / and ends with .html
        offerUrl = "https://offers.example" + ensureOfferPathSuffix(!offerUrl.startsWith("/") ? "/" + offerUrl : offerUrl);

        // If user is logged in:
        if(getDataManager().getSessionManager().isLoggedIn()) {
            // Route through the sign-on page
            // Add query string parameter – cookieTfr=<value>
            // <value> – URL encode the value for the setting raa_token
            // Add query string parameter - goto=<value>
            // <value> – URL encode the offer URL built above
            // Add query string parameter – referrer=ttv&device=mobile
            offerUrl = "https://signin.example/login?" +
                    String.format("cookieTfr=%s", getURLEncodedString(new Settings(getContext()).load("raa_token", "")) + "&") +
                    String.format("goto=%s", getURLEncodedString(offerUrl) + "&") +
                    "referrer=ttv&device=mobile";
        } else {
            // Checked only when the user is not logged in, so a logged-in session always takes the
            // sign-in route.
            if(getDataManager().getSessionManager().isMobileAuthenticated()) {
                // Add query string parameter  ?uid=<value>&referrer=ttv&device=mobile
                // <value> – the saved muid
                offerUrl += "?" + String.format("uid=%s", getDataManager().getSessionManager().getSavedMUID()) + "&referrer=ttv&device=mobile";
            }
        }

        return offerUrl;
    }

    /**
     * Returns an empty string if encoding fails, so the parameter is sent empty rather than
     * throwing.
     */
    protected String getURLEncodedString(String candidate) {
        try {
            return URLEncoder.encode(candidate, "utf-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private String ensureOfferPathSuffix(String path) {
        // Returns an empty string for empty input; the offer builder always passes a path that
        // starts with a slash, so it never reaches this case.
        if(TextUtils.isEmpty(path)) {
            return "";
        }

        // Appends ".html" only when it is missing, so "/sport.html" is left as it is.
        return !path.endsWith(".html") ? path + ".html" : path;
    }
}
