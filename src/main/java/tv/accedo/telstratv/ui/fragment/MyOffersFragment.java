/*
 * Shows an offers page in a web view and puts a login overlay over it when the user isn't
 * authenticated. newInstance stores a referrer tag in the arguments. Once the activity exists and
 * the data manager holds a non-empty offers URL, a load is posted to the web view, and getURL
 * builds the final address. getURL adds ref and referrer parameters, then either wraps the result
 * in a sign-on address, appends a uid and device, or returns the plain URL, depending on the
 * session. The first finished page load clears a saved flag and notifies the main activity.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.ui.widget.NoAuthOverlay;
import tv.accedo.telstratv.util.L;
import tv.accedo.telstratv.util.Settings;

public class MyOffersFragment extends BaseWebViewFragment {
    private NoAuthOverlay noAuthOverlay;

    public MyOffersFragment() {
        // Required empty public constructor
    }

    /**
     * getURL reads the referrer tag back under the same "arg_referer" key.
     */
    public static MyOffersFragment newInstance(String ref) {
        MyOffersFragment myOffersFragment = new MyOffersFragment();
        Bundle args = new Bundle();
        args.putString("arg_referer", ref);
        myOffersFragment.setArguments(args);
        return myOffersFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_myoffers, container, false);

        // setup webview
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressbar);
        webView = (WebView)rootView.findViewById(R.id.webview);
        noAuthOverlay = (NoAuthOverlay) rootView.findViewById(R.id.noAuthOverlay);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.MY_OFFERS, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // screen index of "My Offers"
        getMainActivity().setActiveScreen(2);

        // The page is loaded whether or not the overlay is shown.
        if (!getDataManager().getSessionManager().isAuthenticated()) {
            showNoAuthOverlay();
        }

        // load the URL
        if (getDataManager().getOffersResponse() != null && !TextUtils.isEmpty(getDataManager().getOffersResponse().getUrl())) {
            // Posting defers the URL building and loading to the web view's message queue, after
            // the current setup finishes.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String offersUrl = getURL();
                    L.d(TAG, "onActivityCreated offers URL: "+offersUrl);
                    webView.loadUrl(offersUrl);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onnWebViewPageFinished(WebView webView, String url) {
        super.onnWebViewPageFinished(webView, url);

        // on the first visit, mark the promotions as shown and notify the activity
        if (getActivity() != null && getDataManager().getSettings().load("should_show_first_time_promotions", true)) {
            getDataManager().getSettings().save("should_show_first_time_promotions", false);
            getMainActivity().onMyOffersDismissed();
        }
    }

    @Override
    protected void handleSessionStateChange(int state) {
        // For these session states, the overlay follows the current authentication, and all other
        // states are ignored.
        switch (state) {
            case 2:
            case 5:
            case 11:
                if (getDataManager().getSessionManager().isAuthenticated()) {
                    noAuthOverlay.setVisibility(View.GONE);
                } else {
                    showNoAuthOverlay();
                }
                break;
        }
    }

    private String getURL() {
        // Without a context the saved token can't be read, so an empty URL is returned.
        if (getContext() == null) {
            return "";
        }

        final String PROMOTION_REF = "ref";
        final String REFERRER_PARAM = "referrer=ttv";
        final String DEVICE_PARAMETER = "device=mobile";
        String offersURL = getDataManager().getOffersResponse().getUrl();
        String ref = getArguments().getString("arg_referer");
        L.d(TAG, PROMOTION_REF + " argument: " + ref);

        //set referrer and ref
        if (!TextUtils.isEmpty(ref)) {
            // For a URL with no query and a ref of "home", this adds "?ref=home". The next step
            // then adds "&referrer=ttv".
            offersURL += (offersURL.contains("?") ? "&" : "?") + PROMOTION_REF + "=" + ref;
        }

        // The referrer parameter is added only when the text "referrer" is not already in the URL.
        String referrerParam = offersURL.contains("referrer") ? "" : REFERRER_PARAM;
        offersURL += (offersURL.contains("?") ? "&" : "?") + referrerParam;

        L.d(TAG, "offers url with ref/referrer argument : " + offersURL);

        // When logged in, the whole URL built so far becomes the URL-encoded goto parameter of a
        // sign-on address, along with the encoded saved token. The token defaults to empty if it
        // was never saved.
        if (getDataManager().getSessionManager().isLoggedIn()) {
            String raaToken = new Settings(getContext()).load("raa_token", "");
            String cookieTfrParam = "cookieTfr=" + getURLEncodedString(raaToken);
            String gotoParam = "goto=" + getURLEncodedString(offersURL);
            // the cookie transfer token is not logged
            L.d(TAG, "goToParam: " + gotoParam);
            offersURL = "https://signon.provider.example/login?"
                    + cookieTfrParam + "&"
                    + gotoParam + "&"
                    + DEVICE_PARAMETER + "&"
                    + REFERRER_PARAM;
        } else if (!getDataManager().getSessionManager().isMobileAuthenticated()) {
            // not authenticated: use the plain offers URL
            try {
                return getDataManager().getOffersResponse().getUrl();
            } catch (Exception e) {
                return "";
            }
        } else {
            // For mobile authentication, the saved uid and the device parameter are appended to
            // the URL built so far.
            String muidParam = "uid=" + getDataManager().getSessionManager().getSavedMUID();
            L.d(TAG, "uidParam : " + muidParam);
            offersURL += (offersURL.contains("?") ? "&" : "?") + muidParam + "&" + DEVICE_PARAMETER;
            L.d(TAG, "Final url: " + offersURL);
        }

        return offersURL;
    }

    /**
     * Show the overlay that asks the user to log in.
     */
    private void showNoAuthOverlay() {
        // The listener is attached again every time the overlay is shown.
        noAuthOverlay.setVisibility(View.VISIBLE);
        noAuthOverlay.setButtonClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    /**
     * Only the overlay's login action is handled, and it opens the login flow through the main
     * activity.
     */
    private void handleClick(View view) {
        switch (view.getId()){
            case R.id.noAuthAction:
                getMainActivity().switchLogin(true);
                break;
        }
    }
}
